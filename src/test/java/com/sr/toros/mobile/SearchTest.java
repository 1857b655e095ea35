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

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.sr.toros.mobile.constants.AppConstants;
import com.sr.toros.stubs.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private HomeActivity activity;

    @Before
    public void setUp() {
        startWithEnglish();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.home_navigation)).setSelectedItemId(R.id.nav_search);
        waitFor(() -> activity.findViewById(R.id.search_view) != null);
    }

    private void search(String query) {
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery(query, true);
    }

    private String message() {
        TextView message = activity.findViewById(R.id.tv_search_message);
        return message.getVisibility() == View.VISIBLE ? message.getText().toString() : null;
    }

    @Test
    public void findsSeriesAndCatchupPagesThemAndOpensASeries() {
        // "ing" finds the six "... Kingdom" series and, of the past week, the ended "Morning News",
        // "Cooking with Carmen", "Bullfighting Classics" and "Evening News": over 20 programmes.
        search("ing");
        RecyclerView series = activity.findViewById(R.id.rv_search_vod);
        RecyclerView catchup = activity.findViewById(R.id.rv_search_catchup);
        waitFor(() -> activity.findViewById(R.id.layout_search_results).getVisibility() == View.VISIBLE);
        assertEquals(6, series.getAdapter().getItemCount());
        assertEquals(20, catchup.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, series.getVisibility());

        ((TabLayout) activity.findViewById(R.id.search_tabs)).getTabAt(1).select();
        assertEquals(View.VISIBLE, catchup.getVisibility());
        assertEquals(View.GONE, series.getVisibility());
        row(catchup, 19);
        waitFor(() -> catchup.getAdapter().getItemCount() > 20);

        row(catchup, 0).findViewById(R.id.iv_epg_item_info).performClick();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.epg_program_title);
        assertTrue(title.getText().toString().toLowerCase().contains("ing"));

        row(series, 0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeriesDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("SERIES_NAME").endsWith("Kingdom"));
        assertTrue(Integer.parseInt(detail.getStringExtra("SERIES_ID")) > 100);
    }

    @Test
    public void catchupOfAGuestGoesToSignIn() {
        search("news");
        RecyclerView catchup = activity.findViewById(R.id.rv_search_catchup);
        waitFor(() -> catchup.getAdapter().getItemCount() > 0);
        ((TabLayout) activity.findViewById(R.id.search_tabs)).getTabAt(1).select();

        row(catchup, 0).performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals(AppConstants.REDIRECT_TO_SIGN_IN_FROM_SEARCH_FRAGMENT, signIn.getStringExtra("SIGN_IN_FROM"));
    }

    @Test
    public void searchWithoutResultsSaysSo() {
        search("zebra");
        waitFor(() -> message() != null);
        assertEquals(activity.getString(R.string.no_results), message());
    }

    @Test
    public void searchOfFewerThanThreeCharactersIsNotSent() {
        search("ab");
        assertEquals(activity.getString(R.string.type_at_least_3_characters), message());
        assertEquals(0, BackendServer.requests("searchContent").size());
    }
}
