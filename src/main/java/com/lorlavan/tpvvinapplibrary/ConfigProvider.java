/*
 * Runs each operation's process() on the dispatcher's background thread and sends its results back
 * to the caller's callback through that same dispatcher. execute stores the request and a
 * CallbackBridge on the operation before queuing it, so process() must report through
 * operation.callback. The single instance is built lazily with a DefaultDispatcher, so the thread
 * that first calls getInstance decides where callbacks are delivered.
 */
package com.lorlavan.tpvvinapplibrary;

public final class ConfigProvider {
    private static ConfigProvider instance;
    final Dispatcher dispatcher;

    // Forwards an operation's results to the caller's callback through the dispatcher.
    static final class CallbackBridge<V extends BaseOperation.OperationResponseHandler> implements BaseOperation.ResultCallback {
        private final BaseOperation.ResultCallback<V> callback;
        private final ConfigProvider runner;

        public CallbackBridge(BaseOperation.ResultCallback<V> callback, ConfigProvider taskRunner) {
            this.callback = callback;
            this.runner = taskRunner;
        }

        @Override
        public void onSuccess(Object response) {
            this.runner.dispatcher.postSuccess((V) response, this.callback);
        }

        @Override
        public void onError(Object response) {
            this.runner.dispatcher.postError((V) response, this.callback);
        }
    }

    private ConfigProvider(Dispatcher handler) {
        this.dispatcher = handler;
    }

    /**
     * Later calls reuse the same dispatcher, so every operation shares one background queue.
     */
    public static ConfigProvider getInstance() {
        if (instance == null) {
            instance = new ConfigProvider(new DefaultDispatcher());
        }
        return instance;
    }

    public <T extends BaseOperation.OperationRequest, R extends BaseOperation.OperationResponseHandler> void execute(final BaseOperation<T, R> operation, T request, BaseOperation.ResultCallback<R> callback) {
        // These fields are written before queuing, so reusing one operation object for a second
        // execute replaces the first call's request and callback.
        operation.request = request;
        operation.callback = new CallbackBridge<>(callback, this);
        this.dispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                operation.process();
            }
        });
    }
}
