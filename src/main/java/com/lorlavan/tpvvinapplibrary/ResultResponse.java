/*
 * Wraps the approved payment that PaymentModel builds from the OK redirect's query values and
 * hands it to the app's IPaymentResult. Each getter reads one field of the held PaymentResponse,
 * so values come back exactly as the gateway sent them.
 */
package com.lorlavan.tpvvinapplibrary;

import com.lorlavan.tpvvinapplibrary.directPayment.core.model.response.PaymentResponse;

/**
 * An approved payment, as the gateway returned it on the OK address.
 */
public final class ResultResponse {
    /**
     * Never reassigned, and every getter reads through it, so a null response makes each getter
     * throw.
     */
    private final PaymentResponse response;

    public ResultResponse(PaymentResponse response) {
        this.response = response;
    }

    public String getAmount() {
        return response.amount;
    }

    public String getOrder() {
        return response.order;
    }

    public String getAuthorisationCode() {
        return response.authorisationCode;
    }

    public String getCardCountry() {
        return response.cardCountry;
    }

    public String getMerchantCode() {
        return response.merchantCode;
    }

    public String getIdentifier() {
        return response.identifier;
    }

    public String getCardBrand() {
        return response.cardBrand;
    }

    public String getExpiryDate() {
        return response.expiryDate;
    }

    public String getCardNumber() {
        return response.cardNumber;
    }

    public String getCardType() {
        return response.cardType;
    }

    /**
     * The gateway's other values as JSON object text, "{}" when there are none.
     */
    public String getExtraParams() {
        // A null is replaced so that callers can always parse the result as a JSON object.
        String extra = response.toExtraParamsJson();
        return extra != null ? extra : "{}";
    }
}
