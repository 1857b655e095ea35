/*
 * The read-only shape of the subscription response. Results describes the active plan and keeps
 * every value, price included, as a String. upgradePlan reuses UpgradePlanModel.PlanItem for the
 * pending change. No field is set in this code.
 */
package com.sr.toros.mobile.model;

/**
 * Response of getSubscription: the active plan and any pending plan change.
 */
public class SubscriptionModel {

    private Results results;

    public Results getResults() {
        return results;
    }

    public static class Results {

        private String expiryDate;
        private String currency;
        /**
         * The price is text, so any arithmetic needs a parse first, and that parse fails on a
         * non-numeric value.
         */
        private String price;
        private String period;
        private String periodValue;
        private UpgradePlanModel.PlanItem upgradePlan;

        public String getExpiryDate() {
            return expiryDate;
        }

        public String getCurrency() {
            return currency;
        }

        public String getPrice() {
            return price;
        }

        public String getPeriod() {
            return period;
        }

        public String getPeriodValue() {
            return periodValue;
        }

        public UpgradePlanModel.PlanItem getUpgradePlan() {
            return upgradePlan;
        }
    }
}
