package com.lorlavan.tpvvinapplibrary.webviewPayment.data.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The gateway's reply to the sign step: code "0" and the signed parameters that the card page
 * takes, or another code and its description.
 */
public final class ServerResponse {
    @SerializedName("code")
    public String code;

    @SerializedName("desc")
    public String message;

    @SerializedName("result")
    public Result result;

    public ServerResponse() {
    }

    /**
     * Signed payment parameters, posted as a form to the card page.
     */
    public static final class Result {
        @SerializedName("parametros")
        public String parameters;

        @SerializedName("firma")
        public String signature;

        public byte[] getBody() {
            try {
                // Each value is form-encoded, so '+', '=' and '&' in the signed values survive the
                // post; e.g. "a+b=" becomes "a%2Bb%3D".
                return ("parametros=" + URLEncoder.encode(parameters, "UTF-8")
                        + "&firma=" + URLEncoder.encode(signature, "UTF-8")).getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Every Java platform supports UTF-8, so this exception is not expected.
                throw new IllegalStateException(e);
            }
        }
    }
}
