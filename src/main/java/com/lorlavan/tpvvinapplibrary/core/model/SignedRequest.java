package com.lorlavan.tpvvinapplibrary.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body sent to the gateway: the message text and its signature, the SHA-256 of the message
 * followed by the licence.
 */
public class SignedRequest {
    /**
     * Gson writes these fields under the names "firma" and "mensaje", whatever the Java field
     * names are.
     */
    @SerializedName("firma")
    private final String signature;

    @SerializedName("mensaje")
    private final String message;

    public SignedRequest(String signature, String message) {
        this.signature = signature;
        this.message = message;
    }
}
