/*
 * Shows one event fetched from the server by the id in the EVENT_ID extra, with its series' other
 * events in a horizontal list, and lets the user share it, toggle a calendar reminder, sign in or
 * go live. onCreate reads preferences and calls getEventDetails. The activity is the Retrofit
 * callback for both the detail call and the logout call, and it tells their replies apart by
 * comparing each request URL with the eventDetailsUrl and logoutUrl it stored when it built them.
 * populateEventData fills the views and sets subscriptionStatus, which the go-live button checks.
 * Sign-in results come back through onActivityResult, which reads the goLiveBtnClicked,
 * loginBtnClicked and eventItemString values set earlier to choose between playing a series item,
 * returning GO_LIVE to the caller, or logging out. Reminders are matched in the device calendar by
 * time range and title.
 */
package com.sr.toros.mobile;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.sr.toros.mobile.adapter.SeriesEventsAdapter;
import com.sr.toros.mobile.constants.AppConstants;
import com.sr.toros.mobile.listener.SeriesEventClickListener;
import com.sr.toros.mobile.model.EventDetailModel;
import com.sr.toros.mobile.model.LoginModel;
import com.sr.toros.mobile.network.ApiClient;
import com.sr.toros.mobile.network.ApiInterface;
import com.sr.toros.mobile.sharedprefs.SharedPrefUtils;
import com.sr.toros.mobile.utils.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity handles its own network replies and the clicks from the series list adapter, so all
 * of its state lives in the fields below.
 */
public class EventDetailActivity extends AppCompatActivity implements Callback<ResponseBody>, SeriesEventClickListener {

