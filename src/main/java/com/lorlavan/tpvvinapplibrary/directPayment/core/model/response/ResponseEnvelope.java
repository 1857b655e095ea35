/*
 * Carries the outcome of a payment call: a status code, a description, and the parsed
 * PaymentResponse. DirectPaymentTask treats code "0" with response data as the precondition for
 * success.
 */
package com.lorlavan.tpvvinapplibrary.directPayment.core.model.response;

import com.google.gson.annotations.SerializedName;

public final class ResponseEnvelope {

    @SerializedName("code")
    public String code;

    @SerializedName("desc")
    public String description;

    @SerializedName("datosRespuesta")
    public PaymentResponse responseData;

    /**
     * Any argument may be null; DirectPaymentTask checks responseData for null before using it.
     */
    public ResponseEnvelope(String code, String description, PaymentResponse responseData) {
        this.code = code;
        this.description = description;
        this.responseData = responseData;
    }

    @Override
    public String toString() {
        return "GenericResponseDP{" +
                "code='" + code + '\'' +
                ", desc='" + description + '\'' +
                ", datosRespuesta=" + responseData +
                '}';
    }
}
