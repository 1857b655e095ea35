/*
 * Asks the server to sign a payment: it builds the request from the values held in
 * TPVVConfiguration, turns it into signed JSON and posts it through the PaymentComponent's
 * dispatcher to an endpoint chosen by the configured environment. buildRequest fills
 * MerchantParameters and wraps it in a PaymentRequest. sendRequest serialises that object
 * directly, or flattens it into a map when extra parameters are configured so they can be merged
 * in. The reply goes to PaymentObjectCallback, which reports a PaymentResult to the listener.
 * Mapping and signing failures go through the same callback and stop the send.
 */
package com.lorlavan.tpvvinapplibrary.webviewPayment.request;

import com.lorlavan.tpvvinapplibrary.BaseOperation;
import com.lorlavan.tpvvinapplibrary.ErrorResponse;
import com.lorlavan.tpvvinapplibrary.TPVVConfiguration;
import com.lorlavan.tpvvinapplibrary.core.Dispatcher;
import com.lorlavan.tpvvinapplibrary.core.PaymentComponent;
import com.lorlavan.tpvvinapplibrary.network.PaymentComponentCallback;
import com.lorlavan.tpvvinapplibrary.core.util.json.JsonMapper;
import com.lorlavan.tpvvinapplibrary.core.util.json.MapJson;
import com.lorlavan.tpvvinapplibrary.webviewPayment.params.MerchantParameters;
import com.lorlavan.tpvvinapplibrary.webviewPayment.params.PaymentRequest;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** Solicita al servidor la firma del pago. */
public final class PaymentSender extends BaseOperation {
    /**
     * Provides the dispatcher that sends the request, and is wrapped with the callback in
     * PaymentComponentCallback to handle the reply.
     */
    private final PaymentComponent client;

    public PaymentSender(PaymentComponent client) {
        this.client = client;
    }

    /**
     * Reads the configuration again on every call, so values set before sendRequest take effect.
     * The mandatory fields are copied even when null. The optional fields further down are
     * assigned only when configured, so otherwise they keep their defaults.
     */
    private static PaymentRequest buildRequest() {
        MerchantParameters merchantParameters = new MerchantParameters();
        merchantParameters.merchantCode = TPVVConfiguration.getFuc();
        merchantParameters.transactionType = TPVVConfiguration.getOperationType();
        merchantParameters.terminal = TPVVConfiguration.getTerminal();
        // When no OK or KO URL is configured, fixed text is sent in its place, so these two fields
        // are never null.
        merchantParameters.urlOk =
                TPVVConfiguration.getUrlOK() != null ? TPVVConfiguration.getUrlOK() : "REDIR_URL_OK";
        merchantParameters.urlKo =
                TPVVConfiguration.getUrlKO() != null ? TPVVConfiguration.getUrlKO() : "REDIR_URL_KO";
        merchantParameters.amount = TPVVConfiguration.getAmount();
        merchantParameters.currency = TPVVConfiguration.getCurrency();
        merchantParameters.order = TPVVConfiguration.getOrder();
        // A null extra-params string leaves extraParams null, and that selects the JsonMapper
        // branch in sendRequest instead of the hand-built map.
        String extraParams = TPVVConfiguration.getExtraParams();
        if (extraParams != null) {
            merchantParameters.extraParams =
                    MapJson.parseMap(extraParams);
        } else {
            merchantParameters.extraParams = null;
        }
        // directPayment starts as "false". Only the DS_MERCHANT_DIRECTPAYMENT key in the extra
        // params, read case-insensitively, can change it: "TRUE" gives "true", while "yes" matches
        // neither branch and keeps "false".
        merchantParameters.directPayment = "false";
        if (TPVVConfiguration.getExtraParams() != null) {
            try {
                // The extra-params string is parsed a second time here with org.json, separately
                // from MapJson.parseMap; the entry also stays in the extraParams map under its
                // uppercase key.
                JSONObject extraParamsJSON = new JSONObject(TPVVConfiguration.getExtraParams());
                String directPayment = extraParamsJSON.getString("DS_MERCHANT_DIRECTPAYMENT").toLowerCase();
                if (directPayment.equals("false")) {
                    merchantParameters.directPayment = "false";
                } else if (directPayment.equals("true")) {
                    merchantParameters.directPayment = "true";
                }
            } catch (JSONException e) {
                // Missing or invalid DS_MERCHANT_DIRECTPAYMENT keeps the default
            }
        }
        if (TPVVConfiguration.getLanguage() != null) {
            merchantParameters.consumerLanguage = TPVVConfiguration.getLanguage();
        }
        if (TPVVConfiguration.getMerchantUrl() != null) {
            merchantParameters.merchantUrl = TPVVConfiguration.getMerchantUrl();
        }
        if (TPVVConfiguration.getMerchantDescriptor() != null) {
            merchantParameters.merchantDescriptor = TPVVConfiguration.getMerchantDescriptor();
        }
        if (TPVVConfiguration.getGroup() != null) {
            merchantParameters.group = TPVVConfiguration.getGroup();
        }
        if (TPVVConfiguration.getIdentifier() != null) {
            merchantParameters.identifier = TPVVConfiguration.getIdentifier();
        }
        if (TPVVConfiguration.getPaymentMethods() != null) {
            merchantParameters.payMethods = TPVVConfiguration.getPaymentMethods();
        }
        if (TPVVConfiguration.getMerchantName() != null) {
            merchantParameters.merchantName = TPVVConfiguration.getMerchantName();
        }
        if (TPVVConfiguration.getMerchantData() != null) {
            merchantParameters.merchantData = TPVVConfiguration.getMerchantData();
        }
        if (TPVVConfiguration.getTitular() != null) {
            merchantParameters.titular = TPVVConfiguration.getTitular();
        }
        if (TPVVConfiguration.getDescription() != null) {
            merchantParameters.productDescription = TPVVConfiguration.getDescription();
        }
        // The FUC and terminal appear twice in the body, inside parametros and at top level;
        // operatingSystem and version come from the PaymentRequest constructor.
        PaymentRequest paymentRequest = new PaymentRequest();
        paymentRequest.parameters = merchantParameters;
        paymentRequest.terminal = TPVVConfiguration.getTerminal();
        paymentRequest.fuc = TPVVConfiguration.getFuc();
        paymentRequest.bundle = TPVVConfiguration.getPackageName();
        return paymentRequest;
    }

