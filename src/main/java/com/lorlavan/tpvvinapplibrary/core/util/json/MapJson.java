package com.lorlavan.tpvvinapplibrary.core.util.json;

import com.lorlavan.tpvvinapplibrary.TPVVConfiguration;
import com.lorlavan.tpvvinapplibrary.core.model.SignedRequest;
import com.lorlavan.tpvvinapplibrary.core.util.hash.Sha256Hex;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase de utilidad para convertir aquellas clases que necesitan ser pasadas como tipo java.util.HashMap a json para ser enviadas al cliente volley
 */
public final class MapJson {
    /**
     * Convierte el JSon de entrada a un objeto java.util.HashMap
     *
     * @param jsonString trama json que se desea convertir a un java.util.HashMap
     * @return Devuelve el objeto java.util.HashMap con los datos de la trama json de entrada
     */
    public static HashMap<String, String> parseMap(String jsonString) {
        //Campos se convertiran a HashMap: se corta por las comas que no estan dentro de un texto entre comillas
        String[] fields = jsonString.split(",(?=(?:(?:[^\"\\\\]|\\\\.)*\"(?:[^\"\\\\]|\\\\.)*\")*(?:[^\"\\\\]|\\\\.)*$)");
        // The comma split respects quoted text, including escaped quotes, but still cuts through
        // nested objects. splitNestedObjects rejoins them afterwards.
        HashMap<String, String> hashFields = new HashMap<>();

        //Si el campo contiene algún "{"
        List<String> fieldsList = new LinkedList<>(Arrays.asList(fields));
        for (int i = 0; i < fields.length; i++) {

            //Si por mala suerte ha caido aquí tb un hijo con un objeto etc...
            fieldsList = splitNestedObjects(fieldsList);
            break;
        }

        return fillMap(fieldsList, hashFields);
    }

    /**
     * Divide un objeto json en los sub-arrays de objetos embebidos para trabajar con ellos de forma indvidual
     *
     * @param fieldsList trama json que se desea convertir a un java.util.HashMap
     * @return Devuelve una lista json con los sub-arrays de los objetos embebidos del objeto java.util.HashMap
     */
    private static List<String> splitNestedObjects(List<String> fieldsList) {
        // Rejoins pieces of a nested object that the comma split broke apart, keeping order. For
        // example, "a":{"b":1 and "c":2} become "a":{"b":1,"c":2}. Other pieces pass through
        // unchanged.
        String parsedString;
        List<String> listTemporal;

        listTemporal = new LinkedList<>();

        String stringTemporal = "";
        boolean subvectorCompleted = false;
        for (Iterator<String> i = fieldsList.iterator(); i.hasNext(); ) {
            parsedString = i.next();
            //Hermano => en lugar de meterte en un vector vuelve a fieldsList
            if (!subvectorCompleted) {
                // More than one colon plus "{" marks a key whose value is an object. The outer
                // opening piece, such as {"id":"5", has one colon and passes through.
                String[] temp = parsedString.split(":");
                //El elemento contiene valores incluidos entre '{' ?
                if ((temp.length > 2) && (parsedString.contains("{"))     ) {

                    //Caso particular donde comienza y acaba el campo etc
                    if (parsedString.contains("}")) {

                        // An object that opens and closes within one piece needs no joining.
                        listTemporal.add(parsedString);
                    } else {

                        subvectorCompleted = true;
                        // Restores the comma removed by the split.
                        stringTemporal = parsedString + ",";
                    }
                } else {

                    listTemporal.add(parsedString);
                }
                //hermanos tb van a entrar aquí...
            } else {
                // The first later piece containing "}" closes the group, so only one nesting level
                // is rejoined.
                if (parsedString.contains("}")) {

                    stringTemporal += parsedString;
                    listTemporal.add(stringTemporal);

                    subvectorCompleted = false;
                } else {

                    stringTemporal += parsedString + ",";
                }
            }
        }
        // A group still open when the list ends is not added.
        return listTemporal;
    }

