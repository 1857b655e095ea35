/*
 * Runs one direct card payment. execute takes the DirectPaymentParams from a RequestHolder, and
 * buildRequest combines them with values read from TPVVConfiguration into a RequestEnvelope. The
 * envelope becomes JSON through a toSignedJson call, by Gson mapping or by hand-built maps when
 * extra params are configured. That JSON is sent through the PaymentComponent's dispatcher to the
 * endpoint chosen by the configured environment. The anonymous MapCallback turns the
 * ResponseEnvelope or ErrorResponse that comes back into a CallbackResult for the inherited
 * listener's onSuccess or onFailure.
 */
package com.lorlavan.tpvvinapplibrary.directPayment.core.operation;

import com.lorlavan.tpvvinapplibrary.BaseOperation;
import com.lorlavan.tpvvinapplibrary.BaseOperation.OperationRequest;
import com.lorlavan.tpvvinapplibrary.BaseOperation.OperationResponseHandler;
import com.lorlavan.tpvvinapplibrary.ErrorResponse;
import com.lorlavan.tpvvinapplibrary.TPVVConfiguration;
import com.lorlavan.tpvvinapplibrary.core.Dispatcher;
import com.lorlavan.tpvvinapplibrary.core.PaymentComponent;
import com.lorlavan.tpvvinapplibrary.core.PaymentComponent.MapCallback;
import com.lorlavan.tpvvinapplibrary.core.PaymentComponentMapCallback;
import com.lorlavan.tpvvinapplibrary.core.util.json.JsonMapper;
import com.lorlavan.tpvvinapplibrary.core.util.json.MapJson;
import com.lorlavan.tpvvinapplibrary.directPayment.core.model.request.DirectPaymentRequest;
import com.lorlavan.tpvvinapplibrary.directPayment.core.model.request.RequestEnvelope;
import com.lorlavan.tpvvinapplibrary.directPayment.core.model.response.PaymentResponse;
import com.lorlavan.tpvvinapplibrary.directPayment.core.model.response.ResponseEnvelope;
import com.lorlavan.tpvvinapplibrary.directPayment.params.DirectPaymentParams;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class DirectPaymentTask extends BaseOperation {

    /**
     * Supplies the dispatcher and is passed into the PaymentComponentMapCallback used for the
     * reply.
     */
    private final PaymentComponent connection;

    public DirectPaymentTask(PaymentComponent connection) {
        this.connection = connection;
    }

    /**
     * operationRequest must be a RequestHolder, or the cast below throws ClassCastException. Every
     * outcome, including a mapping failure, reaches the listener through callback.
     */
    @Override
    public final void execute(OperationRequest operationRequest) {
    	
    	// Created before the request is built, because the catch block below also reports through
    	// it.
    	final MapCallback callback = new MapCallback() {
    		
			@Override
			public void onResponse(Object reply) {
				
				ResponseEnvelope response = (ResponseEnvelope) reply;
				CallbackResult result;
				// Success needs all four: envelope code "0", response data present, responseCode
				// parsing to 0..99, and a non-empty authorisationCode. For example, code "0" with
				// responseCode "0000" and authorisationCode "123456" succeeds.
				boolean paymentIsOK = "0".equals(response.code)
                        && response.responseData != null
                        && isInRange(response.responseData.responseCode)
                        && !response.responseData.authorisationCode.isEmpty();
				
				if (paymentIsOK) {
                    result = new CallbackResult(response.responseData);
                    listener.onSuccess(result);
                } else {

                    // Code "78" with the responseCode as description is used only when code is
                    // "0", data is present, and the check on the data's response field fails.
                    // Every other failure passes on the envelope's own code and description.
                    if ("0".equals(response.code)
                            && response.responseData != null
                            && !isInRange(response.responseData.response)) {
                        result = new CallbackResult(
                                new ErrorResponse("78", response.responseData.responseCode)
                        );
                    } else {
                        result = new CallbackResult(new ErrorResponse(response.code, response.description));
                    }
                    listener.onFailure(result);
                }
			}
			
			@Override
			public void onError(Object error) {
				// The error object is passed on unchanged; it must be an ErrorResponse or the cast
				// throws.
				CallbackResult result = new CallbackResult((ErrorResponse) error);
				listener.onFailure(result);
			}
		};
		
		// Card details come from the holder; everything else buildRequest reads from
		// TPVVConfiguration.
		RequestHolder holder = (RequestHolder) operationRequest;
		RequestEnvelope envelope = buildRequest(holder.request);
		JSONObject requestJson;
		try {
			// Without extra params the whole envelope is mapped by Gson using the @SerializedName
			// keys.
			if (envelope.requestData.extraParams != null) {
				// With extra params the request is sent as flat maps so they can be merged in
				HashMap<String, String> envelopeMap = new HashMap<>();
				// bundle may be null here; HashMap accepts null values.
				envelopeMap.put("version", envelope.version);
				envelopeMap.put("bundle", envelope.bundle);
				envelopeMap.put("so", envelope.platform);
				DirectPaymentRequest request = envelope.requestData;
				HashMap<String, String> requestMap = new HashMap<>();
				if (request.merchantCode != null) {
					requestMap.put("DS_MERCHANT_MERCHANTCODE", request.merchantCode);
				}
				if (request.terminal != null) {
					requestMap.put("DS_MERCHANT_TERMINAL", request.terminal);
				}
				if (request.order != null) {
					requestMap.put("DS_MERCHANT_ORDER", request.order);
				}
				if (request.amount != null) {
					requestMap.put("DS_MERCHANT_AMOUNT", request.amount);
				}
				if (request.currency != null) {
					requestMap.put("DS_MERCHANT_CURRENCY", request.currency);
				}
				if (request.pan != null) {
					requestMap.put("DS_MERCHANT_PAN", request.pan);
				}
				if (request.cvv2 != null) {
					requestMap.put("DS_MERCHANT_CVV2", request.cvv2);
				}
				if (request.expiryDate != null) {
					requestMap.put("DS_MERCHANT_EXPIRYDATE", request.expiryDate);
				}
				if (request.identifier != null) {
					requestMap.put("DS_MERCHANT_IDENTIFIER", request.identifier);
				}
				if (request.merchantUrl != null) {
					requestMap.put("DS_MERCHANT_MERCHANTURL", request.merchantUrl);
				}
				if (request.urlOk != null) {
					requestMap.put("DS_MERCHANT_URL_OK", request.urlOk);
				}
				if (request.urlKo != null) {
					requestMap.put("DS_MERCHANT_URL_KO", request.urlKo);
				}
				if (request.productDescription != null) {
					requestMap.put("DS_MERCHANT_PRODUCTDESCRIPTION", request.productDescription);
				}
				if (request.group != null) {
					requestMap.put("DS_MERCHANT_GROUP", request.group);
				}
				if (request.merchantData != null) {
					requestMap.put("DS_MERCHANT_MERCHANTDATA", request.merchantData);
				}
				if (request.transactionType != null) {
					requestMap.put("DS_MERCHANT_TRANSACTIONTYPE", request.transactionType);
				}
				if (request.accountType != null) {
					requestMap.put("DS_MERCHANT_ACCOUNTTYPE", request.accountType);
				}
				if (request.partialPayment != null) {
					requestMap.put("DS_MERCHANT_PARTIALPAYMENT", request.partialPayment);
				}
				if (request.sumTotal != null) {
					requestMap.put("DS_MERCHANT_SUMTOTAL", request.sumTotal);
				}
				if (request.prepaidCard != null) {
					requestMap.put("DS_MERCHANT_PREPAIDCARD", request.prepaidCard);
				}
				if (request.directPayment != null) {
					requestMap.put("DS_MERCHANT_DIRECTPAYMENT", request.directPayment);
				}
				if (request.language != null) {
					requestMap.put("DS_CONSUMERLANGUAGE", request.language);
				}
				if (request.paymentMethods != null) {
					requestMap.put("Ds_Merchant_PayMethods", request.paymentMethods);
				}
				if (request.module != null) {
					requestMap.put("Ds_Merchant_Module", request.module);
				}
				if (request.merchantName != null) {
					requestMap.put("Ds_Merchant_MerchantName", request.merchantName);
				}
				if (request.titular != null) {
					requestMap.put("Ds_Merchant_Titular", request.titular);
				}
				if (request.merchantDescriptor != null) {
					requestMap.put("Ds_merchant_MerchantDescriptor", request.merchantDescriptor);
				}
				if (request.shippingAddressPyp != null) {
					requestMap.put("Ds_Merchant_ShippingAddressPyp", request.shippingAddressPyp);
				}
				if (request.taxReference != null) {
					requestMap.put("Ds_Merchant_Tax_Reference", request.taxReference);
				}
				// putAll runs after the named fields, so an extra param with a matching key wins.
				// For example, an extra "DS_MERCHANT_TERMINAL":"2" replaces the configured
				// terminal.
				if (request.extraParams != null) {
					requestMap.putAll(request.extraParams);
				}
				// datosPeticion is stored as a JSON string value inside the envelope map, not as a
				// nested object.
				envelopeMap.put("datosPeticion", MapJson.toJsonString(requestMap));
				requestJson = MapJson.toSignedJson(envelopeMap);
			} else {
				// Same envelope keys as the map path, taken from the annotations on
				// RequestEnvelope and DirectPaymentRequest.
				requestJson = new JsonMapper<>(RequestEnvelope.class).toSignedJson(envelope);
			}
		} catch (JSONException | UnsupportedEncodingException | NoSuchAlgorithmException e) {
			// On a mapping failure, onError reports to the listener and nothing is sent.
			callback.onError(new ErrorResponse("5548", "MAPPING_ERROR"));
			return;
		}
		
		// The reply is handled by a PaymentComponentMapCallback built from the connection and the
		// callback above.
		Dispatcher dispatcher = connection.dispatcher;
		// Codes "0" to "3" choose the endpoint and any other value gives an empty URL.
		String environment = TPVVConfiguration.getEnvironment();
		// Endpoint of the configured environment
		dispatcher.send("3".equals(environment) ? "https://sis-t.lorlavan.es:25443/sis/virtualControllerV2/pagoVirtual"
				: "2".equals(environment) ? "https://sis.lorlavan.es/sis/virtualControllerV2/pagoVirtual"
				: "1".equals(environment) ? "https://sis-i.lorlavan.es:25443/sis/virtualControllerV2/pagoVirtual"
				: "0".equals(environment) ? "https://sis-d.lorlavan.es:25443/sis/virtualControllerV2/pagoVirtual" : "",
				requestJson, new PaymentComponentMapCallback(connection, callback));
    }
    
    /**
     * Carries the caller's card parameters into execute; its field is package-private, so only
     * code in this package reads it.
     */
    public final static class RequestHolder implements OperationRequest {
    	
        DirectPaymentParams request;

        public RequestHolder(DirectPaymentParams request) {
            this.request = request;
        }
    }
    
    /**
     * Each constructor sets exactly one of response or error, so the other field stays null.
     * onSuccess receives the response form, and onFailure receives the error form.
     */
    public final static class CallbackResult implements OperationResponseHandler {
    	public PaymentResponse response;
        public ErrorResponse error;

        public CallbackResult(PaymentResponse response) {
            this.response = response;
        }

        public CallbackResult(ErrorResponse error) {
            this.error = error;
        }
    }

    /**
     * Copies each configured value into a fresh DirectPaymentRequest. Unset configuration values
     * stay null, which the map path in execute skips. The envelope's version and platform keep
     * their defaults, and bundle is set to the package name.
     */
    private static RequestEnvelope buildRequest(DirectPaymentParams params) {
    	
        RequestEnvelope envelope = new RequestEnvelope();
        DirectPaymentRequest request = new DirectPaymentRequest();

        // Card number, expiry date and CVV are sent only when the identifier is null or exactly
        // "REQUIRED". With any other identifier, such as "abc", the card fields stay null and the
        // identifier is sent instead.
        if((TPVVConfiguration.getIdentifier() != null && TPVVConfiguration.getIdentifier().equals("REQUIRED"))
                || TPVVConfiguration.getIdentifier() == null) {
            request.pan = params.cardNumber;
            request.expiryDate = params.expiryDate;
            request.cvv2 = params.cvv;
        }

        request.merchantCode = TPVVConfiguration.getFuc();
        request.terminal = TPVVConfiguration.getTerminal();
        request.order = TPVVConfiguration.getOrder();
        request.transactionType = TPVVConfiguration.getOperationType();
        request.amount = TPVVConfiguration.getAmount();
        request.identifier = TPVVConfiguration.getIdentifier();
        request.productDescription = TPVVConfiguration.getDescription();
        request.group = TPVVConfiguration.getGroup();
        request.currency = TPVVConfiguration.getCurrency();
        request.accountType = TPVVConfiguration.getAccountType();
        request.merchantUrl = TPVVConfiguration.getMerchantUrl();
        request.urlKo = TPVVConfiguration.getUrlKO();
        request.urlOk = TPVVConfiguration.getUrlOK();
        request.language = TPVVConfiguration.getLanguage();
        request.paymentMethods = TPVVConfiguration.getPaymentMethods();
        request.merchantName = TPVVConfiguration.getMerchantName();
        request.titular = TPVVConfiguration.getTitular();
        request.merchantDescriptor = TPVVConfiguration.getMerchantDescriptor();
        request.module = TPVVConfiguration.getModule();
        request.merchantData = TPVVConfiguration.getMerchantData();
        request.prepaidCard = TPVVConfiguration.getPrepaidCard();
        request.partialPayment = TPVVConfiguration.getPartialPayment();
        request.sumTotal = TPVVConfiguration.getSumTotal();
        request.shippingAddressPyp = TPVVConfiguration.getShippingAddressPyp();
        request.taxReference = TPVVConfiguration.getTaxReference();
        // Defaults to "true"; only the extra params below can turn it to "false".
        request.directPayment = "true";

        // The configured extra params are a JSON object string. MapJson.parseMap turns it into the
        // map that execute later merges into the request.
        if (TPVVConfiguration.getExtraParams() != null) {
                HashMap<String, String> extraParamsHash = null;

                String extraParamsStr = TPVVConfiguration.getExtraParams();

                if (extraParamsStr != null) {
                    extraParamsHash = MapJson.parseMap(extraParamsStr);
                }

                request.extraParams = extraParamsHash;

            // A second parse reads DS_MERCHANT_DIRECTPAYMENT and compares it without regard to
            // case, so "False" gives "false" and any other value gives "true". A missing key or an
            // unparseable string throws JSONException, caught below, which keeps "true".
            try {
                JSONObject jsonExtraParams = new JSONObject(TPVVConfiguration.getExtraParams());
                String merchantDirectPayment = jsonExtraParams.getString("DS_MERCHANT_DIRECTPAYMENT");

                if (merchantDirectPayment.toLowerCase().equals("false"))
                    request.directPayment = "false";
                else
                    request.directPayment = "true";

            } catch (JSONException e) {
                // Without a DS_MERCHANT_DIRECTPAYMENT entry the default is kept
            }
        }

        envelope.requestData = request;
        envelope.bundle = TPVVConfiguration.getPackageName();
        
        return envelope;
    }
    
    /**
     * Parses the code as a decimal int and accepts 0..99 inclusive, so "0000" gives 0 and passes
     * while "0190" gives 190 and fails. A null code returns false, and a non-numeric code throws
     * NumberFormatException.
     */
    private static Boolean isInRange(String responseCode) {
        if (responseCode != null) {
            int number = Integer.parseInt(responseCode);
            if (number >= 0 && number <= 99) {
                return true;
            } else {
                return false;
            }
        } else
            return false;
    }
}