    @Override
    public final void sendRequest(OperationRequest request) {
        PaymentComponent paymentComponent = client;
        // A fresh request and callback are built for each send, so no state carries over between
        // calls.
        PaymentRequest paymentRequest = buildRequest();
        PaymentComponent.ObjectCallback callback = new PaymentObjectCallback(this);
        JSONObject bodyRequest = null;
        try {
            // With extra params, the fields are copied by hand into a map keyed by their JSON
            // names so the extras can be merged in. Otherwise the annotated object is mapped
            // whole.
            if (paymentRequest.parameters.extraParams != null) {
                // The top-level keys match PaymentRequest's serialised names, so both branches
                // produce the same outer shape.
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("bundle", paymentRequest.bundle);
                parameters.put("fuc", paymentRequest.fuc);
                parameters.put("so", paymentRequest.operatingSystem);
                parameters.put("terminal", paymentRequest.terminal);
                parameters.put("version", paymentRequest.version);
                MerchantParameters merchantParameters = paymentRequest.parameters;
                HashMap<String, String> map = new HashMap<>();
                // Null fields are skipped, so unset optional values never appear as keys in
                // parametros.
                if (merchantParameters.amount != null) {
                    map.put("Ds_Merchant_Amount", merchantParameters.amount);
                }
                if (merchantParameters.currency != null) {
                    map.put("Ds_Merchant_Currency", merchantParameters.currency);
                }
                if (merchantParameters.order != null) {
                    map.put("Ds_Merchant_Order", merchantParameters.order);
                }
                if (merchantParameters.merchantCode != null) {
                    map.put("Ds_Merchant_MerchantCode", merchantParameters.merchantCode);
                }
                if (merchantParameters.merchantUrl != null) {
                    map.put("Ds_Merchant_MerchantURL", merchantParameters.merchantUrl);
                }
                if (merchantParameters.urlOk != null) {
                    map.put("Ds_Merchant_UrlOK", merchantParameters.urlOk);
                }
                if (merchantParameters.urlKo != null) {
                    map.put("Ds_Merchant_UrlKO", merchantParameters.urlKo);
                }
                if (merchantParameters.merchantSignature != null) {
                    map.put("Ds_Merchant_MerchantSignature", merchantParameters.merchantSignature);
                }
                if (merchantParameters.terminal != null) {
                    map.put("Ds_Merchant_Terminal", merchantParameters.terminal);
                }
                if (merchantParameters.transactionType != null) {
                    map.put("Ds_Merchant_TransactionType", merchantParameters.transactionType);
                }
                if (merchantParameters.identifier != null) {
                    map.put("Ds_Merchant_Identifier", merchantParameters.identifier);
                }
                if (merchantParameters.merchantData != null) {
                    map.put("Ds_Merchant_MerchantData", merchantParameters.merchantData);
                }
                if (merchantParameters.directPayment != null) {
                    map.put("Ds_Merchant_DirectPayment", merchantParameters.directPayment);
                }
                if (merchantParameters.group != null) {
                    map.put("Ds_Merchant_Group", merchantParameters.group);
                }
                if (merchantParameters.productDescription != null) {
                    map.put("Ds_Merchant_ProductDescription", merchantParameters.productDescription);
                }
                if (merchantParameters.consumerLanguage != null) {
                    map.put("Ds_Merchant_ConsumerLanguage", merchantParameters.consumerLanguage);
                }
                if (merchantParameters.merchantDescriptor != null) {
                    map.put("Ds_merchant_MerchantDescriptor", merchantParameters.merchantDescriptor);
                }
                if (merchantParameters.payMethods != null) {
                    map.put("Ds_Merchant_PayMethods", merchantParameters.payMethods);
                }
                if (merchantParameters.merchantName != null) {
                    map.put("Ds_Merchant_MerchantName", merchantParameters.merchantName);
                }
                if (merchantParameters.module != null) {
                    map.put("Ds_Merchant_Module", merchantParameters.module);
                }
                if (merchantParameters.titular != null) {
                    map.put("Ds_Merchant_Titular", merchantParameters.titular);
                }
                // Extras go in last, so they replace a built-in entry with exactly the same key:
                // an extra "Ds_Merchant_Amount" of "200" overrides a configured "100". A key that
                // differs only in case, such as DS_MERCHANT_DIRECTPAYMENT, is added alongside the
                // built-in one.
                map.putAll(merchantParameters.extraParams);
                // In this branch parametros holds the merchant map as a JSON string value, not as
                // a nested object.
                parameters.put("parametros", MapJson.toJsonString(map));
                bodyRequest = MapJson.toSignedJson(parameters);
            } else {
                // Reached only when extraParams is null, so the map branch's merge step does not
                // apply here.
                bodyRequest = new JsonMapper<>(PaymentRequest.class).toSignedJson(paymentRequest);
            }
        } catch (JSONException jsonEx) {
            // On either failure the error is reported and nothing is sent.
            callback.onError(new ErrorResponse("5548", "MAPPING_ERROR"));
            return;
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException ex) {
            callback.onError(new ErrorResponse("5548", "ENCRYPTION_SIGNATURE_ERROR"));
            return;
        }
        // The endpoint is chosen only after the body was built and signed, so an error reported
        // earlier never reaches the dispatcher.
        Dispatcher dispatcher = paymentComponent.dispatcher;
        String environment = TPVVConfiguration.getEnvironment();
        String generaFirmaPagoVirtualWS = "";
        // Each of "2", "1", "0" and "3" picks its own host. The constant-first equals keeps a null
        // environment from throwing, but any other value matches no branch and the dispatcher gets
        // the initial address.
        if ("2".equals(environment)) {
            generaFirmaPagoVirtualWS = "https://payments-gateway.example/sis/virtualControllerV2/generaFirmaPagoVirtual";
        } else if ("1".equals(environment)) {
            generaFirmaPagoVirtualWS = "https://integration.payments-gateway.example:25443/sis/virtualControllerV2/generaFirmaPagoVirtual";
        } else if ("0".equals(environment)) {
            generaFirmaPagoVirtualWS = "https://dev.payments-gateway.example:25443/sis/virtualControllerV2/generaFirmaPagoVirtual";
        } else if ("3".equals(environment)) {
            generaFirmaPagoVirtualWS = "https://test.payments-gateway.example:25443/sis/virtualControllerV2/generaFirmaPagoVirtual";
        }
        // The reply is handled by PaymentComponentCallback, which is given the component and
        // PaymentObjectCallback.
        dispatcher.send(generaFirmaPagoVirtualWS, bodyRequest, new PaymentComponentCallback(paymentComponent, callback));
    }

    /**
     * sendRequest never reads its argument, so this empty type serves only to satisfy the
     * OperationRequest parameter.
     */
    public static final class PaymentCallback implements OperationRequest {
    }

    /**
     * Each constructor sets only one field, so a result carries either a body (success) or an
     * error, and the other stays null.
     */
    public static final class PaymentResult implements BaseOperation.OperationResponseHandler {
        public ErrorResponse error;
        public byte[] body;

        public PaymentResult(byte[] body) {
            this.body = body;
        }

        public PaymentResult(ErrorResponse error) {
            this.error = error;
        }
    }
}
