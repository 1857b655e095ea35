/*
 * Turns the outcome of a PaymentComponent call into a PaymentResult for the owning PaymentSender's
 * listener. A server response with code "0" succeeds with the result body, any other code fails
 * with an ErrorResponse built from that code and message, and an error object is passed on as a
 * failure.
 */
package com.lorlavan.tpvvinapplibrary.webviewPayment.request;

import com.lorlavan.tpvvinapplibrary.ErrorResponse;
import com.lorlavan.tpvvinapplibrary.core.PaymentComponent;
import com.lorlavan.tpvvinapplibrary.webviewPayment.data.model.response.ServerResponse;

final class PaymentObjectCallback implements PaymentComponent.ObjectCallback {
    final PaymentSender sender;

    PaymentObjectCallback(PaymentSender sender) {
        this.sender = sender;
    }

    @Override
    public final void onSuccess(Object object) {
        // The cast assumes the component hands over a ServerResponse; any other object throws
        // ClassCastException before the listener is called.
        ServerResponse serverResponse = (ServerResponse) object;
        String code = serverResponse.code;
        // Fails on a non-numeric code; success is then decided by the exact text "0"
        Integer.parseInt(code);
        if (code.equals("0")) {
            this.sender.listener.onResponse(new PaymentSender.PaymentResult(serverResponse.result.getBody()));
            return;
        }
        this.sender.listener.onFailure(new PaymentSender.PaymentResult(new ErrorResponse(serverResponse.code, serverResponse.message)));
    }

    @Override
    public final void onError(Object object) {
        this.sender.listener.onFailure(new PaymentSender.PaymentResult((ErrorResponse) object));
    }
}
