/*
 * Holds one process-wide Volley RequestQueue. getInstance builds the singleton lazily under the
 * class lock, and the constructor keeps the application context and creates the queue.
 * getRequestQueue builds a 1 MiB disk cache in the app's cache directory and a BasicNetwork over
 * CustomHttpStack, then starts the queue.
 */
package com.lorlavan.tpvvinapplibrary.core.util.network;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;

public final class VolleyQueue {
    private static Context context;

    private static Cache cache;
    private static Network network;

    private static VolleyQueue instance;

    private RequestQueue requestQueue;

    synchronized public static VolleyQueue getInstance(Context context) {
        if (instance == null) {
            // Later calls ignore their context argument and return this first instance.
            instance = new VolleyQueue(context);
        }

        return instance;
    }

    private VolleyQueue(Context _context) {
        context = _context.getApplicationContext();
        requestQueue = getRequestQueue();
    }

    public final RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            cache = new DiskBasedCache(context.getCacheDir(), 1024 * 1024);
            network = new BasicNetwork(new CustomHttpStack());

            requestQueue = new RequestQueue(cache, network);
            requestQueue.start();
        }

        return requestQueue;
    }
}
