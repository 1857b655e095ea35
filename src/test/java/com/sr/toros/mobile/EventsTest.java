/*
 * Tests the Events tab and EventDetailActivity against BackendServer's seeded events. An in-memory
 * calendar provider is registered under CalendarContract.AUTHORITY, so reminder inserts and
 * deletes land in a plain list. setUp starts the app in English, empties that list and registers
 * the provider. CalendarHost.EVENTS is static, so without the clear it would carry events from one
 * test into the next. openEvent opens a detail screen and waits until the seeded title is shown,
 * so later clicks act on loaded data. Calendar permission is granted only in the reminder test;
 * the refusal test leaves it ungranted.
 */
package com.sr.toros.mobile;

import static com.sr.toros.mobile.TestUtil.ANA;
import static com.sr.toros.mobile.TestUtil.click;
import static com.sr.toros.mobile.TestUtil.row;
import static com.sr.toros.mobile.TestUtil.signedIn;
import static com.sr.toros.mobile.TestUtil.startWithEnglish;
import static com.sr.toros.mobile.TestUtil.text;
import static com.sr.toros.mobile.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Instances;
import android.provider.Settings;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sr.toros.stubs.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The Events tab and an event's detail from the backend stand-in: slider, list and next page,
 * calendar reminder, go live, share and the refused calendar permission.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /**
     * Context returned by startWithEnglish, used to build intents and read string resources.
     */
    private Context context;

    /**
     * Android's calendar provider, the host's part: one primary visible calendar (id 1), its events
     * kept in memory, instances read from them.
     */
    public static class CalendarHost extends ContentProvider {
        /**
         * Static so the tests can read what the app wrote without reaching the provider instance.
         * It is cleared in setUp before each test.
         */
        static final List<ContentValues> EVENTS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Two kinds of URI are answered. A URI whose first segment is calendars gets a single
            // row with _ID 1. Any other URI is read as instances/when/<begin>/<end>, so segments 2
            // and 3 hold the window's begin and end millis.
            List<String> path = uri.getPathSegments();
            if (path.get(0).equals("calendars")) {
                MatrixCursor calendars = new MatrixCursor(new String[]{CalendarContract.Calendars._ID});
                calendars.addRow(new Object[]{1L});
                return calendars;
            }
            long begin = Long.parseLong(path.get(2));
            long end = Long.parseLong(path.get(3));
            MatrixCursor instances = new MatrixCursor(projection);
            for (ContentValues e : EVENTS) {
                // A selection starting with the title column is treated as a title filter on
                // args[0]; any other selection, or none, matches every event. An event is kept
                // when it overlaps the window, meaning it starts before end and ends after begin.
                // For example, an event from 10 to 12 is returned for a window of 11 to 13, but
                // not for 12 to 14.
                boolean titled = selection == null || !selection.startsWith(Events.TITLE) || args[0].equals(e.getAsString(Events.TITLE));
                if (e.getAsLong(Events.DTSTART) < end && e.getAsLong(Events.DTEND) > begin && titled) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        String column = projection[i];
                        // Instances columns are mapped to event fields: BEGIN reads DTSTART, END
                        // reads DTEND and EVENT_ID reads _ID. Any other column is read under its
                        // own name, which gives null when the event lacks it.
                        values[i] = e.get(column.equals(Instances.BEGIN) ? Events.DTSTART : column.equals(Instances.END) ? Events.DTEND
                                : column.equals(Instances.EVENT_ID) ? Events._ID : column);
                    }
                    instances.addRow(values);
                }
            }
            return instances;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Copies the values so the stored event is separate from the caller's object. It then
            // assigns _ID as list size plus one, so the first insert gets 1 and its returned URI
            // ends in /1.
            ContentValues event = new ContentValues(values);
            event.put(Events._ID, (long) EVENTS.size() + 1);
            EVENTS.add(event);
            return ContentUris.withAppendedId(uri, event.getAsLong(Events._ID));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            long id = ContentUris.parseId(uri);
            // Removes by the id at the end of the URI and reports 1 if any event had that id, else
            // 0. Selection and args are ignored.
            return EVENTS.removeIf(e -> e.getAsLong(Events._ID) == id) ? 1 : 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates are not applied and report zero rows changed.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Before
    public void setUp() {
        context = startWithEnglish();
        CalendarHost.EVENTS.clear();
        // Registering under the calendar authority routes the app's calendar resolver calls to
        // CalendarHost.
        Robolectric.buildContentProvider(CalendarHost.class).create(CalendarContract.AUTHORITY);
    }

    /** The detail of a seeded event, once its data is shown. */
    private EventDetailActivity openEvent(String eventId, String title) {
        Intent intent = new Intent(context, EventDetailActivity.class).putExtra("EVENT_ID", eventId);
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
        // The name field shows the title only once the event's data has come back from
        // BackendServer and been bound.
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_event_detail_name).equals(title));
        return detail;
    }

    @Test
    public void eventsScreenShowsSliderAndListAndLoadsTheNextPage() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.home_navigation)).setSelectedItemId(R.id.nav_events);
        // Idling the main looper runs the work posted by the tab switch before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = home.findViewById(R.id.rv_upcoming_events);
        // The running event comes first, then those to come.
        assertEquals("Grand Corrida", text(row(list, 0), R.id.event_title_label));
        // The first page holds ten items. The second request's startIndex of 10 and the count
        // reaching 12 show that the next page adds two more.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(View.GONE, home.findViewById(R.id.events_loading_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.no_events_layout).getVisibility());

        NestedScrollView scroll = home.findViewById(R.id.events_layout);
        // Scrolling to the bottom of the scroll view's content is what makes the list ask for its
        // next page.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // get(1) is the second getUpcomingEvents call, the one made by the scroll; its startIndex
        // follows the 10 items already shown.
        assertEquals("10", BackendServer.requests("getUpcomingEvents").get(1).get("startIndex"));

        ViewPager slider = home.findViewById(R.id.events_slider_view_pager);
        assertEquals(3, slider.getAdapter().getCount());
        // The slider's pages appear asynchronously, so the test waits for a banner before clicking
        // it.
        waitFor(() -> slider.findViewById(R.id.iv_event_banner) != null);
        ((View) slider.findViewById(R.id.iv_event_banner).getParent()).performClick();
        ShadowActivity.IntentForResult detail = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(EventDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        // The banner leads to event 2, Grand Corrida, the same running event that heads the list.
        assertEquals("2", detail.intent.getStringExtra("EVENT_ID"));
    }

    @Test
    public void reminderOfAnEventToComeIsSetThenUnset() {
        // Both calendar permissions are granted up front, so the reminder click writes straight to
        // CalendarHost instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        EventDetailActivity detail = openEvent("3", "Closing Gala");
        View reminder = detail.findViewById(R.id.iv_reminder);
        // Event 3 is still to come, so the reminder is offered and go live is hidden.
        assertEquals(View.VISIBLE, reminder.getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_go_live).getVisibility());

        click(reminder);
        // The first click inserts one event, which CalendarHost gives id 1, into calendar 1, the
        // only row its calendars query returns.
        assertEquals(1, CalendarHost.EVENTS.size());
        ContentValues event = CalendarHost.EVENTS.get(0);
        assertEquals("Closing Gala", event.getAsString(Events.TITLE));
        assertEquals(1L, (long) event.getAsLong(Events.CALENDAR_ID));
        // 120 * 60000 ms means the reminder spans two hours from a start that lies in the future.
        assertEquals(120 * 60000L, event.getAsLong(Events.DTEND) - event.getAsLong(Events.DTSTART));
        assertTrue(event.getAsLong(Events.DTSTART) > System.currentTimeMillis());

        // A second click on the same icon removes the event again and confirms with the
        // event_deleted toast.
        click(reminder);
        assertTrue(CalendarHost.EVENTS.isEmpty());
        assertEquals(context.getString(R.string.event_deleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goLiveOnARunningEventReturnsGoLive() {
        // Event 2 is the running one; the subscription and sign-in are in place before its screen
        // opens.
        BackendServer.createSubscription(ANA, "1", 30, null);
        signedIn(context, ANA);
        EventDetailActivity detail = openEvent("2", "Grand Corrida");
        View goLive = detail.findViewById(R.id.btn_go_live);
        assertEquals(View.VISIBLE, goLive.getVisibility());

        click(goLive);
        assertTrue(detail.isFinishing());
        // Go live ends the detail with HomeActivity.RESULT_CODE and a GO_LIVE extra of true.
        // HomeTest feeds this same result back to HomeActivity.
        assertEquals(HomeActivity.RESULT_CODE, shadowOf(detail).getResultCode());
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("GO_LIVE", false));
    }

    @Test
    public void shareSendsTheEventUrl() {
        EventDetailActivity detail = openEvent("3", "Closing Gala");
        click(detail.findViewById(R.id.iv_share));
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the event's URL under BackendServer.BASE, ending in its id 3.
        assertEquals(BackendServer.BASE + "events/3", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void refusedCalendarPermissionOffersTheAppSettings() {
        EventDetailActivity detail = openEvent("3", "Closing Gala");
        click(detail.findViewById(R.id.iv_reminder));
        ShadowActivity.PermissionsRequest request = shadowOf(detail).getLastRequestedPermission();
        // No permission was granted in this test, so the reminder click asks for WRITE_CALENDAR
        // instead of writing.
        assertEquals(Manifest.permission.WRITE_CALENDAR, request.requestedPermissions[0]);

        // Refused with "don't ask again": no rationale is to be shown any more.
        detail.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Both results are DENIED. After idling, a snackbar with calendar_permission_request
        // offers the app's settings in place of another request.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.calendar_permission_request), text(detail.getWindow().getDecorView(), R.id.snackbar_text));
        click(detail.findViewById(R.id.snackbar_action));
        Intent settings = shadowOf(detail).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent names this app through a package: URI.
        assertEquals("package:com.sr.toros.mobile", settings.getDataString());
        // Nothing reached the calendar, since the permission was never given.
        assertTrue(CalendarHost.EVENTS.isEmpty());
    }
}
