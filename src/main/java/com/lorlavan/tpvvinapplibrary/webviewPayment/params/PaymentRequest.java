package com.lorlavan.tpvvinapplibrary.webviewPayment.params;

import com.google.gson.annotations.SerializedName;

/** Objeto donde definimos el objeto que se envía al servidor. */
public class PaymentRequest {

    /** Código de comercio (FUC). */
    @SerializedName(value = "fuc")
    public String fuc;

    /** Número de terminal. */
    @SerializedName(value = "terminal")
    public String terminal;

    /** Nombre de paquete de la aplicación. */
    @SerializedName(value = "bundle")
    public String bundle;

    /** Tipo de sistema operativo bajo el cual se llama al servicio. */
    @SerializedName(value = "so")
    public String operatingSystem;

    /**
     * Library version reported to the server. It is fixed by the constructor.
     */
    @SerializedName(value = "version")
    public String version;

    /** Campo donde se definen todos los campos necesarios para enviar datos a lorlavan. */
    @SerializedName(value = "parametros")
    public MerchantParameters parameters;

    /**
     * Fixes only the system and version. The fuc, terminal, bundle and parameters fields must be
     * filled by the caller.
     */
    public PaymentRequest() {
        this.operatingSystem = "Android";
        this.version = "2.2.1";
    }
}
