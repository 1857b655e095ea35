package com.lorlavan.tpvvinapplibrary.core.util.network;

import com.android.volley.toolbox.HurlStack;

/**
 * The HTTP stack of the library's Volley queue: plain HttpURLConnection with the platform's
 * certificate checks.
 */
public class CustomHttpStack extends HurlStack {
}
