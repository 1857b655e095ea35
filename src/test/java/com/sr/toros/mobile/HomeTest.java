/*
 * Drives HomeActivity under Robolectric against BackendServer, which setUp starts and resets
 * before each test so request logs from earlier tests do not carry over. Each test builds
 * activities by hand and passes intents between them. The link between screens is either an intent
 * the shadow records as started or a result handed back with receiveResult. openHome stores
 * English as the chosen language so home opens straight away. A test that builds HomeActivity
 * without a stored language takes the first-start path to LanguageActivity instead.
 */
package com.sr.toros.mobile;

import static com.sr.toros.mobile.TestUtil.ANA;
import static com.sr.toros.mobile.TestUtil.click;
import static com.sr.toros.mobile.TestUtil.current;
import static com.sr.toros.mobile.TestUtil.row;
import static com.sr.toros.mobile.TestUtil.signedIn;
import static com.sr.toros.mobile.TestUtil.visible;
import static com.sr.toros.mobile.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sr.toros.mobile.constants.AppConstants;
import com.sr.toros.mobile.fragment.EditProfileFragment;
import com.sr.toros.mobile.fragment.EventsFragment;
import com.sr.toros.mobile.fragment.LiveTVFragment;
import com.sr.toros.mobile.fragment.MyAccountFragment;
import com.sr.toros.mobile.fragment.SearchFragment;
import com.sr.toros.mobile.fragment.SeriesFragment;
import com.sr.toros.mobile.sharedprefs.SharedPrefUtils;
import com.sr.toros.stubs.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;

