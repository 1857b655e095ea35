/*
 * Drives the home screen's VOD tab under Robolectric against BackendServer: the slider and
 * category rows, a category's paged view all grid and the way back from it, and what a free or
 * premium video starts for a guest. setUp resets the server, builds HomeActivity, switches to the
 * VOD tab and waits until the first load is shown. The tests read the recorded intents to see
 * whether a click went to the player or to sign-in.
 */
package com.sr.toros.mobile;

import static com.sr.toros.mobile.TestUtil.row;
import static com.sr.toros.mobile.TestUtil.startWithEnglish;
import static com.sr.toros.mobile.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sr.toros.mobile.constants.AppConstants;
import com.sr.toros.stubs.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class VodTest {

    private HomeActivity activity;

    @Before
    public void setUp() {
        // Must run before the activity is built, so its first requests reach a reset server.
        startWithEnglish();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.home_navigation)).setSelectedItemId(R.id.nav_vod);
        // Waits for all three conditions together: the rows exist, the first load has ended and
        // the slider has its adapter, so the tests can read them without waiting again.
        waitFor(() -> activity.findViewById(R.id.rv_vod_list) != null
                && activity.findViewById(R.id.vod_loading_layout).getVisibility() == View.GONE
                && ((ViewPager) activity.findViewById(R.id.slider_view_pager)).getAdapter() != null);
    }

    @Test
    public void showsSliderAndCategoryRows() {
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.slider_view_pager)).getAdapter().getCount());
        RecyclerView rows = activity.findViewById(R.id.rv_vod_list);
        // "Latest" and the three categories.
        assertEquals(4, rows.getAdapter().getItemCount());
        View films = row(rows, 1);
        assertEquals("Films", ((TextView) films.findViewById(R.id.tv_vod_category_name)).getText().toString());
        assertEquals(View.VISIBLE, films.findViewById(R.id.view_all).getVisibility());
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.view_all).getVisibility());
        // The Films row holds 10 videos; the view all link opens the rest.
        assertEquals(10, ((RecyclerView) films.findViewById(R.id.rv_vod_category)).getAdapter().getItemCount());
    }

    @Test
    public void viewAllPagesTheCategoryAndBackReturnsToTheRows() {
        row(activity.findViewById(R.id.rv_vod_list), 1).findViewById(R.id.view_all).performClick();
        RecyclerView grid = activity.findViewById(R.id.rv_view_all_vod);
        // The first page of Films holds 20 items.
        waitFor(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter().getItemCount() == 20);
        assertEquals("Films", activity.getSupportActionBar().getTitle().toString());

        // Reaching the end of the grid asks for the second page: the last 4 of the 24 films.
        row(grid, 19);
        waitFor(() -> grid.getAdapter().getItemCount() == 24);

        // Back leaves the grid and shows the rows again, without leaving the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content_layout).getVisibility());
    }

    @Test
    public void freeVideoPlaysAndPremiumVideoSendsAGuestToSignIn() {
        RecyclerView latest = row(activity.findViewById(R.id.rv_vod_list), 0).findViewById(R.id.rv_vod_category);
        // "Latest" lists the 42 videos newest first; of 42, 41 and 40 only 40 is free.
        row(latest, 2).performClick();
        ShadowActivity.IntentForResult player = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PlayerActivity.class.getName(), player.intent.getComponent().getClassName());
        assertEquals(BackendServer.BASE + "media/video/40.wav", player.intent.getDataString());
        assertEquals("VK40", player.intent.getStringExtra("VIDEO_KEY"));
        assertEquals("Video", player.intent.getStringExtra("ITEM_TYPE"));
        // Playing a video asks the player to post a view entry.
        assertTrue(player.intent.getBooleanExtra("POST_VIDEO_VIEW_ENTRY", false));

        // Position 0 is video 42, which needs a subscription.
        row(latest, 0).performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals(AppConstants.REDIRECT_TO_SIGN_IN_FROM_VOD_FRAGMENT, signIn.getStringExtra("SIGN_IN_FROM"));
    }
}
