package com.lorlavan.tpvvinapplibrary.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * Clase de mapeo del mensaje devuelto al hacer uso del cliente volley
 */
public class ResponseMessage {
    /**
     * Firma del documento
     */
    @SuppressWarnings("unused")
    @SerializedName("firma")
    private String signature;

    /**
     * Trama correspondiente a un objeto JSon formateado en caracteres
     */
    @SerializedName("mensaje")
    public String message;
}
