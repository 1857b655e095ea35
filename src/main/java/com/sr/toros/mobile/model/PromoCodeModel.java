package com.sr.toros.mobile.model;

/**
 * Response of getPromoCode: the kind and value of a promo code.
 */
public class PromoCodeModel {

    /**
     * Null when the response has no result.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {

        private String codeType;
        /**
         * Both discount and freeDays are text and must be parsed before use in arithmetic.
         */
        private String discount;
        private String freeDays;

        public String getCodeType() {
            return codeType;
        }

        public String getDiscount() {
            return discount;
        }

        public String getFreeDays() {
            return freeDays;
        }
    }
}
