package com.lorlavan.tpvvinapplibrary;

/**
 * Runs operations off the main thread and posts their results back.
 */
public interface Dispatcher {
    /**
     * The runnable runs off the main thread; its outcome reaches the callback through postSuccess
     * or postError.
     */
    void runInBackground(Runnable runnable);

    <V extends BaseOperation.OperationResponseHandler> void postSuccess(V result, BaseOperation.ResultCallback<V> callback);

    <V extends BaseOperation.OperationResponseHandler> void postError(V result, BaseOperation.ResultCallback<V> callback);
}
