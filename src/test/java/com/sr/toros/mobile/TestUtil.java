package com.sr.toros.mobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sr.toros.mobile.sharedprefs.SharedPrefUtils;
import com.sr.toros.stubs.backend.BackendServer;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the test classes share: a fresh backend and device, waiting while the main looper runs the
 * Retrofit callbacks, clicks, list rows and a signed-in account.
 */
final class TestUtil {

    /**
     * The seeded account the tests sign in with.
     */
    static final String ANA = "ana.garcia@example.com";

    private TestUtil() {
    }

    /** Starts the backend stand-in with its seed data, on a device whose language is English. */
    static Context startWithEnglish() {
        BackendServer.start();
        // Reset on every call, so the request counts the tests assert start from the current test.
        BackendServer.reset();
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefUtils.setStringPreference(context, "langName", "English");
        return context;
    }

    /**
     * Runs the main looper 20 ms of its time at a step, 10 ms apart, until the condition holds
     * (1500 steps at most); says whether it does.
     */
    static boolean await(BooleanSupplier condition) {
        // 1500 steps of 20 ms is 30 s of looper time and at least 15 s of real time.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                // The looper clock is simulated, but the HTTP calls answer on other threads in
                // real time, so the loop also sleeps.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more, so a condition met on the last step still counts.
        return condition.getAsBoolean();
    }

    static void waitFor(BooleanSupplier condition) {
        assertTrue(await(condition));
    }

    /** Clicks, then runs what the click posted (ButterKnife's debounce re-enables clicks so). */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The item view at the position, once the list holds it, scrolled to. */
    static View row(RecyclerView rv, int position) {
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > position);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so the
        // list scrolls there first.
        rv.scrollToPosition(position);
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The fragment home shows, once the pending transactions have run. */
    static Fragment current(HomeActivity home) {
        // Pending fragment transactions commit only when the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.home_container);
    }

    /** Whether home's action bar shows the menu item. */
    static boolean visible(HomeActivity home, int itemId) {
        // A fresh menu goes through both callbacks, so visibility follows the current sign-in
        // preferences.
        Menu menu = new MenuBuilder(home);
        home.onCreateOptionsMenu(menu);
        home.onPrepareOptionsMenu(menu);
        return menu.findItem(itemId).isVisible();
    }

    /** The preferences a sign-in of the account leaves. */
    static void signedIn(Context context, String email) {
        // Only these two preferences are written; no profile fields.
        SharedPrefUtils.setBooleanPreference(context, "userLogin", true);
        SharedPrefUtils.setStringPreference(context, "consumerKey", BackendServer.consumerKey(email));
    }
}
