/*
 * A read-only list of the plans the subscription can change to. plans sits at the top level, and
 * each PlanItem holds its values as Strings. SubscriptionModel.Results.upgradePlan reuses the same
 * PlanItem type, so changing its fields changes the shape of both responses.
 */
package com.sr.toros.mobile.model;

import java.util.List;

/**
 * Response of planChange: the plans the current subscription can change to.
 */
public class UpgradePlanModel {

    private List<PlanItem> plans;

    public List<PlanItem> getPlans() {
        return plans;
    }

    public static class PlanItem {

        private String id;
        private String packageId;
        private String price;
        private String currency;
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
