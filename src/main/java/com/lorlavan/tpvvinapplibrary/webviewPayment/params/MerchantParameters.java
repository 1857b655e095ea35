package com.lorlavan.tpvvinapplibrary.webviewPayment.params;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/** Objeto donde se definen todos los campos necesarios para enviar datos a lorlavan */
public final class MerchantParameters {

    /** Tipo de Operación. */
    @SerializedName(value = "Ds_Merchant_TransactionType")
    public String transactionType;

    /** Importe de la venta. */
    @SerializedName(value = "Ds_Merchant_Amount")
    public String amount;

    /** Moneda del pedido. */
    @SerializedName(value = "Ds_Merchant_Currency")
    public String currency;

    /** Número de Pedido. */
    @SerializedName(value = "Ds_Merchant_Order")
    public String order;

    /** Código de Comercio. (FUC). */
    @SerializedName(value = "Ds_Merchant_MerchantCode")
    public String merchantCode;

    /** Número de terminal. */
    @SerializedName(value = "Ds_Merchant_Terminal")
    public String terminal;

    /**
     * Redirect address for a successful payment. It is filled with the placeholder "REDIR_URL_OK"
     * when none is configured, so it is never null when the request is built.
     */
    @SerializedName(value = "Ds_Merchant_UrlOK")
    public String urlOk;

    /**
     * Redirect address for a failed payment. It falls back to "REDIR_URL_KO" in the same way.
     */
    @SerializedName(value = "Ds_Merchant_UrlKO")
    public String urlKo;

    /**
     * Set only when the configuration supplies a value; otherwise it stays null and is left out of
     * the map-built body.
     */
    @SerializedName(value = "Ds_Merchant_MerchantURL")
    public String merchantUrl;

    /** Código de idioma del cliente. */
    @SerializedName(value = "Ds_Merchant_ConsumerLanguage")
    public String consumerLanguage;

    /**
     * Never assigned while the request is built, so it reaches the map only if set elsewhere.
     */
    @SerializedName(value = "Ds_Merchant_MerchantSignature")
    public String merchantSignature;

    @SerializedName(value = "Ds_Merchant_MerchantData")
    public String merchantData;

    /**
     * Always sent as the lowercase text "true" or "false", defaulting to "false".
     */
    @SerializedName(value = "Ds_Merchant_DirectPayment")
    public String directPayment;

    @SerializedName(value = "Ds_Merchant_Group")
    public String group;

    @SerializedName(value = "Ds_Merchant_Identifier")
    public String identifier;

    @SerializedName(value = "Ds_Merchant_Titular")
    public String titular;

    @SerializedName(value = "Ds_Merchant_ProductDescription")
    public String productDescription;

    @SerializedName(value = "Ds_Merchant_MerchantName")
    public String merchantName;

    /** Identificador del módulo */
    @SerializedName(value = "Ds_Merchant_Module")
    public String module;

    /** Indicador de método de pago */
    @SerializedName(value = "Ds_Merchant_PayMethods")
    public String payMethods;

    /** Descripción del comercio. */
    @SerializedName(value = "Ds_merchant_MerchantDescriptor")
    public String merchantDescriptor;

    /**
     * This has no SerializedName. It holds extra keys parsed from the configured JSON, and null
     * means none were configured. Whether it is null decides which body-building path is used.
     */
    public HashMap<String, String> extraParams;

    /**
     * Every instance starts with this module tag, so the module field is never null unless
     * cleared.
     */
    public MerchantParameters() {
        this.module = "PSis_Android";
    }
}
