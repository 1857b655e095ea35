/*
 * Covers the plan screen, coupon checks and card payment through the payment library, reading back
 * what BackendServer and PaymentGateway saw. setUp runs before each test: it gets an English
 * context, starts PaymentGateway, calls signedIn for ANA and stores her email. Card tests chain
 * openPlans, startPayment and payByCard. The plan screen starts WebViewPaymentActivity,
 * PostingWebView keeps the form it posts, and payByCard sends that form and the card form over
 * HttpURLConnection. The last tests call library classes (DirectPaymentTask, MapJson,
 * PaymentComponentCallback, DefaultDispatcher, TPVV) directly, with no card page.
 */
package com.sr.toros.mobile;

import static com.sr.toros.mobile.TestUtil.ANA;
import static com.sr.toros.mobile.TestUtil.click;
import static com.sr.toros.mobile.TestUtil.signedIn;
import static com.sr.toros.mobile.TestUtil.startWithEnglish;
import static com.sr.toros.mobile.TestUtil.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorlavan.tpvvinapplibrary.BaseOperation;
import com.lorlavan.tpvvinapplibrary.ConfigProvider;
import com.lorlavan.tpvvinapplibrary.DefaultDispatcher;
import com.lorlavan.tpvvinapplibrary.ErrorResponse;
import com.lorlavan.tpvvinapplibrary.TPVV;
import com.lorlavan.tpvvinapplibrary.TPVVConfiguration;
import com.lorlavan.tpvvinapplibrary.core.PaymentComponent;
import com.lorlavan.tpvvinapplibrary.core.model.ResponseMessage;
import com.lorlavan.tpvvinapplibrary.core.util.json.MapJson;
import com.lorlavan.tpvvinapplibrary.directPayment.core.operation.DirectPaymentTask;
import com.lorlavan.tpvvinapplibrary.directPayment.params.DirectPaymentParams;
import com.lorlavan.tpvvinapplibrary.network.PaymentComponentCallback;
import com.lorlavan.tpvvinapplibrary.webviewPayment.WebViewPaymentActivity;
import com.sr.toros.mobile.constants.AppConstants;
import com.sr.toros.mobile.model.SubscriptionPlanModel;
import com.sr.toros.mobile.sharedprefs.SharedPrefUtils;
import com.sr.toros.stubs.backend.BackendServer;
import com.sr.toros.stubs.gateway.PaymentGateway;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plans, coupons and card payment on ChoosePlanActivity, through the payment library, against the
 * backend and gateway stand-ins. A Robolectric WebView loads nothing, so the test does the
 * browser's part: it posts the library's form to the card page, submits the card form, and hands
 * the gateway's redirect to the library's WebViewClient.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaymentTest.PostingWebView.class)
public class PaymentTest {

    /** Keeps what the library posts, which Robolectric's WebView drops. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Stays null until the library calls postUrl, so browser() polls it to learn that the
         * payment screen has posted its form.
         */
        String postedUrl;
        /**
         * The raw form body. payByCard resends it to the card page, and
         * moduleIsSentUnderItsOwnKeyWithExtraParams parses it.
         */
        byte[] postedData;

