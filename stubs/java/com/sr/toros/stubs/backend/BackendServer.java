package com.sr.toros.stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend API server (the paths of network/ApiInterface), on 127.0.0.1:8089,
 * the address of the app's base_url setting. Every API answer is HTTP 200 with the envelope
 * {"status":200,"message":"...",...}; a failure carries another status (402: the account is signed
 * in on another device). Answers are computed from the seed data (Seed) and the request. It also
 * serves the catalogue's images (solid PNGs) and media (a short WAV tone), made at run time.
 * Tests drive its state through the public static calls below. Start it with start() or main().
 */
public final class BackendServer {

    public static final int PORT = 8089;
    public static final String BASE = "http://127.0.0.1:" + PORT + "/";

    /** A failed call: the envelope's status and message. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String message) {
            super(message, null, false, false);
            this.status = status;
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, Function<Map<String, String>, Map<String, Object>>> ROUTES = new HashMap<>();
    private static HttpServer server;
    private static Accounts accounts;
    private static Catalogue catalogue;
    private static final List<Map<String, String>> REQUESTS = new ArrayList<>();
    private static final Map<String, Integer> FAILING = new HashMap<>();
    private static byte[] wav;

    static {
        route("consumerLogin", f -> accounts.login(f));
        route("consumerRegistration", f -> accounts.register(f));
        route("forgotPassword", f -> accounts.forgotPassword(f));
        route("updatePassword", f -> accounts.updatePassword(f));
        route("updateConsumerData", f -> accounts.updateProfile(f));
        route("updateUserLanguage", f -> accounts.updateLanguage(f));
        route("consumerLogout", f -> accounts.logout(f));
        route("checkDeviceStatus", f -> accounts.deviceStatus(f));
        route("getLanguages", f -> accounts.languages());
        route("getCountries", f -> accounts.countries(true));
        route("getCountryNames", f -> accounts.countries(false));
        route("getPricing", f -> accounts.pricing(f));
        route("planChange", f -> accounts.planChange(f));
        route("upgradeConsumerPlan", f -> accounts.upgrade(f));
        route("cancelUpgradePlan", f -> accounts.cancelUpgrade(f));
        route("getSubscription", f -> accounts.subscription(f));
        route("getPromoCode", f -> accounts.promoCode(f));
        route("subscriptionForFreeDays", f -> accounts.freeDays(f));
        route("paymentInfoSaveBeforePurchase", f -> accounts.paymentInfo(f));
        route("paymentSuccess", f -> accounts.paymentSuccess(f));
        route("getChannels", f -> catalogue.channels(f));
        route("getEPG", f -> catalogue.epg(f));
        route("getVod", f -> catalogue.vod(f));
        route("getVodByCategoryId", f -> catalogue.vodByCategory(f));
        route("getSeries", f -> catalogue.series(f));
        route("getSeriesListByCategoryId", f -> catalogue.seriesByCategory(f));
        route("getSeriesDetails", f -> catalogue.seriesDetails(f));
        route("getSlider", f -> catalogue.slider(f));
        route("getUpcomingEvents", f -> catalogue.upcomingEvents(f));
        route("getEventDetails", f -> catalogue.eventDetails(f));
        route("searchContent", f -> catalogue.search(f));
        route("videoViews", f -> catalogue.videoViews(f));
        route("videoAnalyticsStart", f -> catalogue.analyticsStart("video", "videoKey", f));
        route("videoAnalyticsEnd", f -> catalogue.analyticsEnd("video", f));
        route("epgAnalyticsStart", f -> catalogue.analyticsStart("epg", "epgId", f));
        route("epgAnalyticsEnd", f -> catalogue.analyticsEnd("epg", f));
        route("channelAnalyticsStart", f -> catalogue.analyticsStart("channel", "channelKey", f));
        route("channelAnalyticsEnd", f -> catalogue.analyticsEnd("channel", f));
    }

    private BackendServer() {
    }

    private static void route(String path, Function<Map<String, String>, Map<String, Object>> handler) {
        ROUTES.put(path, handler);
    }

    public static void main(String[] args) {
        start();
    }

    /**
     * Starts the server once; later calls do nothing. A server left on the port by another class
     * loader of this process (another Robolectric sandbox) is asked to stop first, so that this
     * one's state serves; one of another process is waited for, up to five minutes.
     */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        if (accounts == null) {
            reset();
        }
        for (int attempt = 0; server == null; attempt++) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (BindException e) {
                if (attempt == 0) {
                    askToStop();
                } else if (attempt == 50) {
                    System.err.println("BackendServer: waiting for another process to free port " + PORT);
                } else if (attempt > 3000) {
                    throw new IllegalStateException("Port " + PORT + " is in use", e);
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        server.createContext("/", BackendServer::handle);
        server.start();
    }

    private static void askToStop() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(BASE + "_stop?pid=" + ProcessHandle.current().pid()).openConnection();
            c.setRequestMethod("POST");
            c.getResponseCode();
            c.disconnect();
        } catch (IOException ignored) {
            // nothing answers: the port frees itself or start() gives up
        }
    }

    /** Frees the port for a server of another class loader; a later start() here binds again. */
    private static synchronized void stopForOther() {
        HttpServer s = server;
        server = null;
        new Thread(() -> s.stop(0)).start();
    }

    // ---- Test-facing state calls -------------------------------------------------------------

    /** Back to the seed: seeded accounts only, no sessions, subscriptions, promo codes or records. */
    public static synchronized void reset() {
        accounts = new Accounts();
        catalogue = new Catalogue(accounts);
        REQUESTS.clear();
        FAILING.clear();
    }

    /**
     * Until cleared (httpCode null) or reset(): calls of the API path are recorded, then answered
     * with the HTTP status httpCode, or for 0 with a connection closed unanswered (a network failure).
     */
    public static synchronized void failRequests(String path, Integer httpCode) {
        if (httpCode == null) {
            FAILING.remove(path);
        } else {
            FAILING.put(path, httpCode);
        }
    }

    /** The last password mailed to the email (registration or forgotPassword), or null. */
    public static synchronized String issuedPassword(String email) {
        List<String> mails = accounts.mailbox.get(email.toLowerCase(Locale.ROOT));
        return mails == null ? null : mails.get(mails.size() - 1);
    }

    /** The account's consumerKey, or null. */
    public static synchronized String consumerKey(String email) {
        Accounts.Account a = accounts.byEmail.get(email.toLowerCase(Locale.ROOT));
        return a == null ? null : a.consumerKey;
    }

    /** Creates a promo code; codeType "freeDays", "discount" or "discountWithFreeDays". */
    public static synchronized void createPromoCode(String code, String codeType, int discount, int freeDays) {
        Accounts.Promo p = new Accounts.Promo();
        p.codeType = codeType;
        p.discount = discount;
        p.freeDays = freeDays;
        accounts.promos.put(code.toUpperCase(Locale.ROOT), p);
    }

    /**
     * Gives the account a subscription to plan planId ("1"-"3") that expires in days, with a
     * pending change to pendingPlanId (or none for null); returns the pending change's
     * upgradePlanId, or 0.
     */
    public static synchronized int createSubscription(String email, String planId, int days, String pendingPlanId) {
        return accounts.createSubscription(email, planId, days, pendingPlanId);
    }

    /** Moves the account's session to another device, as a sign-in there would. */
    public static synchronized void signInOnOtherDevice(String email) {
        accounts.sessions.put(consumerKey(email), "other-device");
    }

    /** The analytics calls recorded (videoViews, *AnalyticsStart/End): the form plus "call" and, on start, the key. */
    public static synchronized List<Map<String, String>> analytics() {
        return new ArrayList<>(catalogue.analytics);
    }

    /** Subscriptions paid (paymentSuccess, type "payment") or granted (subscriptionForFreeDays, type "freeDays"). */
    public static synchronized List<Map<String, String>> payments() {
        return new ArrayList<>(accounts.payments);
    }

    /** The forms posted to an API path, or the fetches of a media path, oldest first. */
    public static synchronized List<Map<String, String>> requests(String path) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> r : REQUESTS) {
            if (path.equals(r.get("path"))) {
                list.add(r);
            }
        }
        return list;
    }

    // ---- Helpers shared by Accounts and Catalogue ----------------------------------------------

    /** Now, as the host's clock gives it (Robolectric's clock when run inside a test). */
    static long now() {
        return System.currentTimeMillis();
    }

    static LocalDate today() {
        return Instant.ofEpochMilli(now()).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    static Map<String, Object> ok(String message, Object... keyValues) {
        Map<String, Object> m = map("status", 200, "message", message);
        m.putAll(map(keyValues));
        return m;
    }

    static Fail fail(int status, String message) {
        return new Fail(status, message);
    }

    static String str(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v.trim();
    }

    static int num(Map<String, String> f, String key, int def) {
        try {
            return Integer.parseInt(str(f, key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static String image(String kind, String id, String size) {
        return BASE + "images/" + kind + "/" + id + "/" + size + ".png";
    }

    static Map<String, Object> images(String kind, String id) {
        return map("_300170", image(kind, id, "300x170"), "_650368", image(kind, id, "650x368"),
                "_800600", image(kind, id, "800x600"), "_1440810", image(kind, id, "1440x810"));
    }

    static String media(String name) {
        return BASE + "media/" + name + ".wav";
    }

    // ---- HTTP ----------------------------------------------------------------------------------

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.startsWith("images/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.startsWith("media/")) {
                // A fetch of media is recorded as a request of its path with no form.
                Map<String, String> fetch = new LinkedHashMap<>();
                fetch.put("path", path);
                synchronized (BackendServer.class) {
                    REQUESTS.add(fetch);
                }
                sendMedia(ex);
            } else if (path.startsWith("events/") && Catalogue.eventTitle(path.substring(7)) != null) {
                send(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>" + Catalogue.eventTitle(path.substring(7))
                        + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("_stop") && ("pid=" + ProcessHandle.current().pid()).equals(ex.getRequestURI().getQuery())) {
                send(ex, 200, "text/plain", new byte[0]);
                stopForOther();
            } else if (ROUTES.containsKey(path)) {
                Map<String, String> form = form(read(ex.getRequestBody()), ex.getRequestHeaders().getFirst("Content-Type"));
                Integer failure = failure(path, form);
                if (failure != null) {
                    if (failure == 0) {
                        ex.close();
                    } else {
                        send(ex, failure, "text/plain", "Failed".getBytes(StandardCharsets.UTF_8));
                    }
                    return;
                }
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(call(path, form)).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The HTTP failure set for the path, after recording the request; null where it is not failing. */
    private static synchronized Integer failure(String path, Map<String, String> form) {
        Integer code = FAILING.get(path);
        if (code != null) {
            Map<String, String> request = new LinkedHashMap<>(form);
            request.put("path", path);
            REQUESTS.add(request);
        }
        return code;
    }

    private static synchronized Map<String, Object> call(String path, Map<String, String> form) {
        Map<String, String> request = new LinkedHashMap<>(form);
        request.put("path", path);
        REQUESTS.add(request);
        try {
            return ROUTES.get(path).apply(form);
        } catch (Fail f) {
            return map("status", f.status, "message", f.getMessage());
        }
    }

    /** A form body, or a JSON object body, as a map of strings. */
    private static Map<String, String> form(String body, String contentType) {
        Map<String, String> f = new LinkedHashMap<>();
        if (contentType != null && contentType.contains("json") && body.trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(body).getAsJsonObject().entrySet()) {
                f.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
            return f;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                f.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return f;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A solid PNG for /images/<kind>/<id>/<w>x<h>.png: a tenth of the size, one colour per item. */
    private static byte[] png(String path) throws IOException {
        String item = path.substring(0, path.lastIndexOf('/'));
        String[] size = path.substring(item.length() + 1, path.length() - 4).split("x");
        int w = 16;
        int h = 9;
        try {
            w = Math.max(4, Math.min(200, Integer.parseInt(size[0]) / 10));
            h = Math.max(4, Math.min(200, Integer.parseInt(size[1]) / 10));
        } catch (RuntimeException ignored) {
            // a name without a size gets the default
        }
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((item.hashCode() & 0xffff) / 65536f, 0.55f, 0.8f);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Every media name plays the same one-second 440 Hz tone (8 kHz, 16-bit mono WAV); byte ranges are honoured. */
    private static void sendMedia(HttpExchange ex) throws IOException {
        if (wav == null) {
            int rate = 8000;
            ByteBuffer b = ByteBuffer.allocate(44 + rate * 2).order(ByteOrder.LITTLE_ENDIAN);
            b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + rate * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                    .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                    .putShort((short) 2).putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(rate * 2);
            for (int i = 0; i < rate; i++) {
                b.putShort((short) (Math.sin(2 * Math.PI * 440 * i / rate) * 8000));
            }
            wav = b.array();
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.matches("bytes=\\d+-\\d*")) {
            send(ex, 200, "audio/wav", wav);
            return;
        }
        String[] r = range.substring(6).split("-", -1);
        int from = (int) Math.min(Long.parseLong(r[0]), wav.length);
        int to = r[1].isEmpty() ? wav.length - 1 : (int) Math.min(Long.parseLong(r[1]), wav.length - 1);
        if (from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + wav.length);
            send(ex, 416, "audio/wav", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + wav.length);
        byte[] part = new byte[to - from + 1];
        System.arraycopy(wav, from, part, 0, part.length);
        send(ex, 206, "audio/wav", part);
    }
}
