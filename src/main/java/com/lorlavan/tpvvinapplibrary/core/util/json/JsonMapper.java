package com.lorlavan.tpvvinapplibrary.core.util.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorlavan.tpvvinapplibrary.TPVVConfiguration;
import com.lorlavan.tpvvinapplibrary.core.model.SignedRequest;
import com.lorlavan.tpvvinapplibrary.core.util.hash.Sha256Hex;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase de utilidad para convertir objetos de la plantilla a json para ser enviados al cliente volley
 *
 * @param <T> Plantilla de clase a ser usada para el mapeo
 */
public final class JsonMapper<T> {
    /**
     * El tipo de objeto para la plantilla de clase
     */
    public final Class<T> type;

    /**
     * Convierte el objeto de plantilla en un formato json ejecutable en volley
     * @param t objeto desde el cual se se procede a hacer el toJson y luego se crea el JsonObject
     * @return Devuelve un nuevo JsonObject con el contenido del objeto de entrada de plantilla serializado .
     * @throws JSONException Posible acceso a excepci&oacute;n si el formato no es adecuado
     */
    public final JSONObject toJsonObject(T t) throws JSONException {
        // A fresh default Gson is built on each call, so no custom adapters or naming policies
        // apply.
        Gson gson = new GsonBuilder().create();

        // Serializing against the declared type makes the output follow that class's fields.
        return new JSONObject(gson.toJson(t, type));
    }

    /**
     * Devuelve un objeto json con el contenido firmado debido a la configuraci&oacute;n de los recursos de la aplicaci&oacute;n
     * para la licencia de uso del cliente.
     * @param t objeto desde el cual se se procede a hacer el toJson y luego se crea el JsonObject
     * @return Devuelve un nuevo JsonObject con el contenido del objeto de entrada de plantilla serializado .
     * @throws JSONException Posible acceso a excepci&oacute;n si el formato no es adecuado
     * @throws UnsupportedEncodingException Posivle acceso a excepci&oacute;n si el contenido de entrada no es correcto
     * @throws NoSuchAlgorithmException Posivle acceso a excepci&oacute;n si el contenido de entrada no es correcto
     */
    public final JSONObject toSignedJson(T t) throws JSONException, UnsupportedEncodingException, NoSuchAlgorithmException {
        //Coverting the object to a String
        String jsonString = (new JsonMapper<>(type)).toJsonObject(t).toString();
        //Signing the String
        String signature = Sha256Hex.sha256Hex(
                jsonString + TPVVConfiguration.getLicense()
        );
        //Getting the SignedRequest object
        SignedRequest request = new SignedRequest(
                signature,
                jsonString
        );
        // The signature is the SHA-256 hex of the exact JSON text followed by the license. That
        // same text is carried inside SignedRequest so the receiver can recompute it. Serializing
        // t again in any other way would break the match.
        return (new JsonMapper<>(SignedRequest.class)).toJsonObject(request);
    }

    /**
     * cls decides which class Gson serializes as in toJsonObject.
     */
    public JsonMapper(Class<T> cls) {
        type = cls;
    }
}
