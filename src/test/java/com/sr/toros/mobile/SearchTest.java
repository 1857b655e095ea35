/*
 * Drives the search tab of HomeActivity against BackendServer: queries go into the SearchView, and
 * the series and catch-up lists, tabs, paging and messages are checked. setUp opens HomeActivity
 * and selects nav_search, then waits until search_view exists, since the search screen is attached
 * after the selection. setUp signs nobody in, and catchupOfAGuestGoesToSignIn expects a guest.
 * Pages hold 20 results, and secondPageRequests counts searchContent requests with startIndex
 * "20".
 */
package com.sr.toros.mobile;

import static com.sr.toros.mobile.TestUtil.row;
import static com.sr.toros.mobile.TestUtil.startWithEnglish;
import static com.sr.toros.mobile.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.sr.toros.mobile.constants.AppConstants;
import com.sr.toros.mobile.network.ApiClient;
import com.sr.toros.stubs.backend.BackendServer;

import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * A new HomeActivity is built for each test.
     */
    private HomeActivity activity;

    @Before
    public void setUp() {
        startWithEnglish();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.home_navigation)).setSelectedItemId(R.id.nav_search);
        waitFor(() -> activity.findViewById(R.id.search_view) != null);
    }

    /**
     * Passing true submits the query, which is what sends a search; setting the text alone does
     * not.
     */
    private void search(String query) {
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery(query, true);
    }

    private String message() {
        TextView message = activity.findViewById(R.id.tv_search_message);
        // Returns null when the message is hidden, so callers can tell "no message" apart from any
        // text.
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
        // More than 20 programmes match, but the first page holds 20.
        assertEquals(20, catchup.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, series.getVisibility());

        ((TabLayout) activity.findViewById(R.id.search_tabs)).getTabAt(1).select();
        // Selecting a tab shows its own list and hides the other.
        assertEquals(View.VISIBLE, catchup.getVisibility());
        assertEquals(View.GONE, series.getVisibility());
        // Reaching row 19, the last of the first page, makes the list ask for the next page.
        row(catchup, 19);
        waitFor(() -> catchup.getAdapter().getItemCount() > 20);

        // The info icon opens a dialog with the programme's title.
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
        // The sign-in screen is started for a result, so it is read from the for-result queue.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals(AppConstants.REDIRECT_TO_SIGN_IN_FROM_SEARCH_FRAGMENT, signIn.getStringExtra("SIGN_IN_FROM"));
    }

    /** Scrolls the list to its top and its end in turn until the condition holds. */
    private void scrollUntil(RecyclerView list, BooleanSupplier condition) {
        // A one-slot array lets the lambda keep a counter. Polls alternate: step 0 goes to the
        // top, step 1 to the last row, step 2 to the top again.
        int[] step = {0};
        waitFor(() -> {
            list.scrollToPosition(step[0]++ % 2 == 0 ? 0 : list.getAdapter().getItemCount() - 1);
            return condition.getAsBoolean();
        });
    }

    /** The number of second-page requests, once no call is running and their callbacks have run. */
    private int secondPageRequests() {
        // This cast relies on ApiClient's call factory being an OkHttpClient.
        OkHttpClient client = (OkHttpClient) ApiClient.getClient(activity).callFactory();
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        // Idling the main looper after the running calls reach zero lets their callbacks run
        // before counting.
        shadowOf(Looper.getMainLooper()).idle();
        return (int) BackendServer.requests("searchContent").stream().filter(r -> r.get("startIndex").equals("20")).count();
    }

    @Test
    public void failedSearchOrPageEndsTheLoadingAndPagingGoesOn() {
        // The connection drops: the first page's loader gives way to a message.
        BackendServer.failRequests("searchContent", 0);
        search("ght");
        waitFor(() -> activity.getString(R.string.request_failed).equals(message()));
        assertEquals(View.GONE, activity.findViewById(R.id.loading_search).getVisibility());
        // An HTTP error status: the same.
        BackendServer.failRequests("searchContent", 500);
        search("ght");
        // A new search clears the previous message straight away.
        assertNull(message());
        waitFor(() -> activity.getString(R.string.request_failed).equals(message()));
        assertEquals(View.GONE, activity.findViewById(R.id.loading_search).getVisibility());

        // "ght" finds 4 catch-up programmes a day ("Night Replay", "Bullfighting Classics", ...),
        // over 20 and no series.
        BackendServer.failRequests("searchContent", null);
        search("ght");
        RecyclerView catchup = activity.findViewById(R.id.rv_search_catchup);
        waitFor(() -> catchup.getAdapter().getItemCount() == 20);
        ((TabLayout) activity.findViewById(R.id.search_tabs)).getTabAt(1).select();
        // Page 2 is answered with no success envelope (a false status): the results stay.
        BackendServer.failRequests("searchContent", 200);
        // Scrolling continues until a page-2 request is seen. The results and no message must
        // remain afterwards.
        scrollUntil(catchup, () -> secondPageRequests() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_search_results).getVisibility());
        assertNull(message());
        // Then its connection drops, then it is answered: each next scroll asks for it again.
        int refused = secondPageRequests();
        BackendServer.failRequests("searchContent", 0);
        // A failed page does not stop paging, so further scrolling asks for page 2 again.
        scrollUntil(catchup, () -> secondPageRequests() > refused);
        BackendServer.failRequests("searchContent", null);
        // Once answered, page 2 grows the list past 20.
        scrollUntil(catchup, () -> catchup.getAdapter().getItemCount() > 20);
    }

    @Test
    public void searchWithoutResultsSaysSo() {
        search("zebra");
        waitFor(() -> message() != null);
        assertEquals(activity.getString(R.string.no_results), message());
    }

    @Test
    public void searchOfFewerThanThreeCharactersIsNotSent() {
        // Two characters are refused on the device: the hint shows and no searchContent request is
        // sent.
        search("ab");
        assertEquals(activity.getString(R.string.type_at_least_3_characters), message());
        assertEquals(0, BackendServer.requests("searchContent").size());
    }
}