    /**
     * Request code for every sign-in screen launched from here; onActivityResult ignores results
     * that carry another request code.
     */
    public static final int REQUEST_CODE = 1003;
    /**
     * Result code that onActivityResult requires, together with REQUEST_CODE, before it reads any
     * of the login or payment extras.
     */
    public static final int RESULT_CODE = 13;
    public static final String EXTRA_KEY_TEST = "eventDetailActivityExtra";
    @BindView(R.id.event_detail_thumb)
    ImageView eventDetailThumb;
    @BindView(R.id.tv_event_series_name)
    TextView seriesName;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.iv_reminder)
    ImageView ivReminder;
    @BindView(R.id.tv_event_detail_name)
    TextView eventName;
    @BindView(R.id.tv_event_detail_date)
    TextView eventDate;
    @BindView(R.id.tv_event_detail_description)
    TextView eventDescription;
    @BindView(R.id.tv_event_detail_location)
    TextView eventLocation;
    @BindView(R.id.rv_events_series)
    RecyclerView eventSeriesList;
    @BindView(R.id.btn_login_event_details)
    Button btnLogin;
    @BindView(R.id.btn_go_live)
    Button btnGoLive;
    @BindView(R.id.series_events_label)
    TextView seriesHeaderLabel;
    @BindView(R.id.loading_event_detail)
    RelativeLayout loading;
    private LinearLayoutManager linearLayoutManager;
    private SeriesEventsAdapter seriesEventsAdapter;
    private Context mContext;
    private ApiInterface apiService;
    /**
     * Taken from the EVENT_ID extra and passed through Integer.parseInt in getEventDetails, so it
     * must hold a decimal integer before that call.
     */
    private String eventId;
    private Gson gson = new Gson();
    /**
     * Cached from the "userLogin" preference in onCreate and refreshed after a LOGIN_DATA result;
     * onItemClicked reads the preference again instead of using this field.
     */
    private boolean isUserLoggedIn = false;
    /**
     * Copied from the event data in populateEventData; it stays false until the first successful
     * detail reply, so a go-live tap before then takes the not-subscribed path.
     */
    private boolean subscriptionStatus = false;
    /**
     * Set when a go-live tap may lead to sign-in, so that onActivityResult returns GO_LIVE to the
     * caller instead of opening the player; onItemClicked clears it.
     */
    private boolean goLiveBtnClicked = false;
    /**
     * Set by the plain login button so that the next LOGIN_DATA result only refreshes the screen
     * and skips the playback and logout branch; onActivityResult clears it afterwards.
     */
    private boolean loginBtnClicked = false;
    /**
     * URL of the most recent detail request; onResponse and onFailure compare each reply's request
     * URL with it to route the reply.
     */
    private HttpUrl eventDetailsUrl;
    /**
     * URL of the most recent logout request, used for the same routing as eventDetailsUrl.
     */
    private HttpUrl logoutUrl;

    /**
     * Info dialog for one series item; showEventInfoDialog builds a new one each time it runs.
     */
    private Dialog mBottomSheetDialog;
    /**
     * True from the moment the dialog is shown until it is closed or dismissed; while it is true,
     * onResume rebuilds the dialog for selectedEventItem.
     */
    private boolean dialogLaunched = false;
    private EventDetailModel.SeriesEventItem selectedEventItem;

    /**
     * JSON of the series item last tapped in onItemClicked; after a sign-in, onActivityResult
     * rebuilds that item from this string to start its playback.
     */
    private String eventItemString;

    /**
     * Main event from the last successful detail reply; it is null until that reply arrives, and
     * shareEvent and toggleReminder read from it.
     */
    private EventDetailModel.EventData eventData;

    private static final int PERMISSIONS_REQUEST_WRITE_CALENDAR = 2001;

    /**
     * Set when a share chooser is opened, so that the next onResume skips its refresh and clears
     * the flag. That onResume branch runs only while a calendar permission is held.
     */
    private boolean shareBtnClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        mContext = this;
        ButterKnife.bind(this);
        // The login state is read before the views are set, so the login button is hidden only for
        // a user already marked as logged in.
        isUserLoggedIn = SharedPrefUtils.getBooleanPreference(mContext, "userLogin", false);
        initNetwork();
        if (isUserLoggedIn) {
            btnLogin.setVisibility(View.GONE);
        } else {
            btnLogin.setVisibility(View.VISIBLE);
        }
        // updateLocale calls equals on this value, so the "langName" preference has to be present.
        updateLocale(SharedPrefUtils.getStringPreference(mContext, "langName"));
        if (getIntent().getStringExtra("EVENT_ID") != null) {
            eventId = getIntent().getStringExtra("EVENT_ID");
        }

        // init must run before getEventDetails, because the detail reply fills the adapter that
        // init creates.
        init();
        getEventDetails();
    }

    private void init() {
        try {
            // The series list scrolls horizontally. Its adapter starts empty and is filled only
            // when the detail reply arrives.
            linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
            seriesEventsAdapter = new SeriesEventsAdapter(mContext, new ArrayList<>(), getWidth(), this);
            eventSeriesList.setLayoutManager(linearLayoutManager);
            eventSeriesList.setAdapter(seriesEventsAdapter);
            // The thumbnail spans the screen width at a 16:9 ratio. For example, a width of 1080
            // px gives a height of 1080 * 9 / 16 = 607 px after integer division.
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(getWidth(), getWidth() * 9 / 16);
            eventDetailThumb.setLayoutParams(params);
            btnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Marks this sign-in as a plain login, so that onActivityResult only
                        // refreshes the screen instead of starting playback or a logout.
                        loginBtnClicked = true;
                        Intent intent = new Intent(EventDetailActivity.this, SignInActivity.class);
                        intent.putExtra("SIGN_IN_FROM", AppConstants.REDIRECT_TO_SIGN_IN_FROM_EVENT_DETAILS);
                        startActivityForResult(intent, REQUEST_CODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initNetwork() {
        apiService = ApiClient.getClient(mContext).create(ApiInterface.class);
    }

    /**
     * Returns the width in pixels of the default display, which sizes both the thumbnail and the
     * series adapter's items.
     */
    public int getWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Returns the height in pixels of the default display, read from the same metrics as getWidth.
     */
    public int getHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Turns the stored language name into a language code and applies it to this activity's
     * resources. "French" keeps its first two characters, "Spanish" becomes "es", and any other
     * name keeps up to three characters; for example, "English" gives "Eng". Locale lowercases the
     * code, so "Fr" and "Eng" become "fr" and "eng". Math.min keeps names shorter than the cut
     * from throwing.
     */
    public void updateLocale(String nLocale) {
        String s;
        if(nLocale.equals("French")){
            s = (nLocale.substring(0, Math.min(nLocale.length(), 2)));
        }else if(nLocale.equals("Spanish")){
            s = "es";
        }else{
            s = nLocale.substring(0, Math.min(nLocale.length(), 3));
        }
        Locale myLocale = new Locale(s);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Changes the shared configuration object and pushes it with updateConfiguration, so later
        // resource lookups through getResources use the new language.
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    /**
     * Builds and sends the detail request only when CommonUtil reports a connection; with no
     * connection nothing is sent and the loading view keeps its current state.
     */
    private void getEventDetails() {
        if (CommonUtil.checkInternetConnection(mContext)) {
            String platformId_ = SharedPrefUtils.getStringPreference(mContext, "platformId");
            Integer platformId;
            if (platformId_ != null) {
                platformId = Integer.parseInt(platformId_);
            } else {
                // When the "platformId" preference is missing, the request falls back to platform
                // 2.
                platformId = 2;
            }
            String consumer_status = "";
            // The consumer status is read from the preference at call time, so a refetch after
            // sign-in is sent as "loggedUser".
            if (SharedPrefUtils.getBooleanPreference(mContext, "userLogin", false)) {
                consumer_status = "loggedUser";
            } else {
                consumer_status = "guest";
            }
            String consumerKey = SharedPrefUtils.getStringPreference(mContext, "consumerKey");
            if (consumerKey == null) {
                consumerKey = "";
            }
            Call<ResponseBody> call = apiService.getEventDetails(
                    "YOUR_API_USER",
                    "YOUR_API_KEY",
                    platformId,
                    CommonUtil.getMacAddress(mContext),
                    Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID),
                    CommonUtil.getAppVersionName(mContext),
                    Build.VERSION.RELEASE,
                    Integer.parseInt(eventId),
                    consumerKey,
                    consumer_status);

            // The URL is stored before the call is sent, so the reply can be matched to it in
            // onResponse or onFailure.
            eventDetailsUrl = call.request().url();

            // A Retrofit call can be sent only once. The original call is used only to read its
            // request, and its clone carries the same request and URL, so the comparison in
            // onResponse still matches.
            call.clone().enqueue(this);
        }
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            // A reply with a non-success status is passed to onFailure with a null throwable.
            if (response.isSuccessful()) {
                // A response body can be read only once, so it is read into a string before both
                // branches use it.
                String bodyString = response.body().string();
                // A reply is routed by comparing its request URL with the stored URLs; a reply
                // that matches neither is ignored.
                if (call.request().url().equals(eventDetailsUrl)) {
                    if (CommonUtil.parseStatus(bodyString)) {
                        EventDetailModel eventDetailModel = gson.fromJson(bodyString, EventDetailModel.class);
                        eventData = eventDetailModel.getResults().getEventData();
                        populateEventData(eventData);
                        List<EventDetailModel.SeriesEventItem> eventsList = eventDetailModel.getResults().getSeriesEventItemList();
                        // On a non-empty list the adapter is cleared before the new items are
                        // added, so a refetch after sign-in does not add the items twice. On an
                        // empty list the series label and the loading view are hidden.
                        if (eventsList.size() > 0) {
                            seriesEventsAdapter.clearItems();
                            populateUpcomingEvents(eventsList);
                        } else {
                            seriesHeaderLabel.setVisibility(View.GONE);
                            loading.setVisibility(View.GONE);
                        }
                    }
                } else if (call.request().url().equals(logoutUrl)) {
                    // The five preferences kept across a logout are read before clearAll erases
                    // them.
                    if (CommonUtil.parseStatus(bodyString)) {
                        String subscriptionStatusImage = SharedPrefUtils.getStringPreference(mContext, "subscriptionStatusImage");
                        String langLocale = SharedPrefUtils.getStringPreference(mContext, "langLocale");
                        String langId = SharedPrefUtils.getStringPreference(mContext, "langId");
                        String langName = SharedPrefUtils.getStringPreference(mContext, "langName");
                        String countryName = SharedPrefUtils.getStringPreference(mContext, "countryName");
                        try {
                            ((TorosApp) getApplication()).mFirebaseAnalytics.logEvent("USER_LOGOUT", new Bundle());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        SharedPrefUtils.clearAll(mContext);
                        // The Handler is created on the callback's thread. It restores the saved
                        // preferences 100 ms after the clear and then opens the sign-in screen.
                        new Handler().postDelayed(() -> {
                            SharedPrefUtils.setStringPreference(mContext, "langLocale", langLocale);
                            SharedPrefUtils.setStringPreference(mContext, "langId", langId);
                            SharedPrefUtils.setStringPreference(mContext, "langName", langName);
                            SharedPrefUtils.setStringPreference(mContext, "countryName", countryName);
                            SharedPrefUtils.setStringPreference(mContext, "subscriptionStatusImage", subscriptionStatusImage);
                            Intent intent = new Intent(mContext, SignInActivity.class);
                            mContext.startActivity(intent);
                        }, 100);
                    } else {
                        // On a failed logout status, the server's "message" field is shown; if
                        // that field is missing, the JSONException is caught by the outer catch.
                        JSONObject jsonObject = new JSONObject(bodyString);
                        CommonUtil.showToast(jsonObject.getString("message"), mContext);
                    }
                }
            } else {
                onFailure(call, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed detail request ends the loading and says so; a failed logout says so. A reply with
     * an HTTP error status is handled here too.
     */
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // The throwable can be null here when onResponse passes on a non-success reply, so only
        // the URL is used to choose the message.
        if (call.request().url().equals(eventDetailsUrl)) {
            loading.setVisibility(View.GONE);
            CommonUtil.showToast(getString(R.string.request_failed), mContext);
        } else if (call.request().url().equals(logoutUrl)) {
            CommonUtil.showToast(getString(R.string.request_failed), mContext);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The refresh runs only while either calendar permission is held, so the reminder icons
        // can reflect the calendar after a grant or after the user returns from the calendar or
        // from settings.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            // The return from a share chooser is skipped once, and the flag is cleared for the
            // next resume.
            if (!shareBtnClicked) {
                if (eventData != null) {
                    populateEventData(eventData);
                }
                try {
                    // Dismissing the dialog fires its dismiss listener, which sets dialogLaunched
                    // to false; showEventInfoDialog then sets it to true again for the rebuilt
                    // dialog.
                    if (dialogLaunched) {
                        mBottomSheetDialog.dismiss();
                        showEventInfoDialog(selectedEventItem);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                shareBtnClicked = false;
            }
        }
    }

    /**
     * A go-live tap has three outcomes. A logged-in subscriber is sent back with GO_LIVE through
     * HomeActivity.RESULT_CODE. A logged-in user without a subscription sees the stored
     * subscription text and is logged out. Anyone else goes to sign-in, with goLiveBtnClicked left
     * true for onActivityResult.
     */
    @OnClick(R.id.btn_go_live)
    public void onGoLiveBtnClicked() {
        try {
            goLiveBtnClicked = true;
            if (isUserLoggedIn) {
                if (subscriptionStatus) {
                    Intent intent = new Intent();
                    intent.putExtra("GO_LIVE", true);
                    setResult(HomeActivity.RESULT_CODE, intent);
                    this.finish();
                } else {
                    try {
                        String subscriptionStatusImage = SharedPrefUtils.getStringPreference(mContext, "subscriptionStatusImage");
                        if (subscriptionStatusImage != null) {
                            Toast.makeText(mContext, subscriptionStatusImage, Toast.LENGTH_LONG).show();
                        }
                        // A successful logout clears the preferences and opens the sign-in screen,
                        // as handled in onResponse.
                        consumerLogout();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Intent intent = new Intent(mContext, SignInActivity.class);
                intent.putExtra("SIGN_IN_FROM", AppConstants.REDIRECT_TO_SIGN_IN_FROM_EVENT_DETAILS);
                startActivityForResult(intent, REQUEST_CODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the event URL as plain text through a chooser. Before the detail reply arrives
     * eventData is null, and the resulting exception is caught.
     */
    @OnClick(R.id.iv_share)
    public void shareEvent() {
        try {
            shareBtnClicked = true;
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, eventData.getEventURL());
            startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the reminder for the main event. The start time comes from CommonUtil, using the
     * event date and time in the event's time zone. The end time is the start plus the duration in
     * seconds times 1000; for example, "5400" gives 5,400,000 ms, or 90 minutes.
     */
    @OnClick(R.id.iv_reminder)
    public void toggleReminder() {
        try {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                long begin = CommonUtil.getMillisFromDate(eventData.getEventDate() + " " + eventData.getEventTime(), eventData.getTimezone());
                long end = begin + (Long.parseLong(eventData.getEventDuration()) * 1000);
                // A matching calendar entry is deleted and the plain icon is shown; otherwise a
                // new entry is added and the selected icon is shown.
                if (isEventAddedToCalendar(begin, end, eventData.getEventTitle())) {
                    deleteCalendarEvent(begin, end, eventData.getEventTitle());
                    Glide.with(mContext).load(R.drawable.ic_reminder).into(ivReminder);
                } else {
                    addCalendarEvent(begin, end, eventData.getEventTitle(), eventData.getEventLocation(), eventData.getDescription());
                    Glide.with(mContext).load(R.drawable.ic_reminder_selected).into(ivReminder);
                }
            } else {
                // Without either permission, both permissions are requested. The tap itself is not
                // retried; the result is handled in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(EventDetailActivity.this, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, PERMISSIONS_REQUEST_WRITE_CALENDAR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills the header views from one event and sets which controls show, based on the current
     * time and on the calendar. Any parse or null failure inside is caught, which leaves the views
     * only partly filled.
     */
    private void populateEventData(EventDetailModel.EventData eventData) {
        if (eventData != null) {
            try {
                // The series name is shown only when it is neither null nor empty.
                if (eventData.getEventSeriesTitle() != null && !eventData.getEventSeriesTitle().equals("")) {
                    seriesName.setVisibility(View.VISIBLE);
                } else {
                    seriesName.setVisibility(View.GONE);
                }
                seriesName.setText(eventData.getEventSeriesTitle());

                eventName.setText(eventData.getEventTitle());
                eventDescription.setText(eventData.getDescription());
                eventLocation.setText(eventData.getEventLocation());
                // This is the value that onGoLiveBtnClicked checks.
                subscriptionStatus = eventData.getSubscriptionStatus();
                String nLocale = SharedPrefUtils.getStringPreference(EventDetailActivity.this, "langName");
                String s;
                // As in updateLocale, "Spanish" is mapped to "es" for the month names.
                if(nLocale.equals("French")){
                    s = (nLocale.substring(0, Math.min(nLocale.length(), 2)));
                }else if(nLocale.equals("Spanish")){
                    s = "es";
                }else{
                    s = nLocale.substring(0, Math.min(nLocale.length(), 3));
                }
                Locale mLocale = new Locale(s);
                Glide.with(mContext).load(eventData.getImages().get_1440810()).placeholder(R.drawable.event_place_holder).into(eventDetailThumb);

                // Formatting the start as yyyy-MM-dd in the device zone and parsing it back gives
                // midnight of the local day. From that date, the month name uses the app language,
                // while the day and the year use the device's default locale.
                long begin = CommonUtil.getMillisFromDate(eventData.getEventDate() + " " + eventData.getEventTime(), eventData.getTimezone());
                SimpleDateFormat sdf_ = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date date_ = sdf_.parse(sdf_.format(new Date(begin)));
                String month_name = new SimpleDateFormat("MMMM", mLocale).format(date_);
                String day_name = new SimpleDateFormat("dd", Locale.getDefault()).format(date_);
                String year_name = new SimpleDateFormat("yyyy", Locale.getDefault()).format(date_);

                // The "hh:mm:ss" time is parsed in the event's zone, which gives that time on the
                // epoch day. The new "hh:mm a" formatter uses the device's zone. For example,
                // "09:30:00" in America/New_York shows as "02:30 PM" on a device set to UTC,
                // because January 1970 was UTC-5.
                SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss", Locale.getDefault());
                format.setTimeZone(TimeZone.getTimeZone(eventData.getTimezone()));
                Date date = format.parse(eventData.getEventTime());
                format.setTimeZone(TimeZone.getDefault());
                String time = new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(date);

                // The label reads: month name, two-digit day, a comma, the year, a bar, and then
                // the device-local time.
                eventDate.setText(month_name + " " + day_name + ", " + year_name + " | " + time);
                long now = System.currentTimeMillis();
                // The reminder control is hidden once the start time has passed.
                if (now > begin) {
                    ivReminder.setVisibility(View.GONE);
                } else {
                    ivReminder.setVisibility(View.VISIBLE);
                }

                long end = begin + (Long.parseLong(eventData.getEventDuration()) * 1000);

                // Go live shows only while the current time is strictly between the start and the
                // end.
                if (now > begin && now < end) {
                    btnGoLive.setVisibility(View.VISIBLE);
                } else {
                    btnGoLive.setVisibility(View.GONE);
                }

                // The icon state is set only while a calendar permission is held; otherwise the
                // icon keeps whatever it showed before.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                    if (isEventAddedToCalendar(begin, end, eventData.getEventTitle())) {
                        Glide.with(mContext).load(R.drawable.ic_reminder_selected).into(ivReminder);
                    } else {
                        Glide.with(mContext).load(R.drawable.ic_reminder).into(ivReminder);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queries the calendar instances that overlap the time range from beginTime to endTime and
     * compares their title with the given one, ignoring case. It returns false for an empty
     * result, a null cursor, or any exception, including a null title.
     */
    private boolean isEventAddedToCalendar(long beginTime, long endTime, String eventTitle) {
        boolean eventExists = false;
        try {
            String[] INSTANCE_PROJECTION = new String[]{
                    CalendarContract.Instances.BEGIN,
                    CalendarContract.Instances.END,
                    CalendarContract.Instances.TITLE
            };

            long startMillis = Long.valueOf(beginTime);
            long endMillis = Long.valueOf(endTime);

            Cursor cursor = CalendarContract.Instances.query(mContext.getContentResolver(), INSTANCE_PROJECTION, startMillis, endMillis);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String title = cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.TITLE));
                    // Only the first instance in the range is compared against the title.
                    if (title.equalsIgnoreCase(eventTitle)) {
                        eventExists = true;
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eventExists;
    }

    /**
     * Returns the _ID of the first calendar that is both visible and primary, or 0 when there is
     * none or the query fails.
     */
    private long getDefaultCalendarId() {
        long calId = 0;
        try {
            Uri calendars = CalendarContract.Calendars.CONTENT_URI;

            String selection = CalendarContract.Calendars.VISIBLE + " = 1 AND "
                    + CalendarContract.Calendars.IS_PRIMARY + " = 1";

            Cursor cursor = getContentResolver().
                    query(calendars, null, selection, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    calId = cursor.getLong(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calId;
    }


    /**
     * Inserts an event into the calendar chosen by getDefaultCalendarId. The start and end are
     * absolute epoch milliseconds, and the event is tagged with the device's time zone. The result
     * of the insert is not checked.
     */
    public void addCalendarEvent(long startTime, long endTime, String title, String location, String description) {
        try {
            long calID = getDefaultCalendarId();
            ContentResolver cr = getContentResolver();
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.DTSTART, startTime);
            values.put(CalendarContract.Events.DTEND, endTime);
            values.put(CalendarContract.Events.TITLE, title);
            values.put(CalendarContract.Events.DESCRIPTION, description);
            values.put(CalendarContract.Events.CALENDAR_ID, calID);
            values.put(CalendarContract.Events.ALL_DAY, 0);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            values.put(CalendarContract.Events.EVENT_LOCATION, location);

            cr.insert(CalendarContract.Events.CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the instances in the same time range that isEventAddedToCalendar uses, whose title
     * matches exactly through the bound selection argument. It deletes each one's event by
     * EVENT_ID from the Events table and shows a toast for every delete that removes at least one
     * row.
     */
    private void deleteCalendarEvent(long begin, long end, String eventName) {
        try {
            long startMillis = Long.valueOf(begin);
            long endMillis = Long.valueOf(end);
            String[] INSTANCE_PROJECTION = new String[]{
                    CalendarContract.Instances.EVENT_ID,      // 0
                    CalendarContract.Instances.BEGIN,         // 1
                    CalendarContract.Instances.TITLE          // 2
            };

            String selection = CalendarContract.Events.TITLE + " = ?";
            String[] selectionArgs = new String[]{eventName};

            // Construct the query with the desired date range.
            Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
            // Appending the begin and end times to the Instances URI sets the range that the
            // provider expands instances over.
            ContentUris.appendId(builder, startMillis);
            ContentUris.appendId(builder, endMillis);

            Cursor cursor = getContentResolver().query(builder.build(),
                    INSTANCE_PROJECTION,
                    selection,
                    selectionArgs,
                    null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long eventId = cursor.getLong(0);

                    Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
                    int rows = getContentResolver().delete(deleteUri, null, null);
                    if (rows > 0) {
                        Toast.makeText(EventDetailActivity.this, getString(R.string.event_deleted), Toast.LENGTH_LONG).show();
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the series items, then shows the series label and hides the loading view.
     */
    private void populateUpcomingEvents(List<EventDetailModel.SeriesEventItem> list) {
        try {
            seriesEventsAdapter.addItems(list);
            seriesHeaderLabel.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tapping a series item stores it as JSON and clears goLiveBtnClicked, so a later sign-in
     * result plays this item. A logged-in user sees the stored subscription text and is logged
     * out; anyone else goes to sign-in.
     */
    @Override
    public void onItemClicked(View v, EventDetailModel.SeriesEventItem data, int position) {
        try {
            boolean isUserLoggedIn = SharedPrefUtils.getBooleanPreference(mContext, "userLogin", false);
            eventItemString = gson.toJson(data);
            goLiveBtnClicked = false;
            if (isUserLoggedIn) {
                try {
                    String subscriptionStatusImage = SharedPrefUtils.getStringPreference(mContext, "subscriptionStatusImage");
                    if (subscriptionStatusImage != null) {
                        Toast.makeText(mContext, subscriptionStatusImage, Toast.LENGTH_LONG).show();
                    }
                    consumerLogout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Intent intent = new Intent(mContext, SignInActivity.class);
                intent.putExtra("SIGN_IN_FROM", AppConstants.REDIRECT_TO_SIGN_IN_FROM_EVENT_DETAILS);
                startActivityForResult(intent, REQUEST_CODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInfoClicked(View v, EventDetailModel.SeriesEventItem data, int position) {
        showEventInfoDialog(data);
    }

    /**
     * Builds a new info dialog for one series item and records it in dialogLaunched and
     * selectedEventItem, so onResume can rebuild it. The date label and the reminder-icon rules
     * are the same as in populateEventData.
     */
    private void showEventInfoDialog(EventDetailModel.SeriesEventItem seriesEventItem) {
        try {
            mBottomSheetDialog = new Dialog(mContext);
            mBottomSheetDialog.setContentView(R.layout.event_info_layout);
            mBottomSheetDialog.setCancelable(true);
            mBottomSheetDialog.setCanceledOnTouchOutside(false);
            mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            mBottomSheetDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            mBottomSheetDialog.show();
            dialogLaunched = true;
            selectedEventItem = seriesEventItem;
            mBottomSheetDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
            TextView eventNameLabel = mBottomSheetDialog.findViewById(R.id.event_name);
            TextView eventDateLabel = mBottomSheetDialog.findViewById(R.id.tv_event_detail_date);
            TextView eventLocationLabel = mBottomSheetDialog.findViewById(R.id.tv_event_detail_location);
            TextView eventDescriptionLabel = mBottomSheetDialog.findViewById(R.id.event_description);
            ImageView eventCloseBtn = mBottomSheetDialog.findViewById(R.id.iv_event_close);
            ImageView shareBtn = mBottomSheetDialog.findViewById(R.id.iv_share_popup);
            ImageView reminderBtn = mBottomSheetDialog.findViewById(R.id.iv_reminder_popup);
            Button goLiveBtnItem = mBottomSheetDialog.findViewById(R.id.btn_go_live_popup);

            eventNameLabel.setText(seriesEventItem.getEventTitle());
            eventDescriptionLabel.setText(seriesEventItem.getDescription());
            eventLocationLabel.setText(seriesEventItem.getEventLocation());

            // Same language-name mapping as updateLocale, used for the month name in the dialog.
            String nLocale = SharedPrefUtils.getStringPreference(EventDetailActivity.this, "langName");
            String s;
            if(nLocale.equals("French")){
                s = (nLocale.substring(0, Math.min(nLocale.length(), 2)));
            }else if(nLocale.equals("Spanish")){
                s = "es";
            }else{
                s = nLocale.substring(0, Math.min(nLocale.length(), 3));
            }
            Locale mLocale = new Locale(s);

            long begin = CommonUtil.getMillisFromDate(seriesEventItem.getEventDate() + " " + seriesEventItem.getEventTime(), seriesEventItem.getTimezone());
            SimpleDateFormat sdf_ = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date_ = sdf_.parse(sdf_.format(new Date(begin)));
            String month_name = new SimpleDateFormat("MMMM", mLocale).format(date_);
            String day_name = new SimpleDateFormat("dd", Locale.getDefault()).format(date_);
            String year_name = new SimpleDateFormat("yyyy", Locale.getDefault()).format(date_);

            SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss", Locale.getDefault());
            format.setTimeZone(TimeZone.getTimeZone(seriesEventItem.getTimezone()));
            Date date = format.parse(seriesEventItem.getEventTime());
            format.setTimeZone(TimeZone.getDefault());
            String time = new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(date);

            eventDateLabel.setText(month_name + " " + day_name + ", " + year_name + " | " + time);
            long now = System.currentTimeMillis();
            if (now > begin) {
                reminderBtn.setVisibility(View.GONE);
            } else {
                reminderBtn.setVisibility(View.VISIBLE);
            }

            long end = begin + (Long.parseLong(seriesEventItem.getEventDuration()) * 1000);

            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                if (isEventAddedToCalendar(begin, end, seriesEventItem.getEventTitle())) {
                    Glide.with(mContext).load(R.drawable.ic_reminder_selected).into(reminderBtn);
                } else {
                    Glide.with(mContext).load(R.drawable.ic_reminder).into(reminderBtn);
                }
            }


            // The reminder tap recomputes the start and end at tap time and toggles the entry the
            // same way toggleReminder does, but for this series item and this dialog's icon.
            reminderBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED ||
                                ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                            long begin = CommonUtil.getMillisFromDate(seriesEventItem.getEventDate() + " " + seriesEventItem.getEventTime(), seriesEventItem.getTimezone());
                            long end = begin + (Long.parseLong(seriesEventItem.getEventDuration()) * 1000);
                            if (isEventAddedToCalendar(begin, end, seriesEventItem.getEventTitle())) {
                                deleteCalendarEvent(begin, end, seriesEventItem.getEventTitle());
                                Glide.with(mContext).load(R.drawable.ic_reminder).into(reminderBtn);
                            } else {
                                addCalendarEvent(begin, end, seriesEventItem.getEventTitle(), seriesEventItem.getEventLocation(), seriesEventItem.getDescription());
                                Glide.with(mContext).load(R.drawable.ic_reminder_selected).into(reminderBtn);
                            }
                        } else {
                            ActivityCompat.requestPermissions(EventDetailActivity.this, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, PERMISSIONS_REQUEST_WRITE_CALENDAR);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Sets shareBtnClicked so that the resume after the chooser does not rebuild the
            // dialog.
            shareBtn.setOnClickListener(view -> {
                try {
                    shareBtnClicked = true;
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, seriesEventItem.getEventURL());
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            eventCloseBtn.setOnClickListener(view -> {
                dialogLaunched = false;
                mBottomSheetDialog.dismiss();
            });

            // Clears the flag on every dismissal, including a back-press cancel, which the close
            // button does not cover.
            mBottomSheetDialog.setOnDismissListener(dialog -> {
                dialogLaunched = false;
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, which is WRITE_CALENDAR because it comes first
        // in both request arrays.
        if (requestCode == PERMISSIONS_REQUEST_WRITE_CALENDAR) {
            // Request for write calendar permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted.
                Log.e("analyse", "calendar permission granted");
            } else {
                // When no rationale should be shown, the permission was denied permanently, so a
                // snackbar offers to open this app's settings page instead.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CALENDAR)) {
                    // Denied without "don't ask again"; it can be requested again later.
                    Log.e("analyse", "calendar permission denied, temporarily");
                } else {
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.calendar_permission_request,
                            Snackbar.LENGTH_LONG).setAction(R.string.settings, view -> {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.sr.toros.mobile"));
                        startActivity(intent);
                    });
                    // Allowing up to ten lines keeps the long permission message from being cut
                    // short.
                    TextView text = snackbar.getView().findViewById(R.id.snackbar_text);
                    text.setTypeface(ResourcesCompat.getFont(mContext, R.font.archivo_regular));
                    text.setMaxLines(10);
                    // A duration of 5000 ms replaces the LENGTH_LONG given at creation.
                    snackbar.setDuration(5000);
                    snackbar.show();
                }
            }

        }
    }

    /**
     * Sends a logout request with the same device parameters as the detail request plus a fixed
     * client label. Its URL is stored in logoutUrl, so onResponse handles the reply in its logout
     * branch.
     */
    private void consumerLogout() {
        if (CommonUtil.checkInternetConnection(mContext)) {
            String platformId_ = SharedPrefUtils.getStringPreference(mContext, "platformId");
            Integer platformId;
            if (platformId_ != null) {
                platformId = Integer.parseInt(platformId_);
            } else {
                platformId = 2;
            }
            String consumerKey = SharedPrefUtils.getStringPreference(mContext, "consumerKey");
            if (consumerKey == null) {
                consumerKey = "";
            }
            Call<ResponseBody> call = apiService.consumerLogout(
                    "YOUR_API_USER",
                    "YOUR_API_KEY",
                    platformId,
                    CommonUtil.getMacAddress(mContext),
                    Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID),
                    CommonUtil.getAppVersionName(mContext),
                    Build.VERSION.RELEASE,
                    consumerKey,
                    "android_mobile_v1");
            logoutUrl = call.request().url();
            call.clone().enqueue(this);
        }
    }

    /**
     * Handles only sign-in results that carry both REQUEST_CODE and RESULT_CODE. The LOGIN_DATA,
     * LOGIN_SUCCESS and PAYMENT_SUCCESS extras are checked one after another, so a single result
     * can trigger more than one branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
            if (data != null && data.hasExtra("LOGIN_DATA")) {
                String bodyString = data.getStringExtra("LOGIN_DATA");
                LoginModel loginModel = gson.fromJson(bodyString, LoginModel.class);
                // After a login the cached state is refreshed, the login button is hidden, and the
                // details are fetched again, so subscriptionStatus and the consumer status match
                // the new session.
                isUserLoggedIn = SharedPrefUtils.getBooleanPreference(mContext, "userLogin", false);
                btnLogin.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                getEventDetails();
                // When the sign-in came from a series-item tap or from go-live, the subscription
                // in the login reply decides the outcome. A subscriber tapping an item plays it
                // from eventItemString, a subscriber coming from go-live is returned to the caller
                // with GO_LIVE, and a non-subscriber is logged out.
                if (!loginBtnClicked) {
                    if (loginModel.getResults().isSubscriptionStatus()) {
                        if (!goLiveBtnClicked) {
                            EventDetailModel.SeriesEventItem seriesEventItem = gson.fromJson(eventItemString, EventDetailModel.SeriesEventItem.class);
                            // The player receives the item's streaming URL as its data, plus its
                            // id, title and the type "Event", with DRM turned off.
                            Intent intent = (new Intent(mContext, PlayerActivity.class)).setData(Uri.parse(seriesEventItem.getStreamingURL()));
                            intent.putExtra("DRM_ENABLED", false);
                            intent.putExtra("EPG_ID", seriesEventItem.getId());
                            intent.putExtra("ITEM_NAME", seriesEventItem.getEventTitle());
                            intent.putExtra("ITEM_TYPE", "Event");
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("GO_LIVE", true);
                            setResult(HomeActivity.RESULT_CODE, intent);
                            this.finish();
                        }
                    } else {
                        try {
                            String subscriptionStatusImage = SharedPrefUtils.getStringPreference(mContext, "subscriptionStatusImage");
                            if (subscriptionStatusImage != null) {
                                Toast.makeText(mContext, subscriptionStatusImage, Toast.LENGTH_LONG).show();
                            }
                            consumerLogout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    loginBtnClicked = false;
                }
            }
            // A successful login returns GO_LIVE when it started from go-live; otherwise it shows
            // the loading view and fetches the details again.
            if (data != null && data.hasExtra("LOGIN_SUCCESS") && data.getBooleanExtra("LOGIN_SUCCESS", false)) {
                try {
                    btnLogin.setVisibility(View.GONE);
                    if (goLiveBtnClicked) {
                        Intent intent = new Intent();
                        intent.putExtra("GO_LIVE", true);
                        setResult(HomeActivity.RESULT_CODE, intent);
                        this.finish();
                    } else {
                        loading.setVisibility(View.VISIBLE);
                        getEventDetails();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A successful payment follows the same rule as a successful login: GO_LIVE when it
            // started from go-live, otherwise a refetch.
            if (data != null && data.hasExtra("PAYMENT_SUCCESS") && data.getBooleanExtra("PAYMENT_SUCCESS", false)) {
                try {
                    btnLogin.setVisibility(View.GONE);
                    if (goLiveBtnClicked) {
                        Intent intent = new Intent();
                        intent.putExtra("GO_LIVE", true);
                        setResult(HomeActivity.RESULT_CODE, intent);
                        this.finish();
                    } else {
                        loading.setVisibility(View.VISIBLE);
                        getEventDetails();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
