/*
 * Runs sign-in and the flows around it under Robolectric against BackendServer: the sign-in form,
 * sign-up, password reset, the DeviceStatusCheck service and sign-out from search. setUp starts a
 * freshly reset server with English as the language. Each test builds the activities it needs.
 * Robolectric records intents instead of launching them, so a test passes an intent to the next
 * activity by hand and delivers its result back with receiveResult. Outcomes are read from three
 * places: the SharedPrefUtils preferences, the requests BackendServer recorded, and the dialogs,
 * result codes and intents the activities leave. The private helpers fill fields, submit the form
 * and wait for the next alert dialog.
 */
package com.sr.toros.mobile;

import static com.sr.toros.mobile.TestUtil.ANA;
import static com.sr.toros.mobile.TestUtil.click;
import static com.sr.toros.mobile.TestUtil.current;
import static com.sr.toros.mobile.TestUtil.row;
import static com.sr.toros.mobile.TestUtil.signedIn;
import static com.sr.toros.mobile.TestUtil.startWithEnglish;
import static com.sr.toros.mobile.TestUtil.visible;
import static com.sr.toros.mobile.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.sr.toros.mobile.constants.AppConstants;
import com.sr.toros.mobile.fragment.SearchFragment;
import com.sr.toros.mobile.sharedprefs.SharedPrefUtils;
import com.sr.toros.stubs.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Sign-in, sign-up, password reset, the device status check and sign-out, against the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The application context from startWithEnglish, used to read and write the preferences under
     * test.
     */
    private Context context;

    @Before
    public void setUp() {
        context = startWithEnglish();
        // Stores the language id next to the language name that startWithEnglish sets.
        SharedPrefUtils.setStringPreference(context, "langId", "en");
    }

    /**
     * A null origin leaves SIGN_IN_FROM out, which is the no-origin case some tests check.
     */
    private SignInActivity openSignIn(String from) {
        Intent intent = new Intent(context, SignInActivity.class);
        if (from != null) {
            intent.putExtra("SIGN_IN_FROM", from);
        }
        return Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
    }

    /**
     * Sets the text directly, with no key events, so any validation runs only on submit.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Goes through click so the work the button posts also runs before the helper returns.
     */
    private static void signIn(SignInActivity activity, String email, String password) {
        type(activity, R.id.et_email, email);
        type(activity, R.id.et_password, password);
        click(activity.findViewById(R.id.btn_signin));
    }

    /**
     * Requiring isShowing keeps a dialog dismissed earlier in the test from counting. The wait
     * lasts until a new one is up.
     */
    private static Dialog waitForDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void signInStoresTheProfileStartsTheStatusCheckAndAnswersItsOrigin() {
        // The search-fragment origin decides which result code the finished sign-in answers with.
        SignInActivity activity = openSignIn(AppConstants.REDIRECT_TO_SIGN_IN_FROM_SEARCH_FRAGMENT);
        signIn(activity, ANA, "toros123");
        // The login answer arrives asynchronously. The activity finishes only after handling it.
        waitFor(activity::isFinishing);

        // The result code expected for the search origin is 20.
        assertEquals(20, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("LOGIN_DATA").contains(ANA));
        assertTrue(SharedPrefUtils.getBooleanPreference(context, "userLogin", false));
        assertEquals(BackendServer.consumerKey(ANA), SharedPrefUtils.getStringPreference(context, "consumerKey"));
        assertEquals("Ana", SharedPrefUtils.getStringPreference(context, "firstName"));
        assertEquals("Spain", SharedPrefUtils.getStringPreference(context, "countryName"));
        assertEquals("2", SharedPrefUtils.getStringPreference(context, "platformId"));
        // A successful sign-in also starts the device status check service.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(DeviceStatusCheck.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void invalidFormIsRefusedWithoutARequest() {
        SignInActivity activity = openSignIn(null);
        EditText email = activity.findViewById(R.id.et_email);
        EditText password = activity.findViewById(R.id.et_password);

        // The email has no domain and the password is too short, so each field gets its own error.
        signIn(activity, "ana.garcia@", "toros");
        assertEquals(activity.getString(R.string.valid_email_address_error), email.getError().toString());
        assertEquals(activity.getString(R.string.password_length_error), password.getError().toString());

        // Empty fields give the email error again, and a different password error than the length
        // one.
        signIn(activity, "", "");
        assertEquals(activity.getString(R.string.valid_email_address_error), email.getError().toString());
        assertEquals(activity.getString(R.string.valid_password_error), password.getError().toString());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_signin).getVisibility());
        assertTrue(BackendServer.requests("consumerLogin").isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        SignInActivity activity = openSignIn(null);
        signIn(activity, ANA, "wrong-password");

        Dialog dialog = waitForDialog();
        // The dialog shows the message text from the server's answer.
        assertEquals("The email or password is incorrect.", text(dialog, R.id.tv_message));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_signin).getVisibility());
        assertFalse(activity.isFinishing());
        assertFalse(SharedPrefUtils.getBooleanPreference(context, "userLogin", false));
    }

    @Test
    public void failedSignInGivesTheButtonBackWithAnAlert() {
        SignInActivity activity = openSignIn(null);
        // The current network is kept so it can be restored after the offline attempt.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();

        // Offline, then an HTTP error, then a connection closed unanswered
        shadowOf(cm).setActiveNetworkInfo(null);
        signIn(activity, ANA, "toros123");
        assertSignInFailed(activity);
        // Restored, so the next two attempts reach the server and fail there.
        shadowOf(cm).setActiveNetworkInfo(network);
        // An HTTP 500 answer.
        BackendServer.failRequests("consumerLogin", 500);
        signIn(activity, ANA, "toros123");
        assertSignInFailed(activity);
        // Status 0 closes the connection without an answer.
        BackendServer.failRequests("consumerLogin", 0);
        signIn(activity, ANA, "toros123");
        assertSignInFailed(activity);
        assertFalse(SharedPrefUtils.getBooleanPreference(context, "userLogin", false));
    }

    /**
     * Checks the alert and that the form is usable again, then closes the alert with its neutral
     * button so the next waitForDialog waits for a new dialog.
     */
    private static void assertSignInFailed(SignInActivity activity) {
        Dialog dialog = waitForDialog();
        assertEquals(activity.getString(R.string.request_failed), text(dialog, R.id.tv_message));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_signin).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pb_login).getVisibility());
        click(dialog.findViewById(R.id.btn_neutral));
    }

    @Test
    public void sessionOnAnotherDeviceAsksThenForcesTheLogin() {
        // Set before signing in, so the login answer reports a session already open on another
        // device.
        BackendServer.signInOnOtherDevice(ANA);
        SignInActivity activity = openSignIn(AppConstants.REDIRECT_TO_SIGN_IN_FROM_HOME);
        signIn(activity, ANA, "toros123");

        Dialog dialog = waitForDialog();
        assertEquals("This account is signed in on another device. Sign in on this device instead?", text(dialog, R.id.tv_message));
        // Nothing is stored while the question is open.
        assertFalse(SharedPrefUtils.getBooleanPreference(context, "userLogin", false));
        // Confirming sends a second consumerLogin with forcedLogin "yes", the request checked at
        // index 1.
        click(dialog.findViewById(R.id.btn_positive));

        waitFor(activity::isFinishing);
        assertEquals(HomeActivity.RESULT_CODE, shadowOf(activity).getResultCode());
        assertTrue(SharedPrefUtils.getBooleanPreference(context, "userLogin", false));
        assertEquals("yes", BackendServer.requests("consumerLogin").get(1).get("forcedLogin"));
    }

    @Test
    public void plansButtonAndSignUpLinkOpenTheirScreensWithoutAnOrigin() {
        SignInActivity activity = openSignIn(null);

        click(activity.findViewById(R.id.btn_choose_plan));
        Intent plans = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChoosePlanActivity.class.getName(), plans.getComponent().getClassName());
        assertEquals(AppConstants.ITEM_TYPE_SIGN_IN, plans.getStringExtra(AppConstants.INTENT_ITEM_TYPE));
        // The default is true, so false here means the extra is present and false.
        assertFalse(plans.getBooleanExtra("USER_LOGGED_IN", true));

        click(activity.findViewById(R.id.tv_sign_up));
        Intent signUp = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), signUp.getComponent().getClassName());
        assertEquals(AppConstants.REDIRECT_TO_SIGN_UP_FROM_SIGN_IN, signUp.getStringExtra("SIGN_UP_FROM"));
    }

    @Test
    public void signUpSignsTheNewConsumerInAndSignInPassesItOn() {
        SignInActivity signIn = openSignIn(AppConstants.REDIRECT_TO_SIGN_IN_FROM_CHOOSE_PLAN);
        click(signIn.findViewById(R.id.tv_sign_up));
        // Taken as a for-result start, so the sign-up's result can be handed back to the sign-in
        // below.
        ShadowActivity.IntentForResult started = shadowOf(signIn).getNextStartedActivityForResult();

        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, started.intent).setup().get();
        type(signUp, R.id.et_first_name, "Marta");
        type(signUp, R.id.et_last_name, "Gil");
        type(signUp, R.id.et_sign_up_email, "marta.gil@example.com");
        type(signUp, R.id.et_post_code, "SW1A 1AA");
        RecyclerView countries = signUp.findViewById(R.id.rv_countries);
        // The country list gets its adapter only once the countries have loaded.
        waitFor(() -> countries.getAdapter() != null);
        click(signUp.findViewById(R.id.tv_country));
        // Position 2 of the country list holds the United Kingdom.
        View uk = row(countries, 2);
        assertEquals("United Kingdom", ((TextView) uk.findViewById(R.id.country_name)).getText().toString());
        uk.performClick();
        signUp.findViewById(R.id.btn_sign_up).performClick();

        waitFor(signUp::isFinishing);
        assertEquals(SignInActivity.RESULT_CODE, shadowOf(signUp).getResultCode());
        assertTrue(SharedPrefUtils.getBooleanPreference(context, "userLogin", false));
        assertEquals(BackendServer.consumerKey("marta.gil@example.com"), SharedPrefUtils.getStringPreference(context, "consumerKey"));
        assertEquals("United Kingdom", SharedPrefUtils.getStringPreference(context, "countryName"));
        // A non-null issued password shows the server created the account with a password of its
        // own.
        assertNotNull(BackendServer.issuedPassword("marta.gil@example.com"));

        // Delivers the sign-up's result. Because the sign-in came from the plan screen, it
        // finishes with ChoosePlanActivity's result code and SIGN_UP_SUCCESS.
        shadowOf(signIn).receiveResult(started.intent, shadowOf(signUp).getResultCode(), shadowOf(signUp).getResultIntent());
        assertTrue(signIn.isFinishing());
        assertEquals(ChoosePlanActivity.RESULT_CODE, shadowOf(signIn).getResultCode());
        assertTrue(shadowOf(signIn).getResultIntent().getBooleanExtra("SIGN_UP_SUCCESS", false));
    }

    @Test
    public void passwordResetShowsTheServersMessageAndTheNewPasswordSignsIn() {
        SignInActivity signIn = openSignIn(null);
        click(signIn.findViewById(R.id.tv_forgot_password));
        Intent intent = shadowOf(signIn).getNextStartedActivity();
        ForgotPasswordActivity reset = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();
        TextView message = reset.findViewById(R.id.tv_reset_message);

        type(reset, R.id.et_reset_email, "nobody@example.com");
        reset.findViewById(R.id.btn_reset_password).performClick();
        // An unknown email gets the server's message in the same text view.
        waitFor(() -> message.length() > 0);
        assertEquals("No account uses this email.", message.getText().toString());

        type(reset, R.id.et_reset_email, ANA);
        reset.findViewById(R.id.btn_reset_password).performClick();
        // The view already holds the first message, so a length check would pass at once. The wait
        // needs the new text.
        waitFor(() -> message.getText().toString().startsWith("A new"));
        assertEquals("A new password has been sent to " + ANA + ".", message.getText().toString());

        // The password the reset issued is accepted at sign-in.
        signIn(signIn, ANA, BackendServer.issuedPassword(ANA));
        waitFor(signIn::isFinishing);
        assertTrue(SharedPrefUtils.getBooleanPreference(context, "userLogin", false));
    }

    @Test
    public void statusCheckSignsOutWhenTheSessionMovesToAnotherDevice() {
        signIn(openSignIn(null), ANA, "toros123");
        waitFor(() -> SharedPrefUtils.getBooleanPreference(context, "userLogin", false));
        SharedPrefUtils.setStringPreference(context, "countryName", "France");
        // Creates the service and delivers one start command, which sends the first status check.
        DeviceStatusCheck service = Robolectric.buildService(DeviceStatusCheck.class).create().startCommand(0, 1).get();
        waitFor(() -> BackendServer.requests("checkDeviceStatus").size() == 1);
        // The next check is set a minute on only once the service has taken in this one's answer
        waitFor(() -> nextCheckSet(service));
        assertTrue(SharedPrefUtils.getBooleanPreference(context, "userLogin", false));

        BackendServer.signInOnOtherDevice(ANA);
        // Advances the main looper a minute, which runs the delayed next check. It now finds the
        // session on another device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        waitFor(() -> !SharedPrefUtils.getBooleanPreference(context, "userLogin", false));

        // The sign-out clears the consumer key but keeps the language and the country.
        assertNull(SharedPrefUtils.getStringPreference(context, "consumerKey"));
        assertEquals("English", SharedPrefUtils.getStringPreference(context, "langName"));
        assertEquals("France", SharedPrefUtils.getStringPreference(context, "countryName"));
        Intent next = shadowOf(service).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        // The service stops itself after sending the user to sign in.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** Whether the service has a next check waiting on its handler. */
    private static boolean nextCheckSet(DeviceStatusCheck service) {
        try {
            Field handler = DeviceStatusCheck.class.getDeclaredField("handler");
            Field check = DeviceStatusCheck.class.getDeclaredField("checkStatus");
            handler.setAccessible(true);
            check.setAccessible(true);
            // Handler.hasCallbacks tells whether that runnable is still queued.
            return ((Handler) handler.get(service)).hasCallbacks((Runnable) check.get(service));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void signOutFromSearchKeepsTheLanguageAndTheNextSignInRefreshesHome() {
        // Only the preferences of a signed-in account are set. No login request is sent.
        signedIn(context, ANA);
        SharedPrefUtils.setStringPreference(context, "countryName", "Spain");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.home_navigation)).setSelectedItemId(R.id.nav_search);
        Fragment search = current(home);
        ((SearchView) home.findViewById(R.id.search_view)).setQuery("News", true);
        RecyclerView catchup = home.findViewById(R.id.rv_search_catchup);
        // More than 6 results are needed so that row 6 exists.
        waitFor(() -> catchup.getAdapter().getItemCount() > 6);
        ((TabLayout) home.findViewById(R.id.search_tabs)).getTabAt(1).select();

        // A yesterday's programme, with no subscription: the account is signed out.
        row(catchup, 6).performClick();
        // The sign-out request is answered asynchronously before sign-in is started, hence the
        // wait.
        waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SignInActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(AppConstants.REDIRECT_TO_SIGN_IN_FROM_HOME, started.intent.getStringExtra("SIGN_IN_FROM"));
        assertEquals(1, BackendServer.requests("consumerLogout").size());
        assertFalse(SharedPrefUtils.getBooleanPreference(context, "userLogin", false));
        assertNull(SharedPrefUtils.getStringPreference(context, "consumerKey"));
        assertEquals("English", SharedPrefUtils.getStringPreference(context, "langName"));
        assertEquals("Spain", SharedPrefUtils.getStringPreference(context, "countryName"));

        // Built from the recorded intent, so SIGN_IN_FROM is home's origin.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, started.intent).setup().get();
        signIn(signIn, ANA, "toros123");
        waitFor(signIn::isFinishing);
        // Hands the sign-in's result back to home, which reloads the current tab.
        shadowOf(home).receiveResult(started.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        assertTrue(visible(home, R.id.action_my_account));
        assertTrue(current(home) instanceof SearchFragment);
        // A new SearchFragment instance shows that the tab was rebuilt, not kept.
        assertTrue(current(home) != search);
    }
}