    /**
     * Construye el objeto java.util.HashMap a partir de un json
     *
     * @param fieldsList lista json
     * @param hashMap mapa de java.util.HashMap a llenar
     * @return Devuelve el objeto java.util.HashMap con los datos de la lista json de entrada
     */
    private static HashMap<String, String> fillMap(List<String> fieldsList, HashMap hashMap) {
        String fieldName;
        String fieldValue;
        // Pieces without a quote are skipped, and a repeated key keeps its last value. The name
        // runs from after the first quote up to the character before the closing quote. For
        // example, {"id":"5" yields id.
        for (String currentField : fieldsList) {
            //El elemento contiene '"' ?
            if (currentField.contains("\"")) {
                //Obtenemos el nombre del campo
                fieldName = currentField.substring(currentField.indexOf('"') + 1, currentField.indexOf(":") - 1);
                //Y su valor
                fieldValue = currentField.substring(currentField.indexOf(":") + 1, currentField.length());
                //El valor contiene "{" para indicar que es un objeto("{"): miramos si tiene también margenes cerrados
                if (fieldValue.contains("{") && fieldValue.contains("}")) {
                    //Si es así, el valor resultante será lo que abarcan los margenes
                    fieldValue = fieldValue.substring(fieldValue.indexOf("{"), fieldValue.indexOf("}") + 1);
                } else {

                    //Lo mismo ocurre si lo s cortamos por ","
                    if (fieldValue.contains("}")) {

                        //"fuucingField": "fuckingValue", en este caso, el separador es "," luego le quitamos el ultimo margen "
                        fieldValue = fieldValue.substring(0, fieldValue.indexOf("}"));
                    }

                    //Si su valor contiene '"' lo eliminamos del resultado
                    if (fieldValue.contains("\"")) {

                        // Drops everything from the first quote through the last char. So "7"},
                        // already cut to "7", yields 7. Unquoted numbers such as 12 stay as text.
                        fieldValue = fieldValue.substring(fieldValue.indexOf('"') + 1, fieldValue.length() - 1);
                    } else
                        if (fieldValue.equals("null")) {

                        //Y si tiene el string "null" como valor, hay que formalizar eso como un NULL de java
                        fieldValue = null;
                    }
                }

                // Stored values are always strings, or null for the literal null.
                hashMap.put(fieldName, fieldValue);
            }
        }

        return hashMap;
    }

    /**
     * Convierte los datos de un hashmap en una trama json en memoria
     *
     * @param map mapa de java.util.HashMap a convertirse a json
     * @return Devuelve una cadena con contenido json que contiene los datos del objeto java.util.HashMap de entrada
     */
    public static String toJsonString(HashMap<String, String> map) {
        // HashMap iteration order decides field order. The signature covers this exact string, so
        // it must be sent as built, not rebuilt.
        Iterator<Map.Entry<String, String>> i = map.entrySet().iterator();

        String jsonString = "";
        jsonString += "{";
        Map.Entry<String, String> pair;
        while (i.hasNext()) {
            pair = i.next();
            // No comma follows the last entry, and an empty map yields {}. A null value throws
            // NullPointerException at the contains check.
            if (i.hasNext()) {

                //Si contiene '{' -> Subobjeto
                if (pair.getValue().contains("{") && pair.getValue().contains("}")) {

                    // A value containing both braces is inserted raw as nested JSON.
                    jsonString += "\"" + pair.getKey() + "\"" + ":" + pair.getValue() + ",";
                } else {

                    // Backslashes are escaped before quotes so the backslashes added for quotes
                    // are not doubled. For example, a"b\ becomes a\"b\\.
                    jsonString += "\"" + pair.getKey() + "\"" + ":" + "\"" + pair.getValue().replace("\\", "\\\\").replace("\"", "\\\"") + "\"" + ",";
                }
            } else {
                //Si contiene '{' es por que es un fucking objeto etc etc
                if (pair.getValue().contains("{") && pair.getValue().contains("}")) {

                    jsonString += "\"" + pair.getKey() + "\"" + ":" + pair.getValue();
                } else {

                    jsonString += "\"" + pair.getKey() + "\"" + ":" + "\"" + pair.getValue().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
                }
            }
        }

        jsonString += "}";
        return jsonString;
    }

    /**
     * Convierte el mapa a json y lo devuelve firmado con la licencia de la aplicaci&oacute;n
     * @param hashmap mapa de java.util.HashMap a convertirse a json firmado
     * @return Devuelve un nuevo JsonObject con la firma y el contenido json del mapa de entrada
     * @throws JSONException Posible acceso a excepci&oacute;n si el contenido de entrada no es correcto
     * @throws UnsupportedEncodingException Posivle acceso a excepci&oacute;n si el contenido de entrada no es correcto
     * @throws NoSuchAlgorithmException Posivle acceso a excepci&oacute;n si el contenido de entrada no es correcto
     */
    public static JSONObject toSignedJson(HashMap<String, String> hashmap) throws JSONException, UnsupportedEncodingException, NoSuchAlgorithmException {
        // The text plus the license is signed, and that same text is sent alongside the signature.
        String jsonString = toJsonString(hashmap);
        String signature = Sha256Hex.sha256Hex(jsonString + TPVVConfiguration.getLicense());
        SignedRequest request = new SignedRequest(signature, jsonString);
        return new JsonMapper<>(SignedRequest.class).toJsonObject(request);
    }
}
