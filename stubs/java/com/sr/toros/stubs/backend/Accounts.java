package com.sr.toros.stubs.backend;

import static com.sr.toros.stubs.backend.BackendServer.fail;
import static com.sr.toros.stubs.backend.BackendServer.map;
import static com.sr.toros.stubs.backend.BackendServer.ok;
import static com.sr.toros.stubs.backend.BackendServer.str;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the backend's account side: consumers, their device sessions, passwords (mailed
 * through a mailbox that tests read), profile and language, countries, plans, promo codes,
 * subscriptions and payments. One instance holds the state until BackendServer resets it.
 */
final class Accounts {

    /** A consumer account. */
    static final class Account {
        String email, password, firstName, lastName, postCode, country, language, consumerKey;
    }

    /** A subscription: plan, the country that prices it, expiry and an optional pending plan change. */
    static final class Subscription {
        String[] plan, country;
        String price;
        LocalDate expiry;
        String[] upgradePlan;
        int upgradePlanId;
    }

    /** A promo code: codeType, discount, freeDays, and the consumers who used it. */
    static final class Promo {
        String codeType;
        int discount, freeDays;
        final Set<String> usedBy = new HashSet<>();
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    final Map<String, Account> byEmail = new LinkedHashMap<>();
    final Map<String, Account> byKey = new HashMap<>();
    /** consumerKey -> the device holding its session. */
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, Subscription> subscriptions = new HashMap<>();
    final Map<String, Promo> promos = new HashMap<>();
    /** email -> every password mailed to it, oldest first. */
    final Map<String, List<String>> mailbox = new HashMap<>();
    /** Orders announced by paymentInfoSaveBeforePurchase, and orders already turned into subscriptions. */
    final Map<String, Map<String, String>> pendingOrders = new HashMap<>();
    final Set<String> paidOrders = new HashSet<>();
    final List<Map<String, String>> payments = new ArrayList<>();
    private int nextUpgradeId = 500;

    Accounts() {
        for (String[] a : Seed.ACCOUNTS) {
            add(a[0], a[1], a[2], a[3], a[4], a[5], a[6]);
        }
    }

    private Account add(String email, String password, String first, String last, String postCode,
                        String country, String language) {
        Account a = new Account();
        a.email = email;
        a.password = password;
        a.firstName = first;
        a.lastName = last;
        a.postCode = postCode;
        a.country = country;
        a.language = language;
        a.consumerKey = "CK" + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
        byEmail.put(email.toLowerCase(Locale.ROOT), a);
        byKey.put(a.consumerKey, a);
        return a;
    }

    static String device(Map<String, String> f) {
        return str(f, "deviceMacAddress") + "/" + str(f, "deviceSerialNumber");
    }

    Account consumer(Map<String, String> f) {
        Account a = byKey.get(str(f, "consumerKey"));
        if (a == null) {
            throw fail(401, "Your session has expired. Please sign in again.");
        }
        return a;
    }

    /** The consumer's subscription if it is still running today, else null. */
    Subscription active(String consumerKey) {
        Subscription s = subscriptions.get(consumerKey);
        return s != null && !s.expiry.isBefore(BackendServer.today()) ? s : null;
    }

    boolean subscribed(Map<String, String> f) {
        return active(str(f, "consumerKey")) != null;
    }

    private String newPassword(String email) {
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        mailbox.computeIfAbsent(email.toLowerCase(Locale.ROOT), k -> new ArrayList<>()).add(sb.toString());
        return sb.toString();
    }

    private Map<String, Object> loginResults(Account a, Map<String, String> f) {
        String platformId = "1";
        for (String[] p : Seed.PLATFORMS) {
            if (p[0].equals(str(f, "deviceType"))) {
                platformId = p[1];
            }
        }
        return map("appLogo", map("logo", BackendServer.image("logo", "toros", "300x170")),
                "platformId", platformId, "firstName", a.firstName, "lastName", a.lastName,
                "email", a.email, "consumerKey", a.consumerKey, "country", a.country,
                "postCode", a.postCode, "subscriptionStatus", active(a.consumerKey) != null);
    }

    Map<String, Object> login(Map<String, String> f) {
        String email = str(f, "email");
        if (email.isEmpty() || str(f, "password").isEmpty()) {
            throw fail(400, "Enter your email and password.");
        }
        Account a = byEmail.get(email.toLowerCase(Locale.ROOT));
        if (a == null || !a.password.equals(str(f, "password"))) {
            throw fail(401, "The email or password is incorrect.");
        }
        String holder = sessions.get(a.consumerKey);
        if (holder != null && !holder.equals(device(f)) && !"yes".equalsIgnoreCase(str(f, "forcedLogin"))) {
            throw fail(402, "This account is signed in on another device. Sign in on this device instead?");
        }
        sessions.put(a.consumerKey, device(f));
        return ok("Signed in.", "results", loginResults(a, f));
    }

