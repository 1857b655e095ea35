/*
 * Turns a POST of a JSON body into a callback: send wraps the callback in a Reply, and Volley
 * calls the Reply with either the reply's JSON or a VolleyError. Gson maps the JSON into a
 * ResponseMessage. Network, HTTP and mapping failures all reach the callback as an ErrorResponse.
 */
package com.lorlavan.tpvvinapplibrary.core.util.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.lorlavan.tpvvinapplibrary.ErrorResponse;
import com.lorlavan.tpvvinapplibrary.core.Dispatcher;
import com.lorlavan.tpvvinapplibrary.core.model.ResponseMessage;

import org.json.JSONObject;

/**
 * Posts the signed JSON body through the shared Volley queue. Replies arrive on the main thread:
 * the gateway's JSON as a ResponseMessage, a failure as an ErrorResponse.
 */
public final class VolleyDispatcher implements Dispatcher {
    private final Context context;

    public VolleyDispatcher(Context context) {
        this.context = context;
    }

    @Override
    public void send(String url, JSONObject body, Callback callback) {
        Reply reply = new Reply(callback);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body, reply, reply);
        // Caching is off so that each call reaches the gateway instead of being answered from
        // Volley's cache.
        request.setShouldCache(false);
        // Uses the application context so that the shared queue does not keep an Activity alive.
        VolleyQueue.getInstance(context.getApplicationContext()).getRequestQueue().add(request);
    }

    /**
     * Hands one request's reply to its callback.
     */
    static final class Reply implements Response.Listener<JSONObject>, Response.ErrorListener {
        private final Callback callback;

        Reply(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(JSONObject response) {
            ResponseMessage message;
            try {
                message = new GsonBuilder().create().fromJson(response.toString(), ResponseMessage.class);
            } catch (JsonParseException e) {
                callback.onError(new ErrorResponse("5548", "MAPPING_ERROR"));
                return;
            }
            callback.onSuccess(message);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // A VolleyError without a network response, such as a timeout, has no status code, so
            // "-1" is sent; an HTTP 500 reply gives "500". The description is the error's class
            // name, e.g. "TimeoutError".
            String code = error.networkResponse != null ? String.valueOf(error.networkResponse.statusCode) : "-1";
            callback.onError(new ErrorResponse(code, error.getClass().getSimpleName()));
        }
    }
}
