/*
 * Holds the result of a direct payment, filled from a flat map of response keys. The constructor
 * moves each known key into its field and keeps whatever is left as extraParams. toExtraParamsJson
 * and toString both use those leftovers, and ResponseEnvelope carries this object as its
 * datosRespuesta. DirectPaymentTask checks responseCode and authorisationCode to decide whether
 * the payment succeeded.
 */
package com.lorlavan.tpvvinapplibrary.directPayment.core.model.response;

import com.google.gson.annotations.SerializedName;
import com.lorlavan.tpvvinapplibrary.core.util.json.MapJson;

import java.util.HashMap;
import java.util.Map;

public final class PaymentResponse {

    @SerializedName("Ds_Amount")
    public String amount;

    @SerializedName("Ds_Currency")
    public String currency;

    @SerializedName("Ds_Order")
    public String order;

    @SerializedName("Ds_MerchantCode")
    public String merchantCode;

    @SerializedName("Ds_Terminal")
    public String terminal;

    @SerializedName("Ds_Response")
    public String responseCode;

    @SerializedName("Ds_AuthorisationCode")
    public String authorisationCode;

    @SerializedName("Ds_TransactionType")
    public String transactionType;

    @SerializedName("Ds_SecurePayment")
    public String securePayment;

    @SerializedName("Ds_Language")
    public String language;

    @SerializedName("Ds_CardNumber")
    public String cardNumber;

    @SerializedName("Ds_Card_Type")
    public String cardType;

    @SerializedName("Ds_MerchantData")
    public String merchantData;

    @SerializedName("Ds_Card_Country")
    public String cardCountry;

    @SerializedName("Ds_Date")
    public String date;

    @SerializedName("Ds_Hour")
    public String hour;

    @SerializedName("Ds_Merchant_Identifier")
    public String identifier;

    /**
     * Private and without an accessor; inside this class it is read only by toString.
     */
    @SerializedName("Ds_Nsu")
    private String nsu;

    @SerializedName("Ds_Signature")
    public String signature;

    @SerializedName("Ds_Card_Brand")
    public String cardBrand;

    @SerializedName("Ds_ExpiryDate")
    public String expiryDate;

    private Map<String, String> mapResponse;

    public String response;

    /**
     * After construction this is the caller's map with every recognised key removed.
     */
    private HashMap<String, String> extraParams = null;

    /**
     * Builds the object from the map rather than through Gson. The map must not be null, and it is
     * changed in place: each known key is removed. The same map object then becomes extraParams,
     * so the caller and this object share it afterwards.
     */
    public PaymentResponse(HashMap<String, String> data) {

        // Each field is read and then its key is removed. For example,
        // {"Ds_Amount":"1000","Ds_Foo":"x"} gives amount "1000" and leaves only Ds_Foo in the map.
        // An absent key just yields null.
        amount = data.get("Ds_Amount");
        data.remove("Ds_Amount");

        currency = data.get("Ds_Currency");
        data.remove("Ds_Currency");

        order = data.get("Ds_Order");
        data.remove("Ds_Order");

        merchantCode = data.get("Ds_MerchantCode");
        data.remove("Ds_MerchantCode");

        terminal = data.get("Ds_Terminal");
        data.remove("Ds_Terminal");

        responseCode = data.get("Ds_Response");
        data.remove("Ds_Response");

        authorisationCode = data.get("Ds_AuthorisationCode");
        data.remove("Ds_AuthorisationCode");

        transactionType = data.get("Ds_TransactionType");
        data.remove("Ds_TransactionType");

        securePayment = data.get("Ds_SecurePayment");
        data.remove("Ds_SecurePayment");

        language = data.get("Ds_Language");
        data.remove("Ds_Language");

        cardNumber = data.get("Ds_Card_Number");
        data.remove("Ds_Card_Number");

        cardType = data.get("Ds_Card_Type");
        data.remove("Ds_Card_Type");

        merchantData = data.get("Ds_MerchantData");
        data.remove("Ds_MerchantData");

        cardCountry = data.get("Ds_Card_Country");
        data.remove("Ds_Card_Country");

        date = data.get("Ds_Date");
        data.remove("Ds_Date");

        hour = data.get("Ds_Hour");
        data.remove("Ds_Hour");

        identifier = data.get("Ds_Merchant_Identifier");
        data.remove("Ds_Merchant_Identifier");

        nsu = data.get("Ds_Nsu");
        data.remove("Ds_Nsu");

        signature = data.get("Ds_Signature");
        data.remove("Ds_Signature");

        cardBrand = data.get("Ds_Card_Brand");
        data.remove("Ds_Card_Brand");

        expiryDate = data.get("Ds_ExpiryDate");
        data.remove("Ds_ExpiryDate");

        // Only keys not claimed above remain, so an empty map here means the response had no extra
        // entries.
        extraParams = data;
    }

