/*
 * Adapts a dispatcher callback to the map-based payment callback. On success it casts the result
 * to ResponseMessage and parses its message string with MapJson. It wraps the nested
 * "datosRespuesta" map in a PaymentResponse and puts that, with "code" and "desc", into a
 * ResponseEnvelope for the MapCallback. Errors from the dispatcher pass through unchanged.
 */
package com.lorlavan.tpvvinapplibrary.core;

import com.lorlavan.tpvvinapplibrary.ErrorResponse;
import com.lorlavan.tpvvinapplibrary.core.model.ResponseMessage;
import com.lorlavan.tpvvinapplibrary.core.util.json.MapJson;
import com.lorlavan.tpvvinapplibrary.directPayment.core.model.response.PaymentResponse;
import com.lorlavan.tpvvinapplibrary.directPayment.core.model.response.ResponseEnvelope;

import java.util.HashMap;

/**
 * Clase intermedia para el manejo de la respuesta del sdk dentro del callback
 */
public final class PaymentComponentMapCallback implements Dispatcher.Callback {
    public PaymentComponentMapCallback(PaymentComponent paymentComponent, PaymentComponent.MapCallback mapCallback) {
        component = paymentComponent;
        callback = mapCallback;
    }

    @Override
    public final void onSuccess(Object obj) {
        ResponseMessage responseMessage = (ResponseMessage) obj;

        try {
            HashMap<String, String> map = MapJson.parseMap(responseMessage.message);
            String str = map.get("datosRespuesta");
            // When the "datosRespuesta" key is absent, the envelope is still delivered, with a
            // null response instead of an error.
            PaymentResponse response = str != null ? new PaymentResponse(MapJson.parseMap(str)) : null;

            ResponseEnvelope envelope = new ResponseEnvelope(map.get("code"), map.get("desc"), response);
            callback.onSuccess(envelope);

        } catch (Exception e) {
            // Any exception thrown inside the try, such as a null message reaching parseMap's
            // split, is reported as error 5548 MAPPING_ERROR.
            callback.onError(new ErrorResponse(
                    "5548",
                    "MAPPING_ERROR"
            ));
        }
    }

    @Override
    public final void onError(Object obj) {
        callback.onError(obj);
    }

    final PaymentComponent.MapCallback callback;
    final PaymentComponent component;
}
