package com.lorlavan.tpvvinapplibrary.injection.module;

import android.content.Context;

/**
 * Gives the payment component the application context, so the shared queue outlives the screen.
 */
public final class ComponentHolder {
    private ComponentHolder() {
    }

    public static Context get(Context context) {
        // The application context lives as long as the process, unlike an Activity.
        return context.getApplicationContext();
    }
}
