/*
 * Wraps the payment fields with version, platform and bundle values. Version and so carry fixed
 * defaults, and bundle is filled by buildRequest.
 */
package com.lorlavan.tpvvinapplibrary.directPayment.core.model.request;

import com.google.gson.annotations.SerializedName;

public class RequestEnvelope {

    @SerializedName("version")
    public String version = "2.2.1";

    @SerializedName("so")
    public String platform = "Android";

    @SerializedName("datosPeticion")
    public DirectPaymentRequest requestData;

    @SerializedName("bundle")
    public String bundle;
}
