/*
 * Drives the home screen's Series tab and the series detail screen under Robolectric against
 * BackendServer, checking what the views show and which intents they start. setUp gives every test
 * a freshly reset server, English as the language, and a HomeActivity switched to the series tab.
 * Server answers arrive asynchronously, so the tests wait through TestUtil's waitFor and row,
 * which run the main looper until a condition holds. Paging and request parameters are checked
 * through the requests BackendServer recorded. A failure is armed with BackendServer.failRequests
 * before the action that sends that request.
 */
package com.sr.toros.mobile;

import static com.sr.toros.mobile.TestUtil.ANA;
import static com.sr.toros.mobile.TestUtil.current;
import static com.sr.toros.mobile.TestUtil.row;
import static com.sr.toros.mobile.TestUtil.signedIn;
import static com.sr.toros.mobile.TestUtil.startWithEnglish;
import static com.sr.toros.mobile.TestUtil.text;
import static com.sr.toros.mobile.TestUtil.visible;
import static com.sr.toros.mobile.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.sr.toros.mobile.adapter.EpisodesAdapter;
import com.sr.toros.mobile.fragment.SeriesFragment;
import com.sr.toros.mobile.model.SeriesDetailModel;
import com.sr.toros.mobile.model.VodModel;
import com.sr.toros.stubs.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The Series tab from the backend stand-in: slider and category rows, a category's "view all"
 * grid with its next page, a series' seasons and episodes, sign-in from an item and failed requests.
 */
@RunWith(RobolectricTestRunner.class)
public class SeriesTest {

