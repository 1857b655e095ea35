/*
 * Tests the Live TV tab of HomeActivity and PlayerActivity against BackendServer's channel, guide
 * and media. openLiveTv waits for the guide to load before any view is read, and can move the date
 * strip to its first entry, six days back. Playback tests follow the player's calls through
 * BackendServer.analytics: a start call goes out when play begins, and an end call goes out when
 * the activity is torn down. The end call must carry the key the start call returned, so the tests
 * wait until the player holds that key before destroying it.
 */
package com.sr.toros.mobile;

import static com.sr.toros.mobile.TestUtil.ANA;
import static com.sr.toros.mobile.TestUtil.row;
import static com.sr.toros.mobile.TestUtil.signedIn;
import static com.sr.toros.mobile.TestUtil.startWithEnglish;
import static com.sr.toros.mobile.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sr.toros.mobile.constants.AppConstants;
import com.sr.toros.mobile.fragment.LiveTVFragment;
import com.sr.toros.stubs.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {

    /**
     * Context returned by startWithEnglish, used to build the player intent and read display
     * metrics.
     */
    private Context context;

    @Before
    public void setUp() {
        context = startWithEnglish();
    }

    private void signInSubscribed() {
        // Creates a subscription for ANA on BackendServer and signs ANA in on the device, so play
        // actions start the player instead of sign-in.
        BackendServer.createSubscription(ANA, "1", 30, null);
        signedIn(context, ANA);
    }

    /** The Live TV tab with its guide loaded; the date strip is moved to six days ago, whose programmes have all ended. */
    private LiveTVFragment openLiveTv(HomeActivity activity, boolean pastDay) {
        // Live TV is home's default content, so home_container already holds the fragment before
        // the wait.
        LiveTVFragment fragment = (LiveTVFragment) activity.getSupportFragmentManager().findFragmentById(R.id.home_container);
        RecyclerView dates = activity.findViewById(R.id.rv_dates);
        // Loading counts as done only when all three hold: the loading layout is gone, the date
        // list has an adapter, and the channel name is non-empty.
        waitFor(() -> activity.findViewById(R.id.layout_loading).getVisibility() == View.GONE
                && dates.getAdapter() != null && ((TextView) activity.findViewById(R.id.channel_name)).length() > 0);
        if (pastDay) {
            // Row 0 is the oldest day, six days back. Of the eight rows, 0 to 5 are past days, row
            // 6 is today and row 7 is tomorrow.
            row(dates, 0).performClick();
        }
        return fragment;
    }

    /**
     * Formats today minus the given days as yyyy-MM-dd in the default locale, the form the
     * programme rows show. daysAgo(0) is today and daysAgo(6) is the first date-strip row.
     */
    private static String daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
    }

    @Test
    public void showsChannelDatesAndTodaysProgrammes() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        openLiveTv(activity, false);

        assertEquals("Toros TV", ((TextView) activity.findViewById(R.id.channel_name)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.current_program_name)).length() > 0);
        RecyclerView dates = activity.findViewById(R.id.rv_dates);
        // Six days back, today and tomorrow.
        assertEquals(8, dates.getAdapter().getItemCount());
        // Today sits at row 6 and yesterday at row 5, after past days 0 to 5.
        assertEquals("Today", ((TextView) row(dates, 6).findViewById(R.id.tv_date)).getText().toString());
        assertEquals("Yesterday", ((TextView) row(dates, 5).findViewById(R.id.tv_date)).getText().toString());
        RecyclerView programmes = activity.findViewById(R.id.rv_epg_programs);
        // Today's guide holds 15 programmes, the first dated today.
        assertEquals(15, programmes.getAdapter().getItemCount());
        assertEquals(daysAgo(0), ((TextView) row(programmes, 0).findViewById(R.id.program_start_date)).getText().toString());
    }

    @Test
    public void dateTapListsThatDaysProgrammes() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        openLiveTv(activity, true);

        RecyclerView programmes = activity.findViewById(R.id.rv_epg_programs);
        // The tapped day's guide loads afresh, so the test waits for its 15 programmes before
        // reading row 0.
        waitFor(() -> programmes.getAdapter().getItemCount() == 15);
        View first = row(programmes, 0);
        assertEquals(daysAgo(6), ((TextView) first.findViewById(R.id.program_start_date)).getText().toString());
        assertEquals("Late Movie", ((TextView) first.findViewById(R.id.program_name)).getText().toString());
    }

    @Test
    public void catchupPlayOpensThePlayerWithItsExtras() {
        signInSubscribed();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        openLiveTv(activity, true);

        // Row 0 of a past day is an ended programme, so the tap asks for catch-up playback.
        row(activity.findViewById(R.id.rv_epg_programs), 0).performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PlayerActivity.class.getName(), started.intent.getComponent().getClassName());
        // Catch-up starts the player for a result with code 1005, with DRM_ENABLED false and a
        // data URL built from the EPG id.
        assertEquals(1005, started.requestCode);
        assertEquals("Catchup", started.intent.getStringExtra("ITEM_TYPE"));
        assertEquals("Late Movie", started.intent.getStringExtra("ITEM_NAME"));
        assertFalse(started.intent.getBooleanExtra("DRM_ENABLED", true));
        String epgId = started.intent.getStringExtra("EPG_ID");
        // The EPG id begins with the channel key and a dash, and the media URL is BASE plus
        // media/catchup/<id>.wav.
        assertTrue(epgId.startsWith("TOROS1-"));
        assertEquals(BackendServer.BASE + "media/catchup/" + epgId + ".wav", started.intent.getDataString());
    }

    @Test
    public void guestIsSentToSignInAndPlaysAfterSubscribing() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        openLiveTv(activity, true);

        // As a guest, the same tap starts SignInActivity for a result instead of the player.
        row(activity.findViewById(R.id.rv_epg_programs), 0).performClick();

        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SignInActivity.class.getName(), signIn.intent.getComponent().getClassName());
        assertEquals(AppConstants.REDIRECT_TO_SIGN_IN_FROM_LIVE_FRAGMENT, signIn.intent.getStringExtra("SIGN_IN_FROM"));

        // Sign-in answers the live screen with 11 and the login of a subscribed account.
        shadowOf(activity).receiveResult(signIn.intent, LiveTVFragment.RESULT_CODE,
                new Intent().putExtra("LOGIN_DATA", "{\"results\":{\"subscriptionStatus\":true}}"));

        // Given LiveTVFragment.RESULT_CODE and LOGIN_DATA with subscriptionStatus true, the live
        // screen goes on to start the catch-up player it had held back.
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("Catchup", player.getStringExtra("ITEM_TYPE"));
        assertTrue(player.getDataString().startsWith(BackendServer.BASE + "media/catchup/TOROS1-"));
    }

    @Test
    public void liveChannelPlaysWithChannelAnalytics() {
        signInSubscribed();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        openLiveTv(activity, false);

        // For a subscribed user, the play area starts a Channel item whose data is the live stream
        // of channel key TOROS1.
        activity.findViewById(R.id.play_layout).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BackendServer.BASE + "media/live/TOROS1.wav", intent.getDataString());
        assertEquals("Channel", intent.getStringExtra("ITEM_TYPE"));

        // Building the player from that intent makes it post channelAnalyticsStart and fetch the
        // live media from BackendServer.
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        waitFor(() -> calls("channelAnalyticsStart").size() == 1);
        Map<String, String> start = calls("channelAnalyticsStart").get(0);
        assertEquals("TOROS1", start.get("channelKey"));
        // The programme title sent with the start call is the one shown as current on the Live TV
        // tab.
        assertEquals(((TextView) activity.findViewById(R.id.current_program_name)).getText().toString(), start.get("programTitle"));
        waitFor(() -> !BackendServer.requests("media/live/TOROS1.wav").isEmpty());
        // Waits for the start call's key to reach the player before tearing it down, since the end
        // call needs that key to match.
        waitFor(() -> hasAnalyticsKey(player.get()));

        // Pause, stop and destroy, in lifecycle order, end playback; the player then posts
        // channelAnalyticsEnd with the same key and a playback time.
        player.pause().stop().destroy();
        waitFor(() -> calls("channelAnalyticsEnd").size() == 1);
        Map<String, String> end = calls("channelAnalyticsEnd").get(0);
        assertEquals(start.get("channelAnalyticsKey"), end.get("channelAnalyticsKey"));
        assertTrue(end.containsKey("channelPlaybackTime"));
    }

    @Test
    public void videoPlayerPostsViewsAndVideoAnalytics() {
        // Plays a video directly, without the tabs, as a guest, so the start call reports userType
        // guest and the display width in pixels.
        Intent intent = new Intent(context, PlayerActivity.class).setData(Uri.parse(BackendServer.BASE + "media/video/1.wav"));
        intent.putExtra("VIDEO_KEY", "VK1");
        intent.putExtra("ITEM_TYPE", "Video");
        intent.putExtra("BUMPER_VIDEO_URL", BackendServer.BASE + "media/bumper.wav");
        // With POST_VIDEO_VIEW_ENTRY true, one videoViews call is expected alongside the analytics
        // start.
        intent.putExtra("POST_VIDEO_VIEW_ENTRY", true);

        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        waitFor(() -> calls("videoViews").size() == 1 && calls("videoAnalyticsStart").size() == 1);
        Map<String, String> start = calls("videoAnalyticsStart").get(0);
        assertEquals("VK1", start.get("videoKey"));
        assertEquals("guest", start.get("userType"));
        assertEquals(String.valueOf(context.getResources().getDisplayMetrics().widthPixels), start.get("screenWidth"));
        // The bumper plays first.
        waitFor(() -> !BackendServer.requests("media/bumper.wav").isEmpty());
        waitFor(() -> hasAnalyticsKey(player.get()));

        player.pause().stop().destroy();
        waitFor(() -> calls("videoAnalyticsEnd").size() == 1);
        assertEquals(start.get("videoAnalyticsKey"), calls("videoAnalyticsEnd").get(0).get("videoAnalyticsKey"));
    }

    /** Whether the player has taken in the start call's answer, which the end call needs. */
    private static boolean hasAnalyticsKey(PlayerActivity player) {
        try {
            // Reads the analyticsKey field by reflection. If the field is renamed or removed, the
            // lookup throws and the test fails with an AssertionError.
            Field key = PlayerActivity.class.getDeclaredField("analyticsKey");
            key.setAccessible(true);
            return key.get(player) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Keeps BackendServer's analytics records whose call entry equals the given name, in their
     * recorded order; an unknown name gives an empty list.
     */
    private static List<Map<String, String>> calls(String call) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> record : BackendServer.analytics()) {
            if (call.equals(record.get("call"))) {
                list.add(record);
            }
        }
        return list;
    }
}
