/*
 * Holds the library's settings in static fields shared by every screen and operation in the
 * process, so a value set anywhere is seen everywhere until it is replaced. TPVV.doWebViewPayment
 * rewrites the per-payment values at the start of each payment, so a second payment replaces the
 * first one's data. The merchant values are left as the app set them. Setters store what they are
 * given without checks, and any getter returns null until its field is set.
 */
package com.lorlavan.tpvvinapplibrary;

/**
 * Static configuration of the payment library: the merchant's settings, set once by the app, and
 * the data of the payment in progress, set by TPVV. Values are kept exactly as given.
 */
public final class TPVVConfiguration {
    /**
     * Written only through their setters; TPVV.doWebViewPayment does not touch them, so they carry
     * over from one payment to the next.
     */
    private static String license;
    private static String environment;
    private static String terminal;
    private static String currency;
    private static String fuc;
    private static String merchantUrl;
    /**
     * Per-payment values, overwritten by TPVV.doWebViewPayment before the payment screen is
     * started.
     */
    private static String order;
    private static String amount;
    private static String operationType;
    private static String identifier;
    private static String description;
    private static String extraParams;
    private static String packageName;
    /**
     * The class has getters for these fields but no setters, so nothing in this class gives them a
     * value and they stay null here.
     */
    private static String urlOK;
    private static String urlKO;
    private static String language;
    private static String merchantDescriptor;
    private static String group;
    private static String paymentMethods;
    private static String merchantName;
    private static String merchantData;
    private static String titular;
    private static String progressBarColor;
    private static String accountType;
    private static String module;
    private static String prepaidCard;
    private static String partialPayment;
    private static String sumTotal;
    private static String shippingAddressPyp;
    private static String taxReference;

    /**
     * Private so that the class is used only through its static members.
     */
    private TPVVConfiguration() {
    }

    public static String getLicense() {
        return license;
    }

    public static void setLicense(String license) {
        TPVVConfiguration.license = license;
    }

    /**
     * "0" development, "1" integration, "2" production, "3" test.
     */
    public static String getEnvironment() {
        return environment;
    }

    public static void setEnvironment(String environment) {
        TPVVConfiguration.environment = environment;
    }

    public static String getTerminal() {
        return terminal;
    }

    public static void setTerminal(String terminal) {
        TPVVConfiguration.terminal = terminal;
    }

    public static String getCurrency() {
        return currency;
    }

    public static void setCurrency(String currency) {
        TPVVConfiguration.currency = currency;
    }

    public static String getFuc() {
        return fuc;
    }

    public static void setFuc(String fuc) {
        TPVVConfiguration.fuc = fuc;
    }

    public static String getMerchantUrl() {
        return merchantUrl;
    }

    public static void setMerchantUrl(String merchantUrl) {
        TPVVConfiguration.merchantUrl = merchantUrl;
    }

    public static String getOrder() {
        return order;
    }

    /**
     * TPVV passes the caller's order here unchanged, including null.
     */
    public static void setOrder(String order) {
        TPVVConfiguration.order = order;
    }

    /**
     * Amount in whole cents, e.g. "999" for 9.99.
     */
    public static String getAmount() {
        return amount;
    }

    /**
     * TPVV passes Math.round of the caller's double, e.g. 999.4 becomes "999" and 999.5 becomes
     * "1000".
     */
    public static void setAmount(String amount) {
        TPVVConfiguration.amount = amount;
    }

    public static String getOperationType() {
        return operationType;
    }

    public static void setOperationType(String operationType) {
        TPVVConfiguration.operationType = operationType;
    }

    public static String getIdentifier() {
        return identifier;
    }

    public static void setIdentifier(String identifier) {
        TPVVConfiguration.identifier = identifier;
    }

    public static String getDescription() {
        return description;
    }

    public static void setDescription(String description) {
        TPVVConfiguration.description = description;
    }

    /**
     * Extra merchant parameters as JSON object text, or null when there are none.
     */
    public static String getExtraParams() {
        return extraParams;
    }

    /**
     * TPVV passes null for a null or empty map and JSONObject text otherwise, e.g. {"k":"v"} for a
     * map with one entry.
     */
    public static void setExtraParams(String extraParams) {
        TPVVConfiguration.extraParams = extraParams;
    }

    public static String getPackageName() {
        return packageName;
    }

    /**
     * TPVV fills this from the caller's Context.getPackageName() on each payment.
     */
    public static void setPackageName(String packageName) {
        TPVVConfiguration.packageName = packageName;
    }

    /**
     * When this is null, PaymentModel matches redirects against its own default marker for the OK
     * address; getUrlKO is handled the same way.
     */
    public static String getUrlOK() {
        return urlOK;
    }

    public static String getUrlKO() {
        return urlKO;
    }

    public static String getLanguage() {
        return language;
    }

    public static String getMerchantDescriptor() {
        return merchantDescriptor;
    }

    public static String getGroup() {
        return group;
    }

    public static String getPaymentMethods() {
        return paymentMethods;
    }

    public static String getMerchantName() {
        return merchantName;
    }

    public static String getMerchantData() {
        return merchantData;
    }

    public static String getTitular() {
        return titular;
    }

    public static String getProgressBarColor() {
        return progressBarColor;
    }

    public static String getAccountType() {
        return accountType;
    }

    public static String getModule() {
        return module;
    }

    public static String getPrepaidCard() {
        return prepaidCard;
    }

    public static String getPartialPayment() {
        return partialPayment;
    }

    public static String getSumTotal() {
        return sumTotal;
    }

    public static String getShippingAddressPyp() {
        return shippingAddressPyp;
    }

    public static String getTaxReference() {
        return taxReference;
    }
}
