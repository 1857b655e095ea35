package com.lorlavan.tpvvinapplibrary.core;

import android.content.Context;

import com.lorlavan.tpvvinapplibrary.core.util.network.VolleyDispatcher;

/**
 * Holds the dispatcher that the payment operations send their requests with.
 */
public final class PaymentComponent {
    public final Dispatcher dispatcher;

    public PaymentComponent(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * A component that sends through the shared Volley queue.
     */
    public static PaymentComponent create(Context context) {
        // Each call makes a new VolleyDispatcher, and all of them add to the shared Volley queue.
        return new PaymentComponent(new VolleyDispatcher(context));
    }

    /** Receives a reply mapped to an object. */
    public interface ObjectCallback {
        void onSuccess(Object response);

        void onError(Object error);
    }

    /** Receives a reply mapped from the gateway's flat JSON. */
    public abstract static class MapCallback {
        public abstract void onResponse(Object response);

        public abstract void onError(Object error);

        /**
         * Delegates to onResponse, so subclasses implement onResponse and callers call onSuccess.
         */
        public void onSuccess(Object response) {
            onResponse(response);
        }
    }
}
