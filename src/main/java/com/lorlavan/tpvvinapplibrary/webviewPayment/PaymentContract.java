package com.lorlavan.tpvvinapplibrary.webviewPayment;

/**
 * The payment screen and the presenter that drives it.
 */
public interface PaymentContract {

    interface View {
        void closeView();

        /**
         * postData is the URL-encoded form body; the page listener gets the load events of that
         * page.
         */
        void postForm(TPVVWebViewClient.PageListener pageListenerCallback, String url, byte[] postData);

        void showProgress();

        void hideProgress();

        void showWebView();

        /**
         * actionTextColor is a colour int, e.g. Color.YELLOW.
         */
        void showErrorSnackbar(String actionText, String message, int actionTextColor);

        void loadPage(String data);
    }

    interface Presenter {
        /**
         * Sets the card page address and starts the payment.
         */
        void setUrl(String url);

        /**
         * Leaves the payment: the caller gets a KO.
         */
        void goBack();
    }
}