    Map<String, Object> register(Map<String, String> f) {
        String email = str(f, "email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw fail(400, "Enter a valid email address.");
        }
        if (str(f, "firstName").isEmpty() || str(f, "lastName").isEmpty()) {
            throw fail(400, "Enter your first and last name.");
        }
        String[] country = country(str(f, "country_name"));
        if (country == null) {
            country = country(str(f, "country"));
        }
        if (country == null) {
            throw fail(400, "Choose your country.");
        }
        if (byEmail.containsKey(email.toLowerCase(Locale.ROOT))) {
            throw fail(409, "An account with this email already exists.");
        }
        Account a = add(email, newPassword(email), str(f, "firstName"), str(f, "lastName"),
                str(f, "postCode"), country[0], language(str(f, "languageKey"), "English")[1]);
        sessions.put(a.consumerKey, device(f));
        return ok("Your account is ready. Your password has been sent to " + email + ".",
                "results", loginResults(a, f));
    }

    Map<String, Object> forgotPassword(Map<String, String> f) {
        Account a = byEmail.get(str(f, "email").toLowerCase(Locale.ROOT));
        if (a == null) {
            throw fail(404, "No account uses this email.");
        }
        a.password = newPassword(a.email);
        return ok("A new password has been sent to " + a.email + ".");
    }

    Map<String, Object> updatePassword(Map<String, String> f) {
        Account a = consumer(f);
        String newPassword = str(f, "newPassword");
        if (!a.password.equals(str(f, "oldPassword"))) {
            throw fail(400, "The old password is incorrect.");
        }
        if (newPassword.length() < 6) {
            throw fail(400, "The new password must have at least 6 characters.");
        }
        if (!newPassword.equals(str(f, "confirmPassword"))) {
            throw fail(400, "The new passwords do not match.");
        }
        a.password = newPassword;
        return ok("Your password has been changed.");
    }

    Map<String, Object> updateProfile(Map<String, String> f) {
        Account a = consumer(f);
        if (f.containsKey("firstName") && str(f, "firstName").isEmpty()
                || f.containsKey("lastName") && str(f, "lastName").isEmpty()) {
            throw fail(400, "Enter your first and last name.");
        }
        a.firstName = f.containsKey("firstName") ? str(f, "firstName") : a.firstName;
        a.lastName = f.containsKey("lastName") ? str(f, "lastName") : a.lastName;
        a.postCode = f.containsKey("postCode") ? str(f, "postCode") : a.postCode;
        return ok("Your profile has been updated.", "results", map("firstName", a.firstName,
                "lastName", a.lastName, "postCode", a.postCode, "email", a.email));
    }

    Map<String, Object> updateLanguage(Map<String, String> f) {
        Account a = consumer(f);
        String[] language = language(str(f, "languageName"), null);
        if (language == null) {
            throw fail(400, "This language is not available.");
        }
        a.language = language[1];
        return ok("Your language has been updated.", "results", map("languageKay", language[0], "language", language[1]));
    }

    Map<String, Object> logout(Map<String, String> f) {
        Account a = consumer(f);
        if (device(f).equals(sessions.get(a.consumerKey))) {
            sessions.remove(a.consumerKey);
        }
        return ok("Signed out.");
    }

    Map<String, Object> deviceStatus(Map<String, String> f) {
        Account a = consumer(f);
        String holder = sessions.get(a.consumerKey);
        if (holder == null) {
            throw fail(401, "You have been signed out.");
        }
        if (!holder.equals(device(f))) {
            throw fail(402, "Your account has been signed in on another device.");
        }
        return ok("This device is signed in.", "results", map("subscriptionStatus", active(a.consumerKey) != null));
    }

    /** A language found by key or name (any case), else def's language, else null. */
    static String[] language(String keyOrName, String def) {
        for (String[] l : Seed.LANGUAGES) {
            if (l[0].equalsIgnoreCase(keyOrName) || l[1].equalsIgnoreCase(keyOrName)) {
                return l;
            }
        }
        return def == null ? null : language(def, null);
    }

    static String[] country(String name) {
        for (String[] c : Seed.COUNTRIES) {
            if (c[0].equalsIgnoreCase(name)) {
                return c;
            }
        }
        return null;
    }

