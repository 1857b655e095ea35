/*
 * Ties the screen to the sign step and the WebView. setUrl starts the sign operation through
 * ConfigProvider, and onSuccess posts the signed body to the card page. The WebViewClient's page
 * events come back through onPageStarted, where PaymentModel decides whether the address ends the
 * payment. The finished flag lets finish act only once, so a late sign result, a later redirect or
 * a back press after the end is ignored. A sign failure is kept and shown, and the caller receives
 * it only when the user goes back.
 */
package com.lorlavan.tpvvinapplibrary.webviewPayment;

import android.content.res.Resources;
import android.graphics.Color;

import com.lorlavan.tpvvinapplibrary.BaseOperation;
import com.lorlavan.tpvvinapplibrary.ConfigProvider;
import com.lorlavan.tpvvinapplibrary.ErrorResponse;
import com.lorlavan.tpvvinapplibrary.IPaymentResult;
import com.lorlavan.tpvvinapplibrary.ResultResponse;
import com.lorlavan.tpvvinapplibrary.TPVV;
import com.lorlavan.tpvvinapplibrary.webviewPayment.request.PaymentModel;
import com.lorlavan.tpvvinapplibrary.webviewPayment.request.PaymentSender;

/**
 * Drives a WebView payment: asks the gateway to sign the payment, posts the signed form to the
 * card page, and ends on the OK or KO redirect or on back. The caller's IPaymentResult is called
 * once, then the screen closes.
 */
public final class PaymentPresenter implements PaymentContract.Presenter, TPVVWebViewClient.PageListener,
        BaseOperation.ResultCallback<PaymentSender.PaymentResult> {
    /** Code of a payment the user left. */
    static final String CANCEL_CODE = "5549";

    private final PaymentContract.View view;
    private final PaymentModel model;
    private final PaymentSender sender;
    private final ConfigProvider provider;
    private String url;
    /** The sign step's failure, reported when the user leaves the error. */
    private ErrorResponse error;
    private boolean finished;

    public PaymentPresenter(PaymentContract.View view, PaymentModel model, PaymentSender sender, ConfigProvider provider) {
        this.view = view;
        this.model = model;
        this.sender = sender;
        this.provider = provider;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
        view.showProgress();
        provider.execute(sender, new PaymentSender.PaymentCallback(), this);
    }

    @Override
    public void goBack() {
        // After a sign failure, back reports that failure; otherwise it reports a cancellation
        // with CANCEL_CODE.
        finish(error != null ? error : new ErrorResponse(CANCEL_CODE, "OPERATION_CANCELLED"));
    }

    @Override
    public void onSuccess(PaymentSender.PaymentResult response) {
        if (!finished) {
            view.postForm(this, url, response.body);
        }
    }

    @Override
    public void onError(PaymentSender.PaymentResult response) {
        // Only the first sign failure is kept and shown; a later one would otherwise replace the
        // error that goBack reports.
        if (finished || error != null) {
            return;
        }
        error = response.error;
        view.hideProgress();
        view.showErrorSnackbar(Resources.getSystem().getString(android.R.string.ok),
                "Error " + error.getCode() + ": " + error.getDesc(), Color.YELLOW);
    }

    @Override
    public boolean onPageStarted(String pageUrl) {
        Object result = model.getResult(pageUrl);
        // An address that is neither the OK nor the KO address loads normally in the WebView.
        if (result == null) {
            return false;
        }
        finish(result);
        return true;
    }

    @Override
    public void onPageFinished(String pageUrl) {
        view.hideProgress();
        view.showWebView();
    }

    private void finish(Object result) {
        if (finished) {
            return;
        }
        finished = true;
        // Read from TPVV's static field, so this is the callback given to the most recent
        // doWebViewPayment call.
        IPaymentResult paymentResult = TPVV.getPaymentResult();
        if (result instanceof ResultResponse) {
            paymentResult.paymentResultOK((ResultResponse) result);
        } else {
            paymentResult.paymentResultKO((ErrorResponse) result);
        }
        view.closeView();
    }
}