    /**
     * Returns null both when extraParams is null and when it is empty, so callers must handle null
     * rather than expect "{}". Otherwise the leftovers are serialized through MapJson.
     */
    public String toExtraParamsJson(){
        if (extraParams == null || extraParams.size() == 0) {
            return null;
        }else{
            return MapJson.toJsonString(extraParams);
        }
    }
    /**
     * Picks one of two layouts by whether any leftover keys exist. The shorter one omits card
     * number, expiry date and extras.
     */
    @Override
    public String toString() {

        if (extraParams == null || extraParams.size() == 0) {
            return "DatosRespuestaDirectPayment{" +
                    "responseAmount='" + amount + '\'' +
                    ", responseCurrency='" + currency + '\'' +
                    ", responseOrder='" + order + '\'' +
                    ", responseMerchantCode='" + merchantCode + '\'' +
                    ", responseTerminal='" + terminal + '\'' +
                    ", responseResponse='" + responseCode + '\'' +
                    ", responseAuthorisationCode='" + authorisationCode + '\'' +
                    ", responseTransactionType='" + transactionType + '\'' +
                    ", responseSecurePayment='" + securePayment + '\'' +
                    ", responseLanguage='" + language + '\'' +
                    ", responseCardBrand='" + cardBrand + '\'' +
                    ", responseCardType='" + cardType + '\'' +
                    ", responseMerchantData='" + merchantData + '\'' +
                    ", responseCardCountry='" + cardCountry + '\'' +
                    ", responseDate='" + date + '\'' +
                    ", responseHour='" + hour + '\'' +
                    ", responseIdentifier='" + identifier + '\'' +
                    ", responseNSU='" + nsu + '\'' +
                    ", responseSignature='" + signature + '\'' +
                    ", mapResponse=" + mapResponse +
                    ", response='" + response + '\'' +
                    '}';
        }else{
            // This layout adds card number, expiry date and the leftover map rendered as JSON
            // through MapJson.
            return "DatosRespuestaDirectPayment{" +
                    "responseAmount='" + amount + '\'' +
                    ", responseCurrency='" + currency + '\'' +
                    ", responseOrder='" + order + '\'' +
                    ", responseMerchantCode='" + merchantCode + '\'' +
                    ", responseTerminal='" + terminal + '\'' +
                    ", responseResponse='" + responseCode + '\'' +
                    ", responseAuthorisationCode='" + authorisationCode + '\'' +
                    ", responseTransactionType='" + transactionType + '\'' +
                    ", responseSecurePayment='" + securePayment + '\'' +
                    ", responseLanguage='" + language + '\'' +
                    ", responseCardNumber='" + cardNumber + '\'' +
                    ", responseCardType='" + cardType + '\'' +
                    ", responseMerchantData='" + merchantData + '\'' +
                    ", responseCardCountry='" + cardCountry + '\'' +
                    ", responseDate='" + date + '\'' +
                    ", responseHour='" + hour + '\'' +
                    ", responseIdentifier='" + identifier + '\'' +
                    ", responseNSU='" + nsu + '\'' +
                    ", responseSignature='" + signature + '\'' +
                    ", responseCardBrand='" + cardBrand + '\'' +
                    ", responseExpiryDate='" + expiryDate + '\'' +
                    ", mapResponse=" + mapResponse +
                    ", response='" + response + '\'' +
                    ", extraParams'" + MapJson.toJsonString(extraParams) +
                    '}';
        }
    }
}