    /**
     * Built anew in setUp for each test, so no screen state carries over between tests.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        // Must run before the activity is built, so the server holds its seed data and the
        // language is set before HomeActivity sends its first requests.
        startWithEnglish();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.home_navigation)).setSelectedItemId(R.id.nav_series);
        // Runs what the tab switch left queued on the main looper, so the series fragment and its
        // views exist before a test looks them up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void seriesScreenShowsSliderAndCategoryRows() {
        RecyclerView rows = home.findViewById(R.id.rv_series_list);
        // "Latest" (id 0) has no view all; Drama has more series than a row holds.
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.view_all).getVisibility());
        // row waits until the list's adapter holds position 1, so the rows need not have loaded
        // yet.
        View drama = row(rows, 1);
        assertEquals("Drama", text(drama, R.id.tv_vod_category_name));
        assertEquals(View.VISIBLE, drama.findViewById(R.id.view_all).getVisibility());
        assertEquals("Lost Letters", text(row(drama.findViewById(R.id.rv_vod_category), 0), R.id.tv_vod_name));
        // The slider is checked only after the loading layout is hidden, once the screen's data
        // has arrived.
        waitFor(() -> home.findViewById(R.id.series_loading_layout).getVisibility() == View.GONE);

        ViewPager slider = home.findViewById(R.id.series_slider_view_pager);
        assertEquals(4, slider.getAdapter().getCount());
        // The banner view exists only after the pager has created a page, so it is waited for
        // before the click.
        waitFor(() -> slider.findViewById(R.id.iv_series_slider_banner) != null);
        slider.findViewById(R.id.iv_series_slider_banner).performClick();
        // Robolectric records started activities instead of launching them; getNextStartedActivity
        // takes the recorded intent off the queue.
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(SeriesDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("138", detail.getStringExtra("SERIES_ID"));
    }

    @Test
    public void viewAllAppendsTheNextPageUntilTheLast() {
        row(home.findViewById(R.id.rv_series_list), 1).findViewById(R.id.view_all).performClick();
        RecyclerView grid = home.findViewById(R.id.rv_view_all_series);
        // The first page of the category grid holds 20 series.
        waitFor(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter().getItemCount() == 20);
        assertEquals("Drama", home.getSupportActionBar().getTitle().toString());

        // Bringing the last of the 20 rows into view makes the grid ask for the next page, which
        // adds 3 series for 23 in all.
        grid.scrollToPosition(19);
        waitFor(() -> grid.getAdapter().getItemCount() == 23);
        assertEquals("Lost Letters", text(row(grid, 22), R.id.tv_vod_name));
        // The page past the end is refused, which ends the paging.
        waitFor(() -> BackendServer.requests("getSeriesListByCategoryId").size() == 3);
        // Scrolling to the top and then back to the last row would send a fourth page request if
        // paging had not stopped. The count staying at 3 shows that it did.
        grid.scrollToPosition(0);
        row(grid, 22);
        List<Map<String, String>> pages = BackendServer.requests("getSeriesListByCategoryId");
        assertEquals(3, pages.size());
        // The third request starts at 40, after pages of 20 at 0 and 20.
        assertEquals("40", pages.get(2).get("startIndex"));
        // Drama's id, since the Drama row's view all was clicked.
        assertEquals("1", pages.get(2).get("categoryId"));
    }

    @Test
    public void seriesOpensWithItsSeasonsAndPlaysAnEpisode() {
        View drama = row(home.findViewById(R.id.rv_series_list), 1);
        // Position 2 of the Drama row is series 121.
        row(drama.findViewById(R.id.rv_vod_category), 2).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("121", intent.getStringExtra("SERIES_ID"));

        // The captured intent has to be turned into an activity by hand, because Robolectric does
        // not launch it.
        SeriesDetailActivity detail = Robolectric.buildActivity(SeriesDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.findViewById(R.id.series_loading_layout).getVisibility() == View.GONE);
        // The decor view lets text search the whole window, not only the content view.
        View root = detail.getWindow().getDecorView();
        assertEquals("Season 1", text(root, R.id.tv_season_name));
        assertEquals("2020", text(root, R.id.tv_series_year));
        RecyclerView episodes = detail.findViewById(R.id.rv_season_episodes);

        // The first episode is free to watch.
        row(episodes, 0).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // The episode's stream URL, for series 121, season 1, episode 1, goes to the player as the
        // intent's data.
        assertEquals(BackendServer.BASE + "media/series/121/1/1.wav", play.getDataString());
        assertEquals("Episode 1", play.getStringExtra("ITEM_NAME"));

        // The info icon opens a dialog about the episode instead of playing it.
        row(episodes, 1).findViewById(R.id.iv_episode_info).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Episode 2", text(info.getWindow().getDecorView(), R.id.item_title));
        // On this dialog tv_director carries the episode's date.
        assertEquals("2020-01-14", text(info.getWindow().getDecorView(), R.id.tv_director));
        // Dismissed so that the next dialog read is the season picker.
        info.dismiss();

        detail.findViewById(R.id.rl_select_season).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        row(picker.findViewById(R.id.rv_seasons), 1).performClick();
        // Checked straight after the click, without waiting, so picking a season updates the name
        // and year at once.
        assertEquals("Season 2", text(root, R.id.tv_season_name));
        assertEquals("2021", text(root, R.id.tv_series_year));

        // A guest is sent to sign in for an episode that needs a subscription.
        row(episodes, 0).findViewById(R.id.iv_episode_play).performClick();
        assertEquals(SignInActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // Another season's episodes swap in through the adapter.
        ((EpisodesAdapter) episodes.getAdapter()).loadData(Collections.singletonList(
                new Gson().fromJson("{\"episodeTitle\":\"Episode 9\",\"images\":{}}", SeriesDetailModel.EpisodeItem.class)));
        // The new list is waited for, because the RecyclerView shows it only after its next layout
        // on the main looper.
        waitFor(() -> episodes.getAdapter().getItemCount() == 1);
        assertEquals("Episode 9", text(row(episodes, 0), R.id.episode_name));

        // In a picker longer than the screen only the chosen season is highlighted, also in the
        // rows scrolled into view.
        ArrayList<String> names = new ArrayList<>();
        // Thirty seasons make the picker longer than the screen.
        for (int i = 1; i <= 30; i++) {
            names.add("Season " + i);
        }
        // Index 0 marks Season 1 as the chosen one.
        detail.showSeasonsDialog(names, 0);
        RecyclerView seasons = ShadowDialog.getLatestDialog().findViewById(R.id.rv_seasons);
        // Waits until the picker's list has laid out its first rows before scrolling.
        row(seasons, 0);
        for (int i = 0; i < 10; i++) {
            // Scrolls 1000 px in ten steps, which binds recycled views to rows further down.
            seasons.scrollBy(0, 100);
        }
        // The first row is expected to be off screen by now, so a background on any attached row
        // would be a highlight carried over by a recycled view.
        for (int i = 0; i < seasons.getChildCount(); i++) {
            assertNull(seasons.getChildAt(i).getBackground());
        }
    }

    @Test
    public void signInFromAnItemPlaysItAndReloadsTheScreenForTheAccount() {
        // current runs pending fragment transactions first, so the series tab's fragment is
        // returned.
        SeriesFragment series = (SeriesFragment) current(home);
        // The item is parsed from JSON with isDRM "0" and the episode URL. A guest clicking it is
        // sent to sign in for a result.
        series.onItemClicked(null, new Gson().fromJson("{\"title\":\"Lost Letters\",\"isDRM\":\"0\",\"streamingURL\":\""
                + BackendServer.BASE + "media/series/121/1/1.wav\"}", VodModel.VodItem.class), 0);
        ShadowActivity.IntentForResult signIn = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SignInActivity.class.getName(), signIn.intent.getComponent().getClassName());

        // Writes the preferences a sign-in leaves, since SignInActivity itself is not run here.
        signedIn(home, ANA);
        // Hands back the result a sign-in would give, with a subscription. The fragment then plays
        // the item and reloads for the account.
        shadowOf(home).receiveResult(signIn.intent, SeriesFragment.RESULT_CODE,
                new Intent().putExtra("LOGIN_DATA", "{\"results\":{\"subscriptionStatus\":true}}"));
        assertEquals("Lost Letters", shadowOf(home).getNextStartedActivity().getStringExtra("ITEM_NAME"));
        assertTrue(visible(home, R.id.action_my_account));
        // A getSeries request with userType loggedUser shows that the reload asked as the
        // signed-in account.
        waitFor(() -> BackendServer.requests("getSeries").stream().anyMatch(r -> "loggedUser".equals(r.get("userType"))));
    }

    @Test
    public void failedRequestsEndTheLoadingAndSaySo() {
        String error = home.getString(R.string.request_failed);
        // The first load has to end before requests are failed, so that only the view all request
        // fails.
        waitFor(() -> home.findViewById(R.id.series_loading_layout).getVisibility() == View.GONE);
        // Status 0 makes the server close the connection without answering, as in SignInTest.
        BackendServer.failRequests("getSeriesListByCategoryId", 0);
        row(home.findViewById(R.id.rv_series_list), 1).findViewById(R.id.view_all).performClick();
        waitFor(() -> home.findViewById(R.id.series_loading_layout).getVisibility() == View.GONE);
        assertEquals(error, ShadowToast.getTextOfLatestToast());

        // A failed details request shows the error view and hides the detail loading view.
        BackendServer.failRequests("getSeriesDetails", 0);
        Intent intent = new Intent(home, SeriesDetailActivity.class).putExtra("SERIES_ID", "121");
        SeriesDetailActivity detail = Robolectric.buildActivity(SeriesDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.findViewById(R.id.tv_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.series_detail_loading).getVisibility());

        // Cleared, so the toast that is waited for next can only come from the sign-out.
        ShadowToast.reset();
        BackendServer.failRequests("consumerLogout", 0);
        // Called directly. The failed consumerLogout request should end in the same request_failed
        // toast.
        detail.consumerLogout();
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
    }
}
