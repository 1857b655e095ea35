/*
 * Robolectric tests that drive HomeActivity and UpgradePlanActivity against BackendServer, then
 * check both the screens and the requests BackendServer recorded. setUp signs in ANA and stores
 * the profile preferences the account screens read. The helpers treat a view as shown only when it
 * exists and is visible up its hierarchy. Asynchronous responses are awaited with waitFor rather
 * than a single idle.
 */
package com.sr.toros.mobile;

import static com.sr.toros.mobile.TestUtil.ANA;
import static com.sr.toros.mobile.TestUtil.click;
import static com.sr.toros.mobile.TestUtil.signedIn;
import static com.sr.toros.mobile.TestUtil.startWithEnglish;
import static com.sr.toros.mobile.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.sr.toros.mobile.fragment.MyAccountFragment;
import com.sr.toros.mobile.sharedprefs.SharedPrefUtils;
import com.sr.toros.stubs.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/**
 * My Account (subscription, pending plan change and its cancel), UpgradePlanActivity, the profile
 * form and the password form, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private Context context;

    @Before
    public void setUp() {
        context = startWithEnglish();
        // The profile a sign-in stores
        signedIn(context, ANA);
        // "2" matches the default that CommonUtil.getPlatformId returns, so requests carry the
        // same platform value with or without this key.
        SharedPrefUtils.setStringPreference(context, "platformId", "2");
        SharedPrefUtils.setStringPreference(context, "firstName", "Ana");
        SharedPrefUtils.setStringPreference(context, "lastName", "Garcia");
        SharedPrefUtils.setStringPreference(context, "postCode", "41001");
        SharedPrefUtils.setStringPreference(context, "countryName", "Spain");
    }

    private static String text(HomeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * isShown is false when the view or any ancestor is not VISIBLE, or when the view is detached.
     * A missing id counts as not shown instead of failing.
     */
    private static boolean shown(HomeActivity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** Home, then My Account from the action bar, with the subscription loaded. */
    private HomeActivity openMyAccount() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_my_account);
        // The loading layout exists only once the fragment is inflated. The wait therefore
        // requires it to exist and be hidden; checking !shown alone would pass before the fragment
        // appears.
        waitFor(() -> activity.findViewById(R.id.loading_layout_my_account) != null
                && !shown(activity, R.id.loading_layout_my_account));
        return activity;
    }

    private static void clickInLatestDialog(int id) {
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    @Test
    public void pendingChangeIsShownThenCancelled() {
        // With plan "1", 30 and pending plan "3", the screen is expected to show 1 month at 9.99,
        // billing in 30 days, and a change to 1 year at 89.99. The returned id is what the cancel
        // request must carry.
        int upgradePlanId = BackendServer.createSubscription(ANA, "1", 30, "3");
        HomeActivity activity = openMyAccount();

        assertEquals("Ana Garcia", text(activity, R.id.account_name));
        assertTrue(shown(activity, R.id.active_subscription_layout));
        assertEquals("1 month", text(activity, R.id.my_plan_duration));
        assertTrue(text(activity, R.id.my_plan_price).contains("9.99"));
        // LocalDate.toString gives ISO yyyy-MM-dd, so the screen must print the billing date in
        // that form. A run that crosses midnight could differ by a day.
        assertEquals("Next billing date: " + LocalDate.now().plusDays(30), text(activity, R.id.my_billing_date));
        assertTrue(shown(activity, R.id.upgrade_plan_layout));
        assertEquals("1 year", text(activity, R.id.upgrade_plan_duration));
        assertTrue(text(activity, R.id.upgrade_plan_price).contains("89.99"));

        click(activity.findViewById(R.id.btn_cancel_upgrade_plan));
        // btn_positive confirms the cancel. The outcome arrives in a new dialog, which the wait
        // polls until it is showing with the success text.
        clickInLatestDialog(R.id.btn_positive);
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText()
                .toString().equals("The plan change has been cancelled."));
        assertEquals(String.valueOf(upgradePlanId),
                BackendServer.requests("cancelUpgradePlan").get(0).get("upgradePlanId"));

        // OK reloads the subscription, now without the pending change
        clickInLatestDialog(R.id.btn_neutral);
        waitFor(() -> !shown(activity, R.id.loading_layout_my_account));
        assertTrue(shown(activity, R.id.active_subscription_layout));
        // After the reload, the active plan remains but the pending-change layout is gone. This
        // shows the cancel changed the backend state, not only the screen.
        assertFalse(shown(activity, R.id.upgrade_plan_layout));
    }

    @Test
    public void noSubscriptionShowsItsLayout() {
        // No createSubscription call is made, so the account has no subscription and only the
        // no-subscription layout may show.
        HomeActivity activity = openMyAccount();

        assertTrue(shown(activity, R.id.no_subscription_layout));
        assertFalse(shown(activity, R.id.active_subscription_layout));
        assertFalse(shown(activity, R.id.upgrade_plan_layout));
    }

    @Test
    public void upgradeIsChosenAppliedAndShown() {
        BackendServer.createSubscription(ANA, "1", 30, null);
        HomeActivity activity = openMyAccount();
        // The pending plan is null, so the change layout starts hidden.
        assertFalse(shown(activity, R.id.upgrade_plan_layout));

        click(activity.findViewById(R.id.btn_upgrade_plan));
        // The button starts UpgradePlanActivity for a result. Robolectric does not launch it, so
        // the test builds it from the captured intent and later hands its result back to
        // HomeActivity.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UpgradePlanActivity.class.getName(), request.intent.getComponent().getClassName());
        UpgradePlanActivity upgrade = Robolectric.buildActivity(UpgradePlanActivity.class, request.intent).setup().get();
        RecyclerView plans = upgrade.findViewById(R.id.rv_upgrade_plans);
        waitFor(() -> plans.getChildCount() == 2);

        // No plan chosen yet: nothing is sent
        click(upgrade.findViewById(R.id.btn_upgrade_plan_continue));
        // Validation runs before any request, so the toast is already present and no
        // upgradeConsumerPlan request is recorded.
        assertEquals("Please select a plan", ShadowToast.getTextOfLatestToast());
        assertTrue(BackendServer.requests("upgradeConsumerPlan").isEmpty());

        // Plans 2 (6 months) and 3 (1 year) are offered; the second is chosen
        click(plans.findViewHolderForAdapterPosition(1).itemView);
        click(upgrade.findViewById(R.id.btn_upgrade_plan_continue));
        // The activity finishes only once the request completes, so waiting on isFinishing also
        // waits for the backend.
        waitFor(upgrade::isFinishing);
        // Position 1 is the 1 year plan, so the request carries priceId "3", that plan's id.
        assertEquals("3", BackendServer.requests("upgradeConsumerPlan").get(0).get("priceId"));
        Intent result = shadowOf(upgrade).getResultIntent();
        assertEquals(MyAccountFragment.RESULT_CODE, shadowOf(upgrade).getResultCode());
        assertTrue(result.getBooleanExtra("UPGRADE_SUCCESS", false));

        // My Account reloads and shows the pending change
        shadowOf(activity).receiveResult(request.intent, MyAccountFragment.RESULT_CODE, result);
        waitFor(() -> shown(activity, R.id.upgrade_plan_layout));
        assertEquals("1 year", text(activity, R.id.upgrade_plan_duration));
    }

    @Test
    public void profileIsEditedAndStored() {
        HomeActivity activity = openMyAccount();
        click(activity.findViewById(R.id.btn_edit_profile));
        EditText firstName = activity.findViewById(R.id.et_first_name);
        assertEquals("Ana", firstName.getText().toString());
        assertEquals("41001", ((EditText) activity.findViewById(R.id.et_post_code)).getText().toString());

        firstName.setText("Anabel");
        ((EditText) activity.findViewById(R.id.et_post_code)).setText("28001");
        click(activity.findViewById(R.id.btn_update_profile));
        // The preference changes asynchronously after the request, so the test polls it before
        // checking the post code, the toast and the recorded request.
        waitFor(() -> "Anabel".equals(SharedPrefUtils.getStringPreference(context, "firstName")));
        assertEquals("28001", SharedPrefUtils.getStringPreference(context, "postCode"));
        assertEquals("Your profile has been updated.", ShadowToast.getTextOfLatestToast());
        assertEquals("Anabel", BackendServer.requests("updateConsumerData").get(0).get("firstName"));
    }

    private static void fillPasswords(HomeActivity activity, String old, String newPassword, String confirm) {
        ((EditText) activity.findViewById(R.id.et_old_password)).setText(old);
        ((EditText) activity.findViewById(R.id.et_new_password)).setText(newPassword);
        ((EditText) activity.findViewById(R.id.et_confirm_password)).setText(confirm);
        click(activity.findViewById(R.id.btn_change_password));
    }

    @Test
    public void passwordIsChangedThenOldOneRefused() {
        // The menu opens the change-password screen, and the main looper is idled so its form is
        // in place before fields are filled. Nothing is requested yet, so no network wait is
        // needed.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_change_password);
        shadowOf(Looper.getMainLooper()).idle();

        // The old password toros123 is accepted for ANA, so the backend now holds secret99.
        fillPasswords(activity, "toros123", "secret99", "secret99");
        waitFor(() -> shown(activity, R.id.layout_success_change_password));
        assertFalse(shown(activity, R.id.layout_change_password));

        // Back to the form; the old password no longer matches
        click(activity.findViewById(R.id.btn_continue_change_password));
        assertTrue(shown(activity, R.id.layout_change_password));
        // The backend now holds secret99, so toros123 is refused and the form stays, with no
        // success layout.
        fillPasswords(activity, "toros123", "another1", "another1");
        waitFor(() -> "The old password is incorrect.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shown(activity, R.id.layout_success_change_password));
    }

    @Test
    public void failedPasswordChangeHidesTheOverlayWithAToast() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_change_password);
        shadowOf(Looper.getMainLooper()).idle();
        // The original NetworkInfo is kept so that connectivity can be restored after the offline
        // step.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        String failed = activity.getString(R.string.request_failed);

        // Offline, then an HTTP error, then a connection closed unanswered
        shadowOf(cm).setActiveNetworkInfo(null);
        // Offline, the failure is reported at once: no loading overlay is shown and the toast is
        // already present.
        fillPasswords(activity, "toros123", "secret99", "secret99");
        assertFalse(shown(activity, R.id.loading_layout_change_password));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);
        BackendServer.failRequests("updatePassword", 500);
        fillPasswords(activity, "toros123", "secret99", "secret99");
        // All three failures show the same request_failed text, so counting toasts tells the new
        // toast from the previous one. The overlay check confirms each failure also hides the
        // loading layout.
        waitFor(() -> ShadowToast.shownToastCount() == 2 && !shown(activity, R.id.loading_layout_change_password));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        BackendServer.failRequests("updatePassword", 0);
        fillPasswords(activity, "toros123", "secret99", "secret99");
        waitFor(() -> ShadowToast.shownToastCount() == 3 && !shown(activity, R.id.loading_layout_change_password));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertFalse(shown(activity, R.id.layout_success_change_password));
    }

    @Test
    public void passwordMismatchIsRefusedBeforeSending() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_change_password);
        shadowOf(Looper.getMainLooper()).idle();

        // The confirmation differs from the new password by one character, so the form sets an
        // error on the confirm field and nothing is sent.
        fillPasswords(activity, "toros123", "secret99", "secret98");
        assertEquals("Passwords do not match",
                String.valueOf(((EditText) activity.findViewById(R.id.et_confirm_password)).getError()));
        assertTrue(BackendServer.requests("updatePassword").isEmpty());
    }
}