    Map<String, Object> languages() {
        List<Object> list = new ArrayList<>();
        for (String[] l : Seed.LANGUAGES) {
            list.add(map("languageKay", l[0], "language", l[1]));
        }
        return ok("Languages.", "results", list);
    }

    Map<String, Object> countries(boolean withPlansOnly) {
        List<Object> list = new ArrayList<>();
        for (String[] c : Seed.COUNTRIES) {
            if (!withPlansOnly || c[1] != null) {
                list.add(map("countryName", c[0]));
            }
        }
        return ok("Countries.", "countryItems", list);
    }

    static String[] plan(String id) {
        for (String[] p : Seed.PLANS) {
            if (p[0].equals(id)) {
                return p;
            }
        }
        return null;
    }

    private static String[] plan(Map<String, String> f) {
        String[] plan = plan(str(f, "priceId"));
        if (plan == null || !plan[1].equals(str(f, "packageId"))) {
            throw fail(400, "This plan is not available.");
        }
        return plan;
    }

    /** The plan as the app's plan items show it, priced in the country's currency and described in the language. */
    static Map<String, Object> planItem(String[] p, String[] country, String languageKey, boolean withGatewayCode) {
        String[] text = Seed.PLAN_TEXT[0];
        for (String[] t : Seed.PLAN_TEXT) {
            if (t[0].equalsIgnoreCase(languageKey)) {
                text = t;
            }
        }
        boolean one = p[3].equals("1");
        String unit = p[2].equals("year") ? text[one ? 4 : 5] : text[one ? 2 : 3];
        Map<String, Object> m = map("id", p[0], "packageId", p[1],
                "price", price(p, country), "currency", country[1],
                "description", String.format(text[1], p[3] + " " + unit), "period", p[2], "periodValue", p[3]);
        if (withGatewayCode) {
            m.put("currencyCode", country[2]);
        }
        return m;
    }

    static String price(String[] plan, String[] country) {
        return "GBP".equals(country[1]) ? plan[5] : plan[4];
    }

    /** The account's country if plans are sold there, else the first seeded one: it sets the currency. */
    private static String[] currencyCountry(Account a) {
        String[] c = country(a.country);
        return c != null && c[1] != null ? c : Seed.COUNTRIES[0];
    }

    private static String[] sellingCountry(String name) {
        String[] country = country(name);
        if (country == null || country[1] == null) {
            throw fail(404, "No plans are available in your country.");
        }
        return country;
    }

    Map<String, Object> pricing(Map<String, String> f) {
        String[] country = sellingCountry(str(f, "country"));
        List<Object> list = new ArrayList<>();
        for (String[] p : Seed.PLANS) {
            list.add(planItem(p, country, str(f, "languageKey"), true));
        }
        return ok("Plans.", "plans", list);
    }

    private Subscription requireActive(Account a) {
        Subscription s = active(a.consumerKey);
        if (s == null) {
            throw fail(404, "You have no active subscription.");
        }
        return s;
    }

    Map<String, Object> planChange(Map<String, String> f) {
        Account a = consumer(f);
        Subscription s = requireActive(a);
        String[] country = sellingCountry(f.containsKey("country") ? str(f, "country") : a.country);
        List<Object> list = new ArrayList<>();
        for (String[] p : Seed.PLANS) {
            if (!p[0].equals(s.plan[0])) {
                list.add(planItem(p, country, str(f, "languageKey"), false));
            }
        }
        return ok("Plans you can change to.", "plans", list);
    }

    Map<String, Object> upgrade(Map<String, String> f) {
        Account a = consumer(f);
        Subscription s = requireActive(a);
        String[] plan = plan(f);
        if (plan[0].equals(s.plan[0])) {
            throw fail(400, "This is already your plan.");
        }
        s.upgradePlan = plan;
        s.upgradePlanId = ++nextUpgradeId;
        return ok("Your plan will change on " + s.expiry + ".");
    }

    Map<String, Object> cancelUpgrade(Map<String, String> f) {
        Subscription s = requireActive(consumer(f));
        if (s.upgradePlan == null || !String.valueOf(s.upgradePlanId).equals(str(f, "upgradePlanId"))) {
            throw fail(404, "There is no such plan change.");
        }
        s.upgradePlan = null;
        return ok("The plan change has been cancelled.");
    }

    Map<String, Object> subscription(Map<String, String> f) {
        Account a = consumer(f);
        Subscription s = requireActive(a);
        Map<String, Object> r = map("expiryDate", s.expiry.toString(), "currency", s.country[1],
                "price", s.price, "period", s.plan[2], "periodValue", s.plan[3]);
        if (s.upgradePlan != null) {
            Map<String, Object> up = planItem(s.upgradePlan, s.country, str(f, "languageKey"), false);
            up.put("id", String.valueOf(s.upgradePlanId));
            r.put("upgradePlan", up);
        }
        return ok("Subscription.", "results", r);
    }

