package com.lorlavan.tpvvinapplibrary;

import android.content.Context;
import android.content.Intent;

import com.lorlavan.tpvvinapplibrary.webviewPayment.WebViewPaymentActivity;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Entry point of the library: opens the gateway's card page in a WebView and reports the outcome
 * to the caller's IPaymentResult, on the main thread, once.
 */
public final class TPVV {
    private static IPaymentResult paymentResult;

    private TPVV() {
    }

    /**
     * @param amount         amount in cents, e.g. 999.0 for 9.99
     * @param operationType  transaction type sent to the gateway, "0" for an authorisation
     * @param identifier     card reference, "REQUIRED" to ask the gateway for a new one
     * @param extraParams    extra merchant parameters; an empty map sends none
     */
    public static void doWebViewPayment(Context context, String order, Double amount, String operationType,
                                        String identifier, String description,
                                        HashMap<String, String> extraParams, IPaymentResult result) {
        TPVVConfiguration.setOrder(order);
        // Math.round gives a long, so 999.4 becomes "999" and 999.5 becomes "1000"; a null amount
        // throws NullPointerException on unboxing.
        TPVVConfiguration.setAmount(String.valueOf(Math.round(amount)));
        TPVVConfiguration.setOperationType(operationType);
        TPVVConfiguration.setIdentifier(identifier);
        TPVVConfiguration.setDescription(description);
        // A null or empty map is stored as null, so no extra parameters are sent.
        TPVVConfiguration.setExtraParams(extraParams == null || extraParams.isEmpty()
                ? null : new JSONObject(extraParams).toString());
        TPVVConfiguration.setPackageName(context.getPackageName());
        // Static, so starting a second payment before the first ends replaces the first one's
        // callback.
        paymentResult = result;
        // The configuration is set before the screen starts, since the screen reads it from there.
        context.startActivity(new Intent(context, WebViewPaymentActivity.class));
    }

    /**
     * The callback of the payment in progress.
     */
    public static IPaymentResult getPaymentResult() {
        return paymentResult;
    }
}
