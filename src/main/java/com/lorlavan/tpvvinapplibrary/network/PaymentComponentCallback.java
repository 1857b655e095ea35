/*
 * Adapts a dispatcher callback to the object-based payment callback. On success the result is cast
 * to ResponseMessage, and its message string is parsed as a JSONObject. Gson then maps the
 * re-serialized text to ServerResponse, which goes to the ObjectCallback. Dispatcher errors are
 * forwarded unchanged.
 */
package com.lorlavan.tpvvinapplibrary.network;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.lorlavan.tpvvinapplibrary.ErrorResponse;
import com.lorlavan.tpvvinapplibrary.core.Dispatcher;
import com.lorlavan.tpvvinapplibrary.core.PaymentComponent;
import com.lorlavan.tpvvinapplibrary.core.model.ResponseMessage;
import com.lorlavan.tpvvinapplibrary.webviewPayment.data.model.response.ServerResponse;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentComponentCallback implements Dispatcher.Callback {
    public PaymentComponentCallback(PaymentComponent paymentComponent, PaymentComponent.ObjectCallback objectCallback) {
        component = paymentComponent;
        callback = objectCallback;
    }

    @Override
    public final void onSuccess(Object obj) {
        ResponseMessage jsonMessage = (ResponseMessage) obj;
        ServerResponse serverResponse;

        try {
            // Building a JSONObject first makes malformed text fail with a JSONException before
            // Gson sees it; a null message fails with a NullPointerException on toString.
            serverResponse = new GsonBuilder().create().fromJson(
                    (new JSONObject(jsonMessage.message.toString())).toString(),
                    ServerResponse.class
            );

        } catch (JSONException | JsonParseException | NullPointerException e) {
            e.printStackTrace();
            callback.onError(new ErrorResponse(
                    "5548",
                    "MAPPING_ERROR"
            ));
            // Without this return, onSuccess would also fire after the error, with an unassigned
            // response.
            return;
        }

        callback.onSuccess(serverResponse);
    }

    @Override
    public final void onError(Object obj) {
        callback.onError(obj);
    }

    final PaymentComponent.ObjectCallback callback;
    final PaymentComponent component;
}
