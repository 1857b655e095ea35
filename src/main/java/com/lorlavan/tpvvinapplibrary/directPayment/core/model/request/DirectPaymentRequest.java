/*
 * Holds the outgoing payment fields as strings, each tagged with the JSON key Gson writes for it.
 * DirectPaymentTask.buildRequest fills it from TPVVConfiguration and the card parameters. The task
 * then either serializes it inside a RequestEnvelope or, when extraParams is set, copies each
 * non-null field by hand into a map under the same keys.
 */
package com.lorlavan.tpvvinapplibrary.directPayment.core.model.request;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public final class DirectPaymentRequest {

    /**
     * The same key literals are repeated in DirectPaymentTask.execute's map path, so renaming a
     * key here means changing it there too.
     */
    @SerializedName("DS_MERCHANT_MERCHANTCODE")
    public String merchantCode;

    @SerializedName("DS_MERCHANT_TERMINAL")
    public String terminal;

    @SerializedName("DS_MERCHANT_ORDER")
    public String order;

    @SerializedName("DS_MERCHANT_AMOUNT")
    public String amount;

    @SerializedName("DS_MERCHANT_CURRENCY")
    public String currency;

    @SerializedName("DS_MERCHANT_PAN")
    public String pan;

    @SerializedName("DS_MERCHANT_CVV2")
    public String cvv2;

    @SerializedName("DS_MERCHANT_EXPIRYDATE")
    public String expiryDate;

    @SerializedName("DS_MERCHANT_IDENTIFIER")
    public String identifier;

    @SerializedName("DS_MERCHANT_MERCHANTURL")
    public String merchantUrl;

    @SerializedName("DS_MERCHANT_URL_OK")
    public String urlOk;

    @SerializedName("DS_MERCHANT_URL_KO")
    public String urlKo;

    @SerializedName("DS_MERCHANT_PRODUCTDESCRIPTION")
    public String productDescription;

    @SerializedName("DS_MERCHANT_GROUP")
    public String group;

    @SerializedName("DS_MERCHANT_MERCHANTDATA")
    public String merchantData;

    @SerializedName("DS_MERCHANT_TRANSACTIONTYPE")
    public String transactionType;

    @SerializedName("DS_MERCHANT_ACCOUNTTYPE")
    public String accountType;

    @SerializedName("DS_MERCHANT_PARTIALPAYMENT")
    public String partialPayment;

    @SerializedName("DS_MERCHANT_SUMTOTAL")
    public String sumTotal;

    @SerializedName("DS_MERCHANT_PREPAIDCARD")
    public String prepaidCard;

    /**
     * buildRequest sets this to "true", or to "false" when the configured extra params ask for it.
     */
    @SerializedName("DS_MERCHANT_DIRECTPAYMENT")
    public String directPayment;

    @SerializedName("DS_CONSUMERLANGUAGE")
    public String language;

    @SerializedName("Ds_Merchant_PayMethods")
    public String paymentMethods;

    @SerializedName("Ds_Merchant_MerchantName")
    public String merchantName;

    @SerializedName("Ds_Merchant_Titular")
    public String titular;

    @SerializedName("Ds_merchant_MerchantDescriptor")
    public String merchantDescriptor;

    @SerializedName("Ds_Merchant_Module")
    public String module;

    @SerializedName("Ds_Merchant_ShippingAddressPyp")
    public String shippingAddressPyp;

    @SerializedName("Ds_Merchant_Tax_Reference")
    public String taxReference;

    public HashMap<String, String> extraParams;
}
