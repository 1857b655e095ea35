package com.lorlavan.tpvvinapplibrary.directPayment.params;

/**
 * Card data of a direct payment; the rest comes from TPVVConfiguration.
 */
public final class DirectPaymentParams {
    public String cardNumber;
    public String expiryDate;
    public String cvv;

    /**
     * @param expiryDate expiry as YYMM
     */
    public DirectPaymentParams(String cardNumber, String expiryDate, String cvv) {
        // Values are stored as given, with no format or length check.
        this.cardNumber = cardNumber;
        this.expiryDate = expiryDate;
        this.cvv = cvv;
    }
}
