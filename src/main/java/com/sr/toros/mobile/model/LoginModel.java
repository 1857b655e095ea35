/*
 * Carries the signed-in consumer's profile under Results, with the app logo nested in an AppLogo
 * that holds one URL. Values are only read through getters and are null or false until assigned.
 */
package com.sr.toros.mobile.model;

/**
 * Response of consumerLogin: the signed-in consumer's session and profile.
 */
public class LoginModel {

    private Results results;

    public Results getResults() {
        return results;
    }

    public static class Results {

        /**
         * Nested one level: getAppLogo().getLogo() yields the URL, and the call throws
         * NullPointerException if appLogo is unset.
         */
        private AppLogo appLogo;
        private String platformId;
        private String firstName;
        private String lastName;
        private String email;
        private String consumerKey;
        private String country;
        private String postCode;
        /**
         * A primitive boolean, so a missing value reads as false, the same as not subscribed.
         */
        private boolean subscriptionStatus;

        public AppLogo getAppLogo() {
            return appLogo;
        }

        public String getPlatformId() {
            return platformId;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getEmail() {
            return email;
        }

        public String getConsumerKey() {
            return consumerKey;
        }

        public String getCountry() {
            return country;
        }

        public String getPostCode() {
            return postCode;
        }

        public boolean isSubscriptionStatus() {
            return subscriptionStatus;
        }
    }

    public static class AppLogo {

        private String logo;

        public String getLogo() {
            return logo;
        }
    }
}