    private Promo promo(Account a, String code) {
        Promo p = promos.get(code.toUpperCase(Locale.ROOT));
        if (p == null) {
            throw fail(404, "This promo code is not valid.");
        }
        if (p.usedBy.contains(a.consumerKey)) {
            throw fail(409, "You have already used this promo code.");
        }
        return p;
    }

    Map<String, Object> promoCode(Map<String, String> f) {
        Promo p = promo(consumer(f), str(f, "promoCode"));
        return ok("Promo code applied.", "result", map("codeType", p.codeType,
                "discount", String.valueOf(p.discount), "freeDays", String.valueOf(p.freeDays)));
    }

    /** Starts the consumer's subscription to the plan, or extends the running one by the same time. */
    private Subscription subscribe(Account a, String[] plan, LocalDate expiryFromToday) {
        Subscription old = active(a.consumerKey);
        Subscription s = new Subscription();
        s.plan = plan;
        s.country = currencyCountry(a);
        s.price = price(plan, s.country);
        s.expiry = expiryFromToday;
        if (old != null && old.expiry.isAfter(BackendServer.today())) {
            s.expiry = expiryFromToday.plusDays(old.expiry.toEpochDay() - BackendServer.today().toEpochDay());
        }
        subscriptions.put(a.consumerKey, s);
        return s;
    }

    private void recordPayment(String type, Account a, Map<String, String> f) {
        Map<String, String> p = new LinkedHashMap<>(f);
        p.put("type", type);
        p.put("email", a.email);
        payments.add(p);
    }

    Map<String, Object> freeDays(Map<String, String> f) {
        Account a = consumer(f);
        Promo p = promo(a, str(f, "promoCode"));
        if (p.freeDays <= 0 || !p.codeType.toLowerCase(Locale.ROOT).contains("freedays")) {
            throw fail(400, "This promo code gives no free days.");
        }
        String[] plan = plan(f);
        p.usedBy.add(a.consumerKey);
        Subscription s = subscribe(a, plan, BackendServer.today().plusDays(p.freeDays));
        recordPayment("freeDays", a, f);
        return ok("Your free subscription runs until " + s.expiry + ".");
    }

    Map<String, Object> paymentInfo(Map<String, String> f) {
        Account a = consumer(f);
        plan(f);
        if (str(f, "DS_MERCHANT_ORDER").isEmpty()) {
            throw fail(400, "The order number is missing.");
        }
        Map<String, String> order = new LinkedHashMap<>(f);
        order.put("email", a.email);
        pendingOrders.put(str(f, "DS_MERCHANT_ORDER"), order);
        return ok("Payment information saved.");
    }

    Map<String, Object> paymentSuccess(Map<String, String> f) {
        Account a = consumer(f);
        String[] plan = plan(f);
        String order = str(f, "Ds_Order");
        if (order.isEmpty() || str(f, "Ds_AuthorisationCode").isEmpty()) {
            throw fail(400, "The payment was not authorised.");
        }
        if (paidOrders.contains(order)) {
            throw fail(409, "This order has already been processed.");
        }
        Promo promo = str(f, "promoCode").isEmpty() ? null : promo(a, str(f, "promoCode"));
        paidOrders.add(order);
        if (promo != null) {
            promo.usedBy.add(a.consumerKey);
        }
        LocalDate today = BackendServer.today();
        int n = Integer.parseInt(plan[3]);
        Subscription s = subscribe(a, plan, plan[2].equals("year") ? today.plusYears(n) : today.plusMonths(n));
        recordPayment("payment", a, f);
        pendingOrders.remove(order);
        return ok("Payment received. Your subscription runs until " + s.expiry + ".");
    }

    /** Test call: a subscription to the plan that ends in the given days, with an optional pending change. */
    int createSubscription(String email, String planId, int days, String pendingPlanId) {
        Account a = byEmail.get(email.toLowerCase(Locale.ROOT));
        subscriptions.remove(a.consumerKey);
        Subscription s = subscribe(a, plan(planId), BackendServer.today().plusDays(days));
        if (pendingPlanId != null) {
            s.upgradePlan = plan(pendingPlanId);
            s.upgradePlanId = ++nextUpgradeId;
        }
        return s.upgradePlan == null ? 0 : s.upgradePlanId;
    }
}
