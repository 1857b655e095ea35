package com.lorlavan.tpvvinapplibrary.core;

import org.json.JSONObject;

/**
 * Sends a signed request to the gateway. The callback gets a ResponseMessage on success and an
 * ErrorResponse on failure.
 */
public interface Dispatcher {
    void send(String url, JSONObject body, Callback callback);

    /**
     * Results arrive untyped; receivers cast onSuccess's argument to ResponseMessage.
     */
    interface Callback {
        void onSuccess(Object response);

        void onError(Object error);
    }
}
