package com.sr.toros.mobile.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sr.toros.mobile.R;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Builds the Retrofit client for the backend API; the base URL is the string resource base_url.
 */
public class ApiClient {

    private static Retrofit retrofit;

    /**
     * Synchronized so two callers never build two clients at once.
     */
    public static synchronized Retrofit getClient(Context context) {
        String baseUrl = context.getString(R.string.base_url);
        // Compared as strings, so base_url must be written exactly as Retrofit prints it, trailing
        // slash included, or a new client is built on every call.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(new OkHttpClient.Builder().build())
                    // Callbacks run on the main thread, as they do on a device, wherever Retrofit
                    // does not detect Android itself.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
