/*
 * Imitates a card payment gateway over HTTPS: handle routes each request path to the sign step,
 * the card page, the card form's submission or a direct payment. Each of these checks a SHA-256
 * signature of the message plus the merchant's licence. Unlike a real gateway, no card is ever
 * sent to a bank: every payment is declined with 0190. The exceptions are payments covered by
 * approveNextPayment, which raises a shared count that pay and directPayment each use up once.
 */
package com.sr.toros.stubs.gateway;

import com.lorlavan.tpvvinapplibrary.core.util.hash.Sha256Hex;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the card payment gateway that the payment library calls: a billing service, not
 * rebuilt. It checks each request's signature (SHA-256 of the message and the merchant's licence),
 * answers the sign step, serves a card page and redirects to the merchant's KO address: every
 * payment is declined (unpaid), and so is a direct payment. Only a test's own call to
 * {@link #approveNextPayment()} has the next payment approved.
 *
 * It listens over HTTPS on 127.0.0.1:443 for the host names the library's URLs name; the JVM maps
 * them to this machine (-Djdk.net.hosts.file) and trusts its key store (-Djavax.net.ssl.trustStore),
 * which build-tools/gateway-keystore.sh makes with keytool.
 */
public final class PaymentGateway {
    /** Merchant code (FUC) to the licence it signs with. */
    private static final Map<String, String> LICENSES = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpsServer server;
    private static int approvals;

    static {
        LICENSES.put("MERCHANT_FUC_PLACEHOLDER", "TPVV_LICENSE_PLACEHOLDER");
    }

    private PaymentGateway() {
    }

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), password);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", PaymentGateway::handle);
        https.start();
        server = https;
    }

    /** Has the next card or direct payment approved, once. */
    public static synchronized void approveNextPayment() {
        approvals++;
    }

    private static synchronized boolean takeApproval() {
        if (approvals == 0) {
            return false;
        }
        approvals--;
        return true;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            switch (exchange.getRequestURI().getPath()) {
                case "/sis/virtualControllerV2/generaFirmaPagoVirtual":
                    signPayment(exchange, body);
                    break;
                case "/sis/realizarPago":
                    cardPage(exchange, body);
                    break;
                case "/sis/pagar":
                    pay(exchange, body);
                    break;
                case "/sis/virtualControllerV2/pagoVirtual":
                    directPayment(exchange, body);
                    break;
                default:
                    send(exchange, 404, "text/plain", "Not found");
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 400, "text/plain", "Bad request: " + e);
        }
    }

    /** Sign step: checks the request and signs its parameters for the card page. */
    private static void signPayment(HttpExchange exchange, String body) throws IOException, JSONException {
        JSONObject request = new JSONObject(body);
        String message = request.getString("mensaje");
        JSONObject parameters = object(new JSONObject(message), "parametros");
        String license = LICENSES.get(parameters.optString("Ds_Merchant_MerchantCode"));
        JSONObject reply = new JSONObject();
        if (!signedBy(license, message, request.optString("firma"))) {
            reply.put("code", "9999").put("desc", "INVALID_SIGNATURE");
        } else {
            String signed = parameters.toString();
            reply.put("code", "0").put("desc", "OK").put("result", new JSONObject()
                    .put("parametros", signed).put("firma", Sha256Hex.sha256Hex(signed + license)));
        }
        sendSigned(exchange, reply.toString(), license);
    }

    /** The card page for signed parameters. */
    private static void cardPage(HttpExchange exchange, String body) throws IOException, JSONException {
        Map<String, String> form = parseForm(body);
        JSONObject parameters = signedParameters(form);
        if (parameters == null) {
            send(exchange, 403, "text/html", "<html><body><p>Invalid signature</p></body></html>");
            return;
        }
        send(exchange, 200, "text/html", "<html><body><h1>Card payment</h1>"
                + "<p>Order " + escape(parameters.optString("Ds_Merchant_Order")) + ": "
                + escape(parameters.optString("Ds_Merchant_Amount")) + " cents</p>"
                + "<form method=\"post\" action=\"/sis/pagar\">"
                + "<input type=\"hidden\" name=\"parametros\" value=\"" + escape(form.get("parametros")) + "\">"
                + "<input type=\"hidden\" name=\"firma\" value=\"" + escape(form.get("firma")) + "\">"
                + "<input name=\"pan\"><input name=\"expiry\"><input name=\"cvv\">"
                + "<input type=\"submit\" value=\"Pay\"></form></body></html>");
    }

    /** The card form's submission: redirects to the merchant's OK or KO address with the result. */
    private static void pay(HttpExchange exchange, String body) throws IOException, JSONException {
        Map<String, String> form = parseForm(body);
        JSONObject parameters = signedParameters(form);
        if (parameters == null) {
            send(exchange, 403, "text/html", "<html><body><p>Invalid signature</p></body></html>");
            return;
        }
        // The outcome depends only on the approval count; the pan, expiry and cvv fields are never
        // validated. A real gateway authorises or declines according to the card and its issuer.
        boolean approved = takeApproval();
        Map<String, String> result = result(approved, parameters.optString("Ds_Merchant_Amount"),
                parameters.optString("Ds_Merchant_Currency"), parameters.optString("Ds_Merchant_Order"),
                parameters.optString("Ds_Merchant_MerchantCode"), parameters.optString("Ds_Merchant_Terminal"),
                parameters.optString("Ds_Merchant_TransactionType"), parameters.optString("Ds_Merchant_Identifier"),
                form.get("pan"), form.get("expiry"));
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : result.entrySet()) {
            query.append(query.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        String target = parameters.optString(approved ? "Ds_Merchant_UrlOK" : "Ds_Merchant_UrlKO");
        exchange.getResponseHeaders().set("Location", target + "?" + query);
        send(exchange, 302, "text/plain", "");
    }

    /** Direct payment: the card data comes with the request; the reply is the gateway's flat JSON. */
    private static void directPayment(HttpExchange exchange, String body) throws IOException, JSONException {
        JSONObject request = new JSONObject(body);
        String message = request.getString("mensaje");
        JSONObject data = object(new JSONObject(message), "datosPeticion");
        String license = LICENSES.get(data.optString("DS_MERCHANT_MERCHANTCODE"));
        JSONObject reply = new JSONObject();
        if (!signedBy(license, message, request.optString("firma"))) {
            reply.put("code", "9999").put("desc", "INVALID_SIGNATURE");
        } else {
            // As in pay, the card number and expiry date given here are only echoed back, never
            // checked, and only a pending approval decides the outcome.
            Map<String, String> result = result(takeApproval(), data.optString("DS_MERCHANT_AMOUNT"),
                    data.optString("DS_MERCHANT_CURRENCY"), data.optString("DS_MERCHANT_ORDER"),
                    data.optString("DS_MERCHANT_MERCHANTCODE"), data.optString("DS_MERCHANT_TERMINAL"),
                    data.optString("DS_MERCHANT_TRANSACTIONTYPE"), data.optString("DS_MERCHANT_IDENTIFIER"),
                    data.optString("DS_MERCHANT_PAN"), data.optString("DS_MERCHANT_EXPIRYDATE"));
            reply.put("code", "0").put("desc", "OK").put("datosRespuesta", new JSONObject(result));
        }
        sendSigned(exchange, reply.toString(), license);
    }

    /** A payment's result values: approved with an authorisation code, or declined (0190). */
    private static Map<String, String> result(boolean approved, String amount, String currency, String order,
                                              String merchant, String terminal, String type, String identifier,
                                              String pan, String expiry) {
        Map<String, String> result = new LinkedHashMap<>();
        result.put("Ds_Amount", amount);
        result.put("Ds_Currency", currency);
        result.put("Ds_Order", order);
        result.put("Ds_MerchantCode", merchant);
        result.put("Ds_Terminal", terminal);
        result.put("Ds_TransactionType", type);
        result.put("Ds_Response", approved ? "0000" : "0190");
        // The authorisation code, and below it the card identifier and transaction id, are random
        // digits generated here, not values issued by a bank.
        result.put("Ds_AuthorisationCode", approved ? digits(6) : "");
        String last4 = pan != null && pan.length() >= 4 ? pan.substring(pan.length() - 4) : "";
        result.put("Ds_Card_Number", "************" + last4);
        result.put("Ds_ExpiryDate", expiry != null ? expiry : "");
        if (approved) {
            // These three values are the same for every approved payment, whatever card was
            // entered, whereas a real gateway reports the country, brand and type of the card
            // actually used.
            result.put("Ds_Card_Country", "724");
            result.put("Ds_Card_Brand", "1");
            result.put("Ds_Card_Type", "C");
            result.put("Ds_Merchant_Identifier", "REQUIRED".equals(identifier) ? digits(16) : identifier);
            result.put("Ds_Merchant_Cof_Txnid", digits(15));
        }
        return result;
    }

    /** The parameters of a card form whose signature is the gateway's own, else null. */
    private static JSONObject signedParameters(Map<String, String> form) throws JSONException {
        String signed = form.get("parametros");
        if (signed == null) {
            return null;
        }
        JSONObject parameters = new JSONObject(signed);
        String license = LICENSES.get(parameters.optString("Ds_Merchant_MerchantCode"));
        return signedBy(license, signed, form.get("firma")) ? parameters : null;
    }

    private static boolean signedBy(String license, String text, String signature) {
        return license != null && Sha256Hex.sha256Hex(text + license).equals(signature);
    }

    /** A member that the library sends either as a nested object or as JSON text. */
    private static JSONObject object(JSONObject parent, String name) throws JSONException {
        Object value = parent.get(name);
        return value instanceof JSONObject ? (JSONObject) value : new JSONObject(value.toString());
    }

    private static void sendSigned(HttpExchange exchange, String message, String license) throws IOException, JSONException {
        JSONObject reply = new JSONObject()
                .put("firma", license != null ? Sha256Hex.sha256Hex(message + license) : "")
                .put("mensaje", message);
        send(exchange, 200, "application/json; charset=utf-8", reply.toString());
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String digits(int count) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < count; i++) {
            digits.append(RANDOM.nextInt(10));
        }
        return digits.toString();
    }
}
