/*
 * Queues background work on a one-thread executor and delivers results through a Handler, so
 * callbacks run on the looper thread that built this object.
 */
package com.lorlavan.tpvvinapplibrary;

import android.os.Handler;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DefaultDispatcher implements Dispatcher {
    /**
     * A no-argument Handler binds to the constructing thread's Looper; building this object on a
     * thread without a Looper throws.
     */
    private final Handler mainHandler = new Handler();
    /**
     * One worker and an unbounded queue run tasks strictly in order; a task submitted while others
     * run or wait waits its turn.
     */
    ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue());

    @Override
    public void runInBackground(Runnable runnable) {
        this.executor.execute(runnable);
    }

    @Override
    public <V extends BaseOperation.OperationResponseHandler> void postSuccess(final V result, final BaseOperation.ResultCallback<V> callback) {
        // post queues the callback after the messages already queued, so results arrive in posting
        // order.
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    @Override
    public <V extends BaseOperation.OperationResponseHandler> void postError(final V result, final BaseOperation.ResultCallback<V> callback) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(result);
            }
        });
    }
}