/**
 * The launcher: first start through the language screen, the tabs and account screens, sign-in
 * from the action bar, back presses and the events' go live.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Application context shared by the tests for preferences and sign-in.
     */
    private Context context;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        context = RuntimeEnvironment.getApplication();
    }

    private HomeActivity openHome() {
        // With a language name stored, HomeActivity stays open rather than finishing and sending
        // the user to the language screen.
        SharedPrefUtils.setStringPreference(context, "langName", "English");
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void firstStartShowsTheLanguageScreenThenHomeInThatLanguage() {
        // No language is stored here, so the launcher finishes at once and starts
        // LanguageActivity.
        HomeActivity first = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(first.isFinishing());
        Intent intent = shadowOf(first).getNextStartedActivity();
        assertEquals(LanguageActivity.class.getName(), intent.getComponent().getClassName());

        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, intent).setup().get();
        // Row 2 of the language list is Spanish; clicking it stores id, name and locale as es,
        // Spanish and es.
        View spanish = row(language.findViewById(R.id.rv_languages), 2);
        assertEquals("Spanish", ((TextView) spanish.findViewById(R.id.language_name)).getText().toString());
        spanish.performClick();

        assertEquals("es", SharedPrefUtils.getStringPreference(context, "langId"));
        assertEquals("Spanish", SharedPrefUtils.getStringPreference(context, "langName"));
        assertEquals("es", SharedPrefUtils.getStringPreference(context, "langLocale"));
        // A guest's choice stays on the device.
        assertTrue(BackendServer.requests("updateUserLanguage").isEmpty());
        // The language screen then starts HomeActivity. Built from that intent, home opens on Live
        // TV with the title in Spanish, showing the stored locale was applied.
        intent = shadowOf(language).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        assertTrue(current(home) instanceof LiveTVFragment);
        assertEquals("TV en directo", home.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void languageChosenFromHomeWhileSignedInIsSentToTheServer() {
        signedIn(context, ANA);
        HomeActivity home = openHome();
        // With ANA signed in, the language menu item opens LanguageActivity from home.
        shadowOf(home).clickMenuItem(R.id.action_language);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(LanguageActivity.class.getName(), intent.getComponent().getClassName());

        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, intent).setup().get();
        // Row 1 is French.
        row(language.findViewById(R.id.rv_languages), 1).performClick();

        // Home reopens once the server has the new language.
        waitFor(() -> shadowOf(language).peekNextStartedActivity() != null);
        // Exactly one update call carries the language name and ANA's consumer key, and the local
        // id changes to fr as well.
        List<Map<String, String>> calls = BackendServer.requests("updateUserLanguage");
        assertEquals(1, calls.size());
        assertEquals("French", calls.get(0).get("languageName"));
        assertEquals(BackendServer.consumerKey(ANA), calls.get(0).get("consumerKey"));
        assertEquals("fr", SharedPrefUtils.getStringPreference(context, "langId"));
    }

    @Test
    public void signInFromTheActionBarShowsTheAccountItems() {
        HomeActivity home = openHome();
        // Signed out, only sign-in shows in the menu; after the sign-in result it switches to the
        // account items.
        assertTrue(visible(home, R.id.action_sign_in));
        assertFalse(visible(home, R.id.action_my_account));

        shadowOf(home).clickMenuItem(R.id.action_sign_in);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // The SIGN_IN_FROM extra marks sign-in as opened from home.
        assertEquals(AppConstants.REDIRECT_TO_SIGN_IN_FROM_HOME, started.intent.getStringExtra("SIGN_IN_FROM"));

        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, started.intent).setup().get();
        ((EditText) signIn.findViewById(R.id.et_email)).setText(ANA);
        ((EditText) signIn.findViewById(R.id.et_password)).setText("toros123");
        click(signIn.findViewById(R.id.btn_signin));
        // Sign-in answers through BackendServer asynchronously, so the test waits for the activity
        // to finish before reading its result.
        waitFor(signIn::isFinishing);
        assertEquals(HomeActivity.RESULT_CODE, shadowOf(signIn).getResultCode());

        // The shadow does not deliver results by itself. receiveResult hands sign-in's code and
        // intent to home, after which the menu shows the account items.
        shadowOf(home).receiveResult(started.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        assertFalse(visible(home, R.id.action_sign_in));
        assertTrue(visible(home, R.id.action_my_account));
        assertTrue(visible(home, R.id.action_change_password));
    }

    @Test
    public void tabsAndAccountScreensReplaceTheContentAndBackReturns() {
        signedIn(context, ANA);
        HomeActivity home = openHome();
        BottomNavigationView navigation = home.findViewById(R.id.home_navigation);
        // Selecting a bottom tab replaces the content fragment and the action bar title.
        navigation.setSelectedItemId(R.id.nav_search);
        assertTrue(current(home) instanceof SearchFragment);
        assertEquals("Search", home.getSupportActionBar().getTitle().toString());

        shadowOf(home).clickMenuItem(R.id.action_my_account);
        assertTrue(current(home) instanceof MyAccountFragment);
        assertEquals("My Account", home.getSupportActionBar().getTitle().toString());
        // Edit profile opens from inside My Account, stacking a second screen above the Search
        // tab.
        click(home.findViewById(R.id.btn_edit_profile));
        assertTrue(current(home) instanceof EditProfileFragment);

        // Each back press pops one screen: edit profile back to My Account, then My Account back
        // to Search with its title restored.
        home.onBackPressed();
        assertTrue(current(home) instanceof MyAccountFragment);
        home.onBackPressed();
        assertTrue(current(home) instanceof SearchFragment);
        assertEquals("Search", home.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void backLeavesTheSeriesViewAllGridBeforeTheScreen() {
        HomeActivity home = openHome();
        ((BottomNavigationView) home.findViewById(R.id.home_navigation)).setSelectedItemId(R.id.nav_series);
        SeriesFragment series = (SeriesFragment) current(home);
        // Row 1 of the series list has a view-all link. Opening it sets the fragment's
        // CURRENT_SCREEN to VIEW_ALL_LAYOUT and titles the bar with that row's genre, Drama.
        View viewAll = row(home.findViewById(R.id.rv_series_list), 1).findViewById(R.id.view_all);
        assertEquals(View.VISIBLE, viewAll.getVisibility());
        viewAll.performClick();
        assertEquals(series.VIEW_ALL_LAYOUT, series.CURRENT_SCREEN);
        assertEquals("Drama", home.getSupportActionBar().getTitle().toString());

        // The fragment takes the first back press and closes the grid without finishing the
        // activity; only the second press finishes it.
        home.onBackPressed();
        assertEquals(series.MAIN_LAYOUT, series.CURRENT_SCREEN);
        assertEquals("Series", home.getSupportActionBar().getTitle().toString());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void goLiveFromAnEventSwitchesToLiveTv() {
        HomeActivity home = openHome();
        BottomNavigationView navigation = home.findViewById(R.id.home_navigation);
        navigation.setSelectedItemId(R.id.nav_events);
        assertTrue(current(home) instanceof EventsFragment);
        // Row 0 is the running event, and tapping it starts its detail for a result.
        row(home.findViewById(R.id.rv_upcoming_events), 0).performClick();
        ShadowActivity.IntentForResult detail = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(EventDetailActivity.class.getName(), detail.intent.getComponent().getClassName());

        // Supplies the detail's go live answer with the same code and extra the detail sets
        // itself. Home then shows Live TV and selects its tab.
        shadowOf(home).receiveResult(detail.intent, HomeActivity.RESULT_CODE, new Intent().putExtra("GO_LIVE", true));
        assertTrue(current(home) instanceof LiveTVFragment);
        assertEquals(R.id.nav_live_tv, navigation.getSelectedItemId());
    }
}
