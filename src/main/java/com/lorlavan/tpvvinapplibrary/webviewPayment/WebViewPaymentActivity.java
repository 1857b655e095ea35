/*
 * Hosts a payment page in a WebView under a presenter that drives this screen through the
 * contract's view methods. onCreate binds the views, builds the presenter from a model, a sender,
 * the config provider and the component held for this context, then chooses the payment endpoint
 * from the configured environment code. The presenter submits the form through postForm, switches
 * progress and WebView visibility, and reports errors with a snackbar. Back presses, including the
 * snackbar action, go to the presenter, which can end the screen through closeView.
 */
package com.lorlavan.tpvvinapplibrary.webviewPayment;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.lorlavan.tpvvinapplibrary.R;
import com.lorlavan.tpvvinapplibrary.TPVVConfiguration;
import com.lorlavan.tpvvinapplibrary.core.PaymentComponent;
import com.lorlavan.tpvvinapplibrary.injection.module.ComponentHolder;
import com.lorlavan.tpvvinapplibrary.ConfigProvider;
import com.lorlavan.tpvvinapplibrary.webviewPayment.request.PaymentModel;
import com.lorlavan.tpvvinapplibrary.webviewPayment.request.PaymentSender;

public class WebViewPaymentActivity extends AppCompatActivity implements PaymentContract.View{

    private WebView webView;
    private ProgressBar progressBar;
    private PaymentContract.Presenter presenter;

    //region LifeCycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_payment);
        webView = findViewById(R.id.wv_webviewPayment);
        progressBar = findViewById(R.id.pb_progressbar);

        // Views are bound before the presenter is built, so they are set when the presenter calls
        // back into this activity.
        final PaymentComponent paymentComponent = PaymentComponent.create(ComponentHolder.get(this));
        presenter = new PaymentPresenter(this, new PaymentModel(), new PaymentSender(paymentComponent), ConfigProvider.getInstance());

        String envService = TPVVConfiguration.getEnvironment();
        String envUrl="";

        // Calling equals on the literal leaves a null environment unmatched instead of throwing,
        // and any unmatched code keeps the initial value, which is still passed to the presenter.
        if("3".equals(envService)){
            envUrl = "https://sis-t.lorlavan.es:25443/sis/realizarPago";
        }else if ("2".equals(envService)){
            envUrl = "https://sis.lorlavan.es/sis/realizarPago";
        }else if ("1".equals(envService)){
            envUrl = "https://sis-i.lorlavan.es:25443/sis/realizarPago";
        }else if ("0".equals(envService)){
            envUrl = "https://sis-d.lorlavan.es:25443/sis/realizarPago";
        }

        presenter.setUrl(envUrl);

        // The tint is optional; Color.parseColor throws IllegalArgumentException for a string it
        // cannot parse, and MULTIPLY blends the colour into the indeterminate drawable.
        if (TPVVConfiguration.getProgressBarColor() != null){
            progressBar
                    .getIndeterminateDrawable()
                    .setColorFilter(Color.parseColor(TPVVConfiguration.getProgressBarColor()), PorterDuff.Mode.MULTIPLY);
        }
    }
    //endregion


    //region Contract Methods
    @Override
    public final void closeView() {
        finish();
    }

    @Override
    public final void postForm(TPVVWebViewClient.PageListener pageListenerCallback, String url, byte[] postData) {
        // init webView
        webView.getSettings().setJavaScriptEnabled(true);
        // Settings and the client are applied before postUrl, so the first POST load already uses
        // them and reports page events to the presenter's listener.
        webView.getSettings().setDomStorageEnabled(true);

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new TPVVWebViewClient(pageListenerCallback, this));
        webView.postUrl(url,postData);
    }

    @Override
    public final void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void showWebView() {
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void showErrorSnackbar(String actionText, String message, int actionTextColor) {
        // An indefinite snackbar stays until its action is tapped.
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_INDEFINITE)
                .setActionTextColor(actionTextColor)
                .setAction(actionText, new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        onBackPressed();
                    }
                }).show();
    }

    @Override
    public final void loadPage(String data) {
        // Unlike postForm, this is a GET load of the given string.
        webView.loadUrl(data);
    }
    //endregion


    //region Overriding methods
    @Override
    public void onBackPressed() {
        // super is not called, so going back never finishes the screen directly; the presenter
        // decides.
        presenter.goBack();
    }
    //endregion

}
