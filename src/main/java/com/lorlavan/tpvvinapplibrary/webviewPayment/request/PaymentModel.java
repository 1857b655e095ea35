package com.lorlavan.tpvvinapplibrary.webviewPayment.request;

import android.net.Uri;

import com.lorlavan.tpvvinapplibrary.ErrorResponse;
import com.lorlavan.tpvvinapplibrary.ResultResponse;
import com.lorlavan.tpvvinapplibrary.TPVVConfiguration;
import com.lorlavan.tpvvinapplibrary.directPayment.core.model.response.PaymentResponse;

import java.util.HashMap;

/**
 * Reads the payment's outcome from the address the gateway redirects to.
 */
public final class PaymentModel {

    /**
     * @return a ResultResponse for an approved payment on the OK address, an ErrorResponse for any
     * other payment on the OK or KO address, or null for an address that is neither
     */
    public Object getResult(String url) {
        String urlOk = TPVVConfiguration.getUrlOK() != null ? TPVVConfiguration.getUrlOK() : "REDIR_URL_OK";
        String urlKo = TPVVConfiguration.getUrlKO() != null ? TPVVConfiguration.getUrlKO() : "REDIR_URL_KO";
        // A substring match, so an OK or KO address with any prefix or query still counts.
        boolean ok = url.contains(urlOk);
        if (!ok && !url.contains(urlKo)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        HashMap<String, String> values = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            // getQueryParameter returns the first value, so a repeated parameter keeps only its
            // first.
            values.put(name, uri.getQueryParameter(name));
        }
        PaymentResponse response = new PaymentResponse(values);
        // Approved: a response code from 0 to 99 and an authorisation code.
        if (ok && isApproved(response.responseCode) && response.authorisationCode != null
                && !response.authorisationCode.isEmpty()) {
            return new ResultResponse(response);
        }
        // A KO, or an OK without approval, becomes code 78 with the gateway's response code as
        // desc.
        return new ErrorResponse("78", response.responseCode);
    }

    private static boolean isApproved(String responseCode) {
        try {
            int number = Integer.parseInt(responseCode);
            // Codes 0 through 99 approve, e.g. "0000" parses to 0; "100", "-1" or a null code do
            // not.
            return number >= 0 && number <= 99;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