        /**
         * Replaces WebView.postUrl, so the call is only recorded and nothing loads. A second call
         * overwrites the first.
         */
        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = postData;
        }
    }

    /**
     * Set from startWithEnglish in setUp, then used for intents, shared preferences and system
     * services.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        // The context comes first because signedIn and SharedPrefUtils both need it.
        context = startWithEnglish();
        PaymentGateway.start();
        signedIn(context, ANA);
        SharedPrefUtils.setStringPreference(context, "email", ANA);
    }

    private ChoosePlanActivity openPlans() {
        // The default screen uses the home item type. Tests that need another item type build
        // their own intent for the overload.
        return openPlans(new Intent(context, ChoosePlanActivity.class)
                .putExtra(AppConstants.INTENT_ITEM_TYPE, AppConstants.ITEM_TYPE_HOME));
    }

    private ChoosePlanActivity openPlans(Intent intent) {
        // Added to every intent, including callers' own, so the plan screen always opens as signed
        // in.
        intent.putExtra("USER_LOGGED_IN", true);
        ChoosePlanActivity activity = Robolectric.buildActivity(ChoosePlanActivity.class, intent).setup().get();
        // Plans arrive from getPricing after setup. Without this wait, callers'
        // rvPlans.getChildAt(0) would find no row.
        waitFor(() -> activity.rvPlans.getChildCount() > 0);
        return activity;
    }

    private void applyCoupon(ChoosePlanActivity activity, String code) {
        activity.etCouponCode.setText(code);
        click(activity.btnApplyCouponCode);
        // This only waits for the overlay to hide. An error text can show later, which is why
        // shortAndUnknownCouponsAreRefused waits again on couponCodeError.
        waitFor(() -> activity.loading.getVisibility() == View.GONE);
    }

    /** Continue on the plan screen: the library opens its payment screen. */
    private WebViewPaymentActivity startPayment(ChoosePlanActivity activity) {
        click(activity.btnContinue);
        // This takes the intent off Robolectric's queue of started activities, so later calls only
        // see newer starts.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewPaymentActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run a started activity by itself. Building it with setup runs its
        // creation, which is where the library posts its form.
        return Robolectric.buildActivity(WebViewPaymentActivity.class, started).setup().get();
    }

    private static PostingWebView browser(WebViewPaymentActivity payment) {
        // Shadow.extract yields PostingWebView because the class's @Config registers it as
        // WebView's shadow.
        PostingWebView browser = Shadow.extract(payment.findViewById(R.id.wv_webviewPayment));
        waitFor(() -> browser.postedUrl != null);
        return browser;
    }

    private static HttpURLConnection post(URL url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Redirects are not followed, so payByCard can read the 302 and its Location itself.
        connection.setInstanceFollowRedirects(false);
        // With setDoOutput(true), HttpURLConnection sends the request as a POST.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(form.getBytes(UTF_8));
        return connection;
    }

    /** The browser's part: card page, card form, and the redirect handed to the WebViewClient. */
    private static void payByCard(WebViewPaymentActivity payment) throws IOException {
        PostingWebView browser = browser(payment);
        URL cardPage = new URL(browser.postedUrl);
        // The library's own body goes unchanged to the card page, as a browser would post it, and
        // the reply is read as HTML.
        String html = new String(post(cardPage, new String(browser.postedData, UTF_8)).getInputStream().readAllBytes(), UTF_8);
        // The first action attribute in the page is taken as the card form's target. The assert
        // prints the HTML if none is found.
        Matcher action = Pattern.compile("action=\"([^\"]*)\"").matcher(html);
        assertTrue(html, action.find());
        // The card fields come first, and each hidden input of the page is appended after them.
        StringBuilder form = new StringBuilder("pan=4548810000000003&expiry=2812&cvv=123");
        // This matches only inputs written with type, name and value in that order. An input
        // written otherwise is left out of the form.
        Matcher hidden = Pattern.compile("type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(html);
        while (hidden.find()) {
            // "&amp;" is replaced last, so "&amp;lt;" becomes the literal "&lt;" and is not
            // decoded a second time into "<".
            String value = hidden.group(2).replace("&quot;", "\"").replace("&lt;", "<")
                    .replace("&gt;", ">").replace("&amp;", "&");
            form.append('&').append(hidden.group(1)).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        URL submit = new URL(cardPage, action.group(1));
        HttpURLConnection reply = post(submit, form.toString());
        // getResponseCode sends the request. A 302 is expected because redirects are not followed.
        assertEquals(302, reply.getResponseCode());
        WebView webView = payment.findViewById(R.id.wv_webviewPayment);
        // The Location is resolved against the submit URL and handed to the library's
        // WebViewClient as if the WebView had navigated there. The next line checks that this ends
        // the payment screen.
        browser.getWebViewClient().shouldOverrideUrlLoading(webView, new URL(submit, reply.getHeaderField("Location")).toString());
        assertTrue(payment.isFinishing());
    }

    private static String alertText() {
        // This reads the newest dialog shown anywhere, which assumes the alert layout holds
        // tv_message.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
    }

    @Test
    public void plansOfTheFirstCountryAreShown() {
        ChoosePlanActivity activity = openPlans();

        assertEquals("Spain", SharedPrefUtils.getStringPreference(context, "countryName"));
        assertEquals("Spain", BackendServer.requests("getPricing").get(0).get("country"));
        // Three plans are listed, and the first row shows the €9.99 price.
        assertEquals(3, activity.rvPlans.getAdapter().getItemCount());
        TextView price = activity.rvPlans.getChildAt(0).findViewById(R.id.tv_plan_price);
        assertEquals("€9.99", price.getText().toString());
    }

    @Test
    public void shortAndUnknownCouponsAreRefused() {
        ChoosePlanActivity activity = openPlans();

        // Four characters are refused on the device with coupon_code_err_2, and no getPromoCode
        // request is sent. "NOSUCH1" is long enough to be sent and is refused by the server.
        applyCoupon(activity, "AB12");
        assertEquals(activity.getString(R.string.coupon_code_err_2), activity.couponCodeError.getText().toString());
        assertTrue(BackendServer.requests("getPromoCode").isEmpty());

        applyCoupon(activity, "NOSUCH1");
        // The server's refusal text shows only after the overlay hides, so it needs its own wait.
        waitFor(() -> activity.couponCodeError.getVisibility() == View.VISIBLE);
        assertEquals("This promo code is not valid.", activity.couponCodeError.getText().toString());
        assertEquals(activity.getResources().getColor(android.R.color.holo_red_light), activity.couponCodeError.getCurrentTextColor());
    }

    @Test
    public void freeDaysCouponSubscribesWithoutPayment() {
        BackendServer.createPromoCode("FREE30DAYS", "freeDays", 0, 30);
        ChoosePlanActivity activity = openPlans();

        // The code is entered in lower case yet still finds FREE30DAYS, and the payment records
        // the upper-case code.
        applyCoupon(activity, "free30days");
        // The message is built from free_subscription_message, the day count 30, the days string
        // and a full stop.
        assertEquals(activity.getString(R.string.free_subscription_message) + " 30 " + activity.getString(R.string.days) + ".",
                activity.couponCodeError.getText().toString());
        click(activity.btnContinue);
        // No payment screen opens; Continue ends the plan screen directly.
        waitFor(activity::isFinishing);

        List<Map<String, String>> payments = BackendServer.payments();
        assertEquals("freeDays", payments.get(0).get("type"));
        assertEquals("FREE30DAYS", payments.get(0).get("promoCode"));
        assertEquals(activity.getString(R.string.payment_success), activity.loadingMessage.getText().toString());
        // This is the same result code that approvedCardPaymentIsRecorded expects after a card
        // payment.
        assertEquals(15, shadowOf(activity).getResultCode());
    }

    @Test
    public void freeDaysCouponOpensASeriesEpisodeAsAVideo() {
        BackendServer.createPromoCode("FREE30DAYS", "freeDays", 0, 30);
        // An episode item with isDrm 1. Its bumper and DRM proxy URLs should reach the player
        // intent.
        String episode = "{\"episodeTitle\":\"Pilot\",\"streamingURL\":\"" + BackendServer.BASE + "media/pilot.mpd\","
                + "\"isDrm\":1,\"drmProxyURL\":\"" + BackendServer.BASE + "drm\",\"bumperVideoURL\":\"" + BackendServer.BASE + "media/bumper.mp4\"}";
        ChoosePlanActivity activity = openPlans(new Intent(context, ChoosePlanActivity.class)
                .putExtra(AppConstants.INTENT_ITEM_TYPE, AppConstants.ITEM_TYPE_SERIES_EPISODE)
                .putExtra(AppConstants.INTENT_ITEM, episode));

        applyCoupon(activity, "FREE30DAYS");
        click(activity.btnContinue);
        waitFor(activity::isFinishing);

        // The player is started once the plan screen finishes. The next line expects ITEM_TYPE
        // "Video", although the screen was opened with a series-episode item type.
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("Video", player.getStringExtra("ITEM_TYPE"));
        assertEquals(BackendServer.BASE + "media/bumper.mp4", player.getStringExtra("BUMPER_VIDEO_URL"));
        assertEquals(BackendServer.BASE + "drm", player.getStringExtra("DRM_PROXY_URL"));
        assertTrue(player.getBooleanExtra("DRM_ENABLED", false));
    }

    @Test
    public void discountCouponIsPaidOnAPriceWithADecimalComma() {
        BackendServer.createPromoCode("SAVE20NOW", "discount", 20, 0);
        ChoosePlanActivity activity = openPlans();
        applyCoupon(activity, "SAVE20NOW");

        // The first plan as a server writing a decimal comma sends it, chosen
        Gson gson = new Gson();
        // The plan is round-tripped through Gson with its price string "9.99" swapped for "12,50".
        // With a 20% discount, 12.50 × 0.8 = 10.00, shown as "€10.00" and sent as the amount
        // "1000".
        SubscriptionPlanModel.PlanItem plan = gson.fromJson(gson.toJson(activity.plans.get(0))
                .replace("\"9.99\"", "\"12,50\""), SubscriptionPlanModel.PlanItem.class);
        // The altered plan is passed straight to onPlanSelected, with the first row's view.
        activity.onPlanSelected(activity.rvPlans.getChildAt(0), plan, 0);
        assertTrue(activity.couponCodeError.getText().toString().endsWith(" : €10.00"));
        click(activity.btnContinue);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewPaymentActivity.class.getName(), started.getComponent().getClassName());
        // The amount is read back from TPVVConfiguration's static value, set before the payment
        // screen starts.
        assertEquals("1000", TPVVConfiguration.getAmount());
    }

    @Test
    public void failedCouponLookupHidesTheOverlayWithAnAlert() {
        ChoosePlanActivity activity = openPlans();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored after the offline step.
        NetworkInfo network = cm.getActiveNetworkInfo();

        // Offline, then a connection closed unanswered, then an HTTP error
        shadowOf(cm).setActiveNetworkInfo(null);
        applyCoupon(activity, "SAVE20NOW");
        assertEquals(activity.getString(R.string.request_failed), alertText());
        // Each alert is dismissed before the next try.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(cm).setActiveNetworkInfo(network);
        // Per the comment above, 0 closes the connection unanswered and 500 answers with an HTTP
        // error.
        BackendServer.failRequests("getPromoCode", 0);
        applyCoupon(activity, "SAVE20NOW");
        assertEquals(activity.getString(R.string.request_failed), alertText());
        ShadowDialog.getLatestDialog().dismiss();
        BackendServer.failRequests("getPromoCode", 500);
        applyCoupon(activity, "SAVE20NOW");
        // isShowing proves this alert is a new one. The text alone would also match the dismissed
        // ones.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.request_failed), alertText());
    }

    @Test
    public void declinedCardPaymentShowsTheGatewayError() throws IOException {
        ChoosePlanActivity activity = openPlans();

        payByCard(startPayment(activity));
        // The alert appears after the gateway's redirect has been handed to the WebViewClient.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        // The alert format is "Error Code : ", the code, a blank line, then the description.
        assertEquals("Error Code : 78\n\n0190", alertText());
        // This runs three seconds of main-looper time to show that nothing delayed ends the plan
        // screen after a decline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(activity.isFinishing());
        assertTrue(BackendServer.payments().isEmpty());
    }

    @Test
    public void approvedCardPaymentIsRecorded() throws IOException {
        // This is set before the screen opens. Without it the gateway declines, as
        // declinedCardPaymentShowsTheGatewayError expects.
        PaymentGateway.approveNextPayment();
        ChoosePlanActivity activity = openPlans();

        payByCard(startPayment(activity));
        waitFor(activity::isFinishing);

        Map<String, String> payment = BackendServer.payments().get(0);
        // The order is saved by a call of its own, sent on Continue, that nothing waits for
        waitFor(() -> !BackendServer.requests("paymentInfoSaveBeforePurchase").isEmpty());
        // The order sent with paymentInfoSaveBeforePurchase must match the recorded Ds_Order.
        String order = BackendServer.requests("paymentInfoSaveBeforePurchase").get(0).get("DS_MERCHANT_ORDER");
        assertEquals(order, payment.get("Ds_Order"));
        // "999" is the first plan's €9.99 in cents.
        assertEquals("999", payment.get("Ds_Amount"));
        assertFalse(payment.get("Ds_Merchant_Cof_Txnid").isEmpty());
        assertEquals(activity.getString(R.string.payment_success), activity.loadingMessage.getText().toString());
        assertEquals(15, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("PAYMENT_SUCCESS", false));
    }

    @Test
    public void backOnTheCardPageCancelsThePayment() {
        ChoosePlanActivity activity = openPlans();
        WebViewPaymentActivity payment = startPayment(activity);
        // Waiting for the post means back is pressed once the card page has been requested.
        browser(payment);

        payment.onBackPressed();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        assertTrue(payment.isFinishing());
        // Cancelling ends the payment screen with an alert, and nothing is recorded as paid.
        assertEquals("Error Code : 5549\n\nOPERATION_CANCELLED", alertText());
        assertTrue(BackendServer.payments().isEmpty());
    }

    @Test
    public void directPaymentIsDeclined() {
        // With no plan screen involved, each setting the task reads is put on TPVVConfiguration
        // directly.
        TPVVConfiguration.setLicense("TPVV_LICENSE_PLACEHOLDER");
        TPVVConfiguration.setEnvironment(Integer.toString(2)); // built at runtime, as a stored setting is
        TPVVConfiguration.setFuc("MERCHANT_FUC_PLACEHOLDER");
        TPVVConfiguration.setTerminal("01");
        TPVVConfiguration.setCurrency("978");
        TPVVConfiguration.setOrder("1234-DIRECT1");
        TPVVConfiguration.setAmount("999");
        TPVVConfiguration.setOperationType("0");
        TPVVConfiguration.setIdentifier("REQUIRED");
        TPVVConfiguration.setExtraParams(null);
        // Slot 0 takes a success and slot 1 an error. An array lets the anonymous callback write
        // to a local.
        DirectPaymentTask.CallbackResult[] outcome = new DirectPaymentTask.CallbackResult[2];

        ConfigProvider.getInstance().execute(new DirectPaymentTask(PaymentComponent.create(context)),
                new DirectPaymentTask.RequestHolder(new DirectPaymentParams("4548810000000003", "2812", "123")),
                new BaseOperation.ResultCallback<DirectPaymentTask.CallbackResult>() {
                    @Override
                    public void onSuccess(DirectPaymentTask.CallbackResult response) {
                        outcome[0] = response;
                    }

                    @Override
                    public void onError(DirectPaymentTask.CallbackResult response) {
                        outcome[1] = response;
                    }
                });
        // Either callback ends the wait. The asserts below then require that only onError ran.
        waitFor(() -> outcome[0] != null || outcome[1] != null);

        assertNull(outcome[0]);
        // A declined direct payment reports the same code and description as the web payment path.
        assertEquals("78", outcome[1].error.getCode());
        assertEquals("0190", outcome[1].error.getDesc());
    }

    @Test
    public void gatewayReplyWithACommaInItsDescriptionIsRead() {
        // A comma inside a quoted value must not split it. The nested datosRespuesta object comes
        // back as a string that parseMap reads again.
        HashMap<String, String> reply = MapJson.parseMap("{\"code\":\"0\",\"desc\":\"Denied, card expired\","
                + "\"datosRespuesta\":{\"Ds_Order\":\"1234-DIRECT1\",\"Ds_Response\":\"0190\"}}");

        assertEquals("0", reply.get("code"));
        assertEquals("Denied, card expired", reply.get("desc"));
        assertEquals("0190", MapJson.parseMap(reply.get("datosRespuesta")).get("Ds_Response"));
    }

    @Test
    public void signReplyOfAnotherShapeIsAMappingError() {
        List<Object> errors = new ArrayList<>();
        // The callback's own onError is expected to receive an ErrorResponse.
        PaymentComponentCallback callback = new PaymentComponentCallback(null, new PaymentComponent.ObjectCallback() {
            @Override
            public void onSuccess(Object response) {
            }

            @Override
            public void onError(Object error) {
                errors.add(error);
            }
        });
        ResponseMessage reply = new ResponseMessage();

        // Code "0" with a "result" field of another shape, and then a null message, each give
        // MAPPING_ERROR with no success call.
        reply.message = "{\"code\":\"0\",\"desc\":\"OK\",\"result\":\"signed\"}";
        callback.onSuccess(reply);
        reply.message = null;
        callback.onSuccess(reply);

        assertEquals(2, errors.size());
        assertEquals("MAPPING_ERROR", ((ErrorResponse) errors.get(0)).getDesc());
        assertEquals("MAPPING_ERROR", ((ErrorResponse) errors.get(1)).getDesc());
    }

    @Test
    public void aThirdOperationWaitsItsTurn() {
        // Task 1 adds its number only after the latch opens. So the list [1, 2, 3] holds only if
        // tasks 2 and 3 start after task 1 ends.
        DefaultDispatcher dispatcher = new DefaultDispatcher();
        CountDownLatch firstMayEnd = new CountDownLatch(1);
        List<Integer> ran = Collections.synchronizedList(new ArrayList<>());

        dispatcher.runInBackground(() -> {
            try {
                // The timeout keeps a stuck task from hanging the test. If the wait times out, 1
                // is still added.
                firstMayEnd.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            ran.add(1);
        });
        dispatcher.runInBackground(() -> ran.add(2));
        dispatcher.runInBackground(() -> ran.add(3));
        firstMayEnd.countDown();

        waitFor(() -> ran.size() == 3);
        assertEquals(Arrays.asList(1, 2, 3), ran);
    }

    @Test
    public void moduleIsSentUnderItsOwnKeyWithExtraParams() throws Exception {
        // TPVV.doWebViewPayment is called directly, so its configuration is set here and not by
        // the plan screen.
        TPVVConfiguration.setLicense("TPVV_LICENSE_PLACEHOLDER");
        TPVVConfiguration.setEnvironment("2");
        TPVVConfiguration.setTerminal("01");
        TPVVConfiguration.setCurrency("978");
        TPVVConfiguration.setFuc("MERCHANT_FUC_PLACEHOLDER");
        HashMap<String, String> extraParams = new HashMap<>();
        extraParams.put("Ds_Merchant_Cof_Ini", "S");

        ChoosePlanActivity activity = openPlans();
        TPVV.doWebViewPayment(activity, "1234-MODULE1", 999.0, "0", "REQUIRED", "", extraParams, null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Building the payment activity makes the library post, and browser waits for that post.
        String form = new String(browser(Robolectric.buildActivity(WebViewPaymentActivity.class, started).setup().get()).postedData, UTF_8);

        // The JSON is the URL-decoded text between "parametros=" and "&firma=" in the posted body.
        JSONObject parameters = new JSONObject(URLDecoder.decode(form.substring("parametros=".length(), form.indexOf("&firma=")), "UTF-8"));
        assertEquals("PSis_Android", parameters.getString("Ds_Merchant_Module"));
        // The module goes under its own key, no Ds_Merchant_Titular is sent, and the extra
        // parameter is merged in.
        assertFalse(parameters.has("Ds_Merchant_Titular"));
        assertEquals("S", parameters.getString("Ds_Merchant_Cof_Ini"));
    }
}
