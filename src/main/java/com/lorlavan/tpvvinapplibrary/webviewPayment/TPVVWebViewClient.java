package com.lorlavan.tpvvinapplibrary.webviewPayment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Reports the payment pages' loads to the listener, which ends the payment on the gateway's OK or
 * KO redirect; that address is not loaded.
 */
public class TPVVWebViewClient extends WebViewClient {

    public interface PageListener {
        /**
         * @return true when the address ends the payment
         */
        boolean onPageStarted(String url);

        void onPageFinished(String url);
    }

    private final PageListener listener;
    private final Activity activity;

    public TPVVWebViewClient(PageListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // While the screen is finishing, every address loads and the listener hears nothing.
        return !activity.isFinishing() && listener.onPageStarted(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request form forwards to the string form, so both take the same path.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The listener may see one address twice, here and in shouldOverrideUrlLoading;
        // PaymentPresenter ends a payment only once.
        if (!activity.isFinishing() && listener.onPageStarted(url)) {
            view.stopLoading();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!activity.isFinishing()) {
            listener.onPageFinished(url);
        }
    }
}
