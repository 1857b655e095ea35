package com.lorlavan.tpvvinapplibrary;

/**
 * An operation run by ConfigProvider: process() runs execute(request), which by default sends the
 * request; the outcome reaches the callback through the listener.
 *
 * @param <T> the request type
 * @param <R> the result type handed to the callback
 */
public abstract class BaseOperation<T extends BaseOperation.OperationRequest, R extends BaseOperation.OperationResponseHandler> {

    /** Marker of an operation's request. */
    public interface OperationRequest {
    }

    /** Marker of an operation's result. */
    public interface OperationResponseHandler {
    }

    /** Receives an operation's result. */
    public interface ResultCallback<V> {
        void onSuccess(V response);

        void onError(V response);
    }

    /**
     * Reports the operation's outcome to the callback set by ConfigProvider.
     */
    public final class Listener {
        public void onResponse(Object response) {
            // Every response is treated as a success; a failure has to be reported through
            // onFailure.
            onSuccess(response);
        }

        @SuppressWarnings("unchecked")
        public void onSuccess(Object response) {
            // After erasure the cast checks only OperationResponseHandler, so a ClassCastException
            // comes here for other objects, and later for a wrong handler type.
            callback.onSuccess((R) response);
        }

        @SuppressWarnings("unchecked")
        public void onFailure(Object response) {
            callback.onError((R) response);
        }
    }

    /**
     * Both must be set before process(); a null callback fails only when the outcome arrives.
     */
    T request;
    ResultCallback<R> callback;
    public final Listener listener = new Listener();

    final void process() {
        execute(request);
    }

    public void execute(T request) {
        sendRequest(request);
    }

    public void sendRequest(T request) {
        // The default fails, so a subclass must override sendRequest or execute.
        throw new UnsupportedOperationException();
    }
}
