/*
 * A read-only list of purchasable plans. The top object holds the plans list directly, with no
 * Results wrapper, and each PlanItem keeps its values as Strings. Nothing here assigns a field, so
 * the list and any item field may be null.
 */
package com.sr.toros.mobile.model;

import java.util.List;

/**
 * Response of getPricing: the plans a consumer can subscribe to.
 */
public class SubscriptionPlanModel {

    private List<PlanItem> plans;

    public List<PlanItem> getPlans() {
        return plans;
    }

    public static class PlanItem {

        private String id;
        private String packageId;
        private String price;
        private String currency;
        /**
         * This PlanItem carries both currency and currencyCode, while UpgradePlanModel.PlanItem
         * has only currency. The two item types are separate classes and are not interchangeable.
         */
        private String currencyCode;
        private String description;
        private String period;
        private String periodValue;

        public String getId() {
            return id;
        }

        public String getPackageId() {
            return packageId;
        }

        public String getPrice() {
            return price;
        }

        public String getCurrency() {
            return currency;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }

        public String getDescription() {
            return description;
        }

        public String getPeriod() {
            return period;
        }

        public String getPeriodValue() {
            return periodValue;
        }
    }
}
