/*
 * Runs the live TV screen. init sizes the player area and fires the channel and guide requests
 * together. onResponse tells the replies apart by comparing each call's URL with getChannels,
 * getEpg and logout. The guide reply sets currentProgram, then builds the date strip and lists
 * today's programmes. Play requests from the play button without a subscription, and every
 * programme tap, go through signInOrLogout. contentType and epgItemString remember what to play
 * until onActivityResult comes back from sign-in, which may start playback and then reloads the
 * channel and guide. The host must be HomeActivity, because the context is cast to it throughout.
 */
package com.sr.toros.mobile.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.sr.toros.mobile.HomeActivity;
import com.sr.toros.mobile.PlayerActivity;
import com.sr.toros.mobile.R;
import com.sr.toros.mobile.SignInActivity;
import com.sr.toros.mobile.TorosApp;
import com.sr.toros.mobile.adapter.EpgDatesAdapter;
import com.sr.toros.mobile.adapter.EpgProgramAdapter;
import com.sr.toros.mobile.constants.AppConstants;
import com.sr.toros.mobile.listener.EpgDateClickListener;
import com.sr.toros.mobile.listener.EpgItemClickListener;
import com.sr.toros.mobile.model.ChannelModel;
import com.sr.toros.mobile.model.EpgProgramModel;
import com.sr.toros.mobile.model.LoginModel;
import com.sr.toros.mobile.network.ApiClient;
import com.sr.toros.mobile.network.ApiInterface;
import com.sr.toros.mobile.sharedprefs.SharedPrefUtils;
import com.sr.toros.mobile.utils.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The live TV screen: the channel with its current programme, the strip of EPG dates and the
 * programmes of the chosen date. Ended programmes play as catch-up; for a guest or an account
 * without a subscription, playing goes through sign-in or sign-out, which answers with RESULT_CODE.
 */
public class LiveTVFragment extends Fragment implements Callback<ResponseBody>, EpgDateClickListener, EpgItemClickListener {

    /**
     * Request code for the sign-in this fragment starts itself; onActivityResult acts only on it
     * together with RESULT_CODE. Activities started with 1005 are not handled here.
     */
    private static final int REQUEST_CODE = 1004;
    public static final int RESULT_CODE = 11;
    public static final String EXTRA_KEY_TEST = "liveFragmentExtra";

    @BindView(R.id.rv_epg_programs)
    RecyclerView rvEpgPrograms;
    @BindView(R.id.rv_dates)
    RecyclerView rvDates;
    @BindView(R.id.channel_name)
    TextView channelName;
    @BindView(R.id.current_program_name)
    TextView currentProgramName;
    @BindView(R.id.prg_time)
    TextView currentProgramTime;
    @BindView(R.id.layout_loading)
    RelativeLayout loadingLayout;
    @BindView(R.id.player_area)
    RelativeLayout playerArea;
    @BindView(R.id.iv_channel_logo)
    ImageView channelLogo;
    @BindView(R.id.thumb_nail_layout)
    RelativeLayout playerThumbLayout;
    @BindView(R.id.content_layout)
    RelativeLayout contentLayout;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;
    @BindView(R.id.current_program_image)
    ImageView currentProgramImage;
    @BindView(R.id.tv_read_more)
    TextView tvReadMore;
    @BindView(R.id.iv_thumbnail_logo)
    ImageView ivThumbnail;

    private Context mContext;
    private ApiInterface apiService;
    private Gson gson = new Gson();
    /**
     * Each URL field holds the latest request of its kind, so a reply is matched to its handler by
     * URL equality.
     */
    private HttpUrl getChannels;
    private HttpUrl getEpg;
    private HttpUrl logout;

    /**
     * Screen width from HomeActivity, used for the player size and both adapters.
     */
    private int width;
    /**
     * Login flag read when the view is created; after a sign-in result it is compared with the
     * stored flag so the action bar is updated only on a change.
     */
    private boolean userLoginStatus = false;
    private ChannelModel.ChannelItem channelItem;
    /**
     * The whole guide across all dates; each guide reply replaces it, and date filtering works on
     * this list.
     */
    private List<EpgProgramModel.EpgItem> epgItemList = new ArrayList<>();
    /**
     * Null when no programme covers the current time; it is used for highlighting, scrolling and
     * the channel's programme title.
     */
    private EpgProgramModel.EpgItem currentProgram;
    private EpgProgramAdapter epgProgramAdapter;
    /**
     * Must produce the same day format as the guide's start dates, because today and yesterday are
     * found by string equality with them.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * What the last gated tap wanted to play, "catchup" (its programme kept as JSON) or "channel",
     * so playback can start once sign-in or payment comes back.
     */
    private String contentType;
    /**
     * The tapped programme kept as JSON, so playGatedItem builds it again from the text after the
     * result returns.
     */
    private String epgItemString;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_tv, container, false);
        ButterKnife.bind(this, view);
        // Read before init so the flag reflects the account at view creation.
        userLoginStatus = SharedPrefUtils.getBooleanPreference(mContext, "userLogin", false);
        init();
        return view;
    }

    private void init() {
        apiService = ApiClient.getClient(mContext).create(ApiInterface.class);
        // Locks the activity to portrait each time this view is built.
        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((HomeActivity) mContext).setCurrentScreen("Live TV Screen");

        // For example, a width of 1080 gives a player height of 1080 * 9 / 16 = 607, because
        // integer division drops the .5.
        width = ((HomeActivity) mContext).getWidth();
        // The player area keeps 16:9 of the screen width.
        playerArea.setLayoutParams(new LinearLayout.LayoutParams(width, width * 9 / 16));

        rvDates.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rvEpgPrograms.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        epgProgramAdapter = new EpgProgramAdapter(mContext, new ArrayList<>(), width, this);
        rvEpgPrograms.setAdapter(epgProgramAdapter);

        // The two requests run in parallel and may answer in either order; each handler changes
        // only its own views.
        getChannel();
        getEpg();
    }

    private void getChannel() {
        if (CommonUtil.checkInternetConnection(mContext)) {
            // The screen shows one channel: the first one of the device.
            Call<ResponseBody> call = apiService.getChannelsByDevice("YOUR_API_FINGERPRINT", "YOUR_API_KEY", CommonUtil.getPlatformId(mContext),
                    CommonUtil.getMacAddress(mContext), SharedPrefUtils.getStringPreference(mContext, "langId"),
                    Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID),
                    CommonUtil.getAppVersionName(mContext), Build.VERSION.RELEASE, "android_mobile_v1",
                    1, 0, CommonUtil.getConsumerKey(mContext), CommonUtil.getUserType(mContext),
                    SharedPrefUtils.getStringPreference(mContext, "countryName"));
            // The request is built only to read its URL; the clone is what runs.
            getChannels = call.request().url();
            call.clone().enqueue(this);
        }
    }

    private void getEpg() {
        if (CommonUtil.checkInternetConnection(mContext)) {
            Call<ResponseBody> call = apiService.getEPG("YOUR_API_FINGERPRINT", "YOUR_API_KEY", CommonUtil.getPlatformId(mContext),
                    CommonUtil.getMacAddress(mContext),
                    Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID),
                    CommonUtil.getAppVersionName(mContext), Build.VERSION.RELEASE, "android_mobile_v1",
                    CommonUtil.getUserType(mContext), CommonUtil.getConsumerKey(mContext),
                    SharedPrefUtils.getStringPreference(mContext, "countryName"),
                    TimeZone.getDefault().getID());
            // Saved so the guide reply can be told apart from the channel and logout replies.
            getEpg = call.request().url();
            call.clone().enqueue(this);
        }
    }

    private void consumerLogout() {
        if (CommonUtil.checkInternetConnection(mContext)) {
            Call<ResponseBody> call = apiService.consumerLogout("YOUR_API_FINGERPRINT", "YOUR_API_KEY", CommonUtil.getPlatformId(mContext),
                    CommonUtil.getMacAddress(mContext), Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID),
                    CommonUtil.getAppVersionName(mContext), Build.VERSION.RELEASE, CommonUtil.getConsumerKey(mContext), "android_mobile_v1");
            // Only this URL's reply clears the stored session and opens sign-in.
            logout = call.request().url();
            call.clone().enqueue(this);
        }
    }

    @Override
    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
        try {
            if (response.isSuccessful()) {
                String responseString = response.body().string();
                // Only successful HTTP replies reach the dispatch; other replies and failures are
                // dropped silently.
                if (call.request().url().equals(getChannels)) {
                    if (CommonUtil.parseStatus(responseString)) {
                        List<ChannelModel.ChannelItem> channels = gson.fromJson(responseString, ChannelModel.class).getResults();
                        // An empty channel list leaves channelItem null, so onPlayBtnClick returns
                        // at once.
                        if (channels.size() > 0) {
                            showChannel(channels.get(0));
                        }
                    }
                } else if (call.request().url().equals(getEpg)) {
                    if (CommonUtil.parseStatus(responseString)) {
                        // A malformed body throws here and is caught below, leaving the previous
                        // guide and the loading layout as they were.
                        epgItemList = gson.fromJson(responseString, EpgProgramModel.class).getResults();
                        showCurrentProgram();
                        setupDates();
                    }
                    // Hidden after any matched guide reply, including one with a negative status.
                    loadingLayout.setVisibility(View.GONE);
                } else if (call.request().url().equals(logout)) {
                    // On success: log the analytics event, clear stored prefs except the language,
                    // then open sign-in from the HOME source.
                    if (CommonUtil.parseStatus(responseString)) {
                        // Kept separate so an analytics failure does not stop the logout steps.
                        try {
                            ((TorosApp) ((HomeActivity) mContext).getApplication()).mFirebaseAnalytics.logEvent("USER_LOGOUT", new Bundle());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        SharedPrefUtils.clearAllKeepingLanguage(mContext);
                        // The 100 ms delay runs the sign-in start after the current callback; its
                        // request code 1005 is not handled by onActivityResult here.
                        new Handler().postDelayed(() -> {
                            Intent intent = new Intent(mContext, SignInActivity.class);
                            intent.putExtra("SIGN_IN_FROM", AppConstants.REDIRECT_TO_SIGN_IN_FROM_HOME);
                            startActivityForResult(intent, 1005);
                        }, 100);
                    } else {
                        // On a negative status the server's "message" field is shown; a body
                        // without it throws and is caught below.
                        CommonUtil.showToast(new JSONObject(responseString).getString("message"), mContext);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
    }

    private void showChannel(ChannelModel.ChannelItem channel) {
        channelItem = channel;
        channelName.setText(channel.getChannelName());
        Glide.with(mContext).load(channel.getChannelLogo()).placeholder(R.drawable.place_holder).into(channelLogo);
        Glide.with(mContext).load(channel.getChannelThumbnail()).placeholder(R.drawable.place_holder).into(ivThumbnail);
    }

    /**
     * The current programme is the one whose start has passed and whose end has not.
     */
    private void showCurrentProgram() {
        // Takes the first item whose interval covers now, with the start inclusive and the end
        // exclusive. A programme from 20:00 to 21:00 matches at 20:30, but not at exactly 21:00.
        long now = System.currentTimeMillis();
        currentProgram = null;
        for (EpgProgramModel.EpgItem epgItem : epgItemList) {
            // Date and time are joined with a space before CommonUtil.getMillisFromDate parses
            // them.
            long start = CommonUtil.getMillisFromDate(epgItem.getStartDate().concat(" ").concat(epgItem.getStartTime()));
            long end = CommonUtil.getMillisFromDate(epgItem.getEndDate().concat(" ").concat(epgItem.getEndTime()));
            if (start <= now && now < end) {
                currentProgram = epgItem;
                break;
            }
        }
        if (currentProgram != null) {
            currentProgramName.setText(currentProgram.getTitle());
            currentProgramTime.setText(getTimeRange(currentProgram));
            // An empty icon loads the placeholder drawable directly instead of requesting an empty
            // URL.
            if (currentProgram.getIcon().equals("")) {
                Glide.with(mContext).load(R.drawable.place_holder).into(currentProgramImage);
            } else {
                Glide.with(mContext).load(currentProgram.getIcon()).placeholder(R.drawable.place_holder).into(currentProgramImage);
            }
            tvReadMore.setVisibility(View.VISIBLE);
        } else {
            // With nothing on air, the texts are cleared and read-more is hidden, so no stale
            // programme remains from an earlier guide.
            currentProgramName.setText("");
            currentProgramTime.setText("");
            tvReadMore.setVisibility(View.GONE);
        }
    }

    /**
     * The strip holds every date the guide has, in order, with today selected and its programmes
     * listed.
     */
    private void setupDates() {
        List<String> dates = new ArrayList<>();
        for (EpgProgramModel.EpgItem epgItem : epgItemList) {
            // One entry per programme, so a date repeats as often as it has programmes.
            dates.add(epgItem.getStartDate());
        }
        // The TreeSet removes duplicates and sorts the strings; with yyyy-MM-dd, string order is
        // date order.
        dates = new ArrayList<>(new TreeSet<>(dates));

        Calendar calendar = Calendar.getInstance();
        Date today = calendar.getTime();
        // Yesterday is passed to the adapter alongside today, one day back from the same instant.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        Date yesterday = calendar.getTime();

        rvDates.setAdapter(new EpgDatesAdapter(mContext, dates, width, today, yesterday, this));
        String todayString = sdf.format(today);
        // If the guide has no entry for today, the strip is not scrolled and showPrograms lists
        // nothing.
        if (dates.contains(todayString)) {
            rvDates.scrollToPosition(dates.indexOf(todayString));
        }
        showPrograms(todayString);
    }

    private void showPrograms(String date) {
        List<EpgProgramModel.EpgItem> programs = new ArrayList<>();
        for (EpgProgramModel.EpgItem epgItem : epgItemList) {
            // Programmes are grouped by start date only, so one that runs past midnight appears
            // under the day it starts.
            if (epgItem.getStartDate().equals(date)) {
                programs.add(epgItem);
            }
        }
        // The list is replaced, not appended, on every date change.
        epgProgramAdapter.clearItems();
        epgProgramAdapter.addItems(programs);
        // currentProgram comes from epgItemList, so it is found on the date that holds it and the
        // list scrolls to it.
        if (currentProgram != null && programs.contains(currentProgram)) {
            rvEpgPrograms.scrollToPosition(programs.indexOf(currentProgram));
        }
    }

    private String getTimeRange(EpgProgramModel.EpgItem epgItem) {
        // 12-hour format with a marker, e.g. "08:00 PM - 09:00 PM".
        SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        long start = CommonUtil.getMillisFromDate(epgItem.getStartDate().concat(" ").concat(epgItem.getStartTime()));
        long end = CommonUtil.getMillisFromDate(epgItem.getEndDate().concat(" ").concat(epgItem.getEndTime()));
        return displayFormat.format(new Date(start)).concat(" - ").concat(displayFormat.format(new Date(end)));
    }

    @Override
    public void onDateClicked(View view, String dateString, int position) {
        // Only the programme list changes; the current programme header stays as it was.
        showPrograms(dateString);
    }

    void onReadMoreClicked() {
        if (currentProgram != null) {
            showProgramInfoDialog(currentProgram);
        }
    }

    void onPlayBtnClick() {
        // The channel reply may not have arrived yet.
        if (channelItem == null) {
            return;
        }
        // Playback disabled shows the alert; enabled with a subscription plays at once; otherwise
        // contentType records "channel" for after sign-in.
        if (channelItem.isPlayBack()) {
            if (channelItem.isSubscriptionStatus()) {
                playChannel();
            } else {
                contentType = "channel";
                signInOrLogout();
            }
        } else {
            showPlayBackAlert();
        }
    }

    private void playChannel() {
        Intent intent = new Intent(mContext, PlayerActivity.class).setData(Uri.parse(channelItem.getStreamingURL()));
        // DRM is on only when the flag is exactly "1".
        intent.putExtra("DRM_ENABLED", channelItem.getIsDRM().equals("1"));
        intent.putExtra("DRM_PROXY_URL", channelItem.getDrmProxyURL());
        intent.putExtra("ITEM_NAME", channelItem.getChannelName());
        intent.putExtra("ITEM_TYPE", "Channel");
        intent.putExtra("CHANNEL_KEY", channelItem.getChannelKey());
        // Empty when nothing is on air.
        intent.putExtra("PROGRAM_TITLE", currentProgram != null ? currentProgram.getTitle() : "");
        ((HomeActivity) mContext).startActivityForResult(intent, 1005);
    }

    private void playCatchup(EpgProgramModel.EpgItem epgItem) {
        // Catch-up plays the programme's own URL, and its DRM proxy comes from getSecurity.
        Intent intent = new Intent(mContext, PlayerActivity.class).setData(Uri.parse(epgItem.getCatchupURL()));
        intent.putExtra("DRM_ENABLED", epgItem.getIsDRM().equals("1"));
        intent.putExtra("DRM_PROXY_URL", epgItem.getSecurity());
        intent.putExtra("EPG_ID", epgItem.getEpgId());
        intent.putExtra("ITEM_NAME", epgItem.getTitle());
        intent.putExtra("ITEM_TYPE", "Catchup");
        ((HomeActivity) mContext).startActivityForResult(intent, 1005);
    }

    /**
     * A signed-in account without a subscription is signed out, and sign-in then opens from the
     * logout response; a guest goes straight to sign-in.
     */
    private void signInOrLogout() {
        // The stored login flag decides the path: a signed-in account is logged out, a guest goes
        // to sign-in.
        if (SharedPrefUtils.getBooleanPreference(mContext, "userLogin", false)) {
            String mImageURL = SharedPrefUtils.getStringPreference(mContext, "subscriptionStatusImage");
            // The stored string is shown as a long toast before logging out.
            if (mImageURL != null) {
                Toast.makeText(mContext, mImageURL, Toast.LENGTH_LONG).show();
            }
            consumerLogout();
        } else {
            Intent intent = new Intent(mContext, SignInActivity.class);
            intent.putExtra("SIGN_IN_FROM", AppConstants.REDIRECT_TO_SIGN_IN_FROM_LIVE_FRAGMENT);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    public void onItemClicked(View view, EpgProgramModel.EpgItem epgItem, int position) {
        // Programme taps never play directly here; the item is kept as JSON and the sign-in or
        // logout path always runs.
        epgItemString = gson.toJson(epgItem);
        contentType = "catchup";
        signInOrLogout();
    }

    @Override
    public void onInfoClicked(View view, EpgProgramModel.EpgItem epgItem, int position) {
        showProgramInfoDialog(epgItem);
    }

    /**
     * Raised from onPlayBtnClick when the channel does not allow playback.
     */
    @Override
    public void showPlayBackAlert() {
        ((HomeActivity) mContext).showAlert(mContext.getResources().getString(R.string.playback_not_allowed), 1, "", "", mContext.getResources().getString(R.string.ok), "playBackAlertAction");
    }

    private void showProgramInfoDialog(EpgProgramModel.EpgItem epgItem) {
        try {
            Dialog dialog = new Dialog(mContext);
            dialog.setContentView(R.layout.epg_info_layout);
            dialog.setCancelable(true);
            // Back dismisses the dialog, an outside touch does not, and the close icon dismisses
            // it too.
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            dialog.show();
            // The decor view is recoloured after show, so the layout's own background is what
            // shows.
            dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
            TextView tvTitle = dialog.findViewById(R.id.epg_program_title);
            TextView tvDate = dialog.findViewById(R.id.epg_program_date);
            TextView tvTime = dialog.findViewById(R.id.epg_program_time);
            TextView tvDescription = dialog.findViewById(R.id.epg_program_description);
            ImageView ivClose = dialog.findViewById(R.id.iv_close);
            tvTitle.setText(epgItem.getTitle());
            tvDescription.setText(epgItem.getDescription());
            // "Today", "Yesterday", or a date such as "Tue, May 4th, 2021".
            Calendar cal = Calendar.getInstance();
            String today = sdf.format(cal.getTime());
            cal.add(Calendar.DAY_OF_MONTH, -1);
            String yesterday = sdf.format(cal.getTime());
            // Today and yesterday are formatted with sdf and compared as strings with the
            // programme's start date.
            if (epgItem.getStartDate().equals(today)) {
                tvDate.setText(R.string.today);
            } else if (epgItem.getStartDate().equals(yesterday)) {
                tvDate.setText(R.string.yesterday);
            } else {
                // A start date that does not parse throws and is caught below, leaving the dialog
                // open with its date empty.
                Date startDate = sdf.parse(epgItem.getStartDate());
                String day = CommonUtil.ordinal(Integer.parseInt(new SimpleDateFormat("dd", Locale.getDefault()).format(startDate)));
                tvDate.setText(new SimpleDateFormat("E", Locale.getDefault()).format(startDate).concat(", ")
                        .concat(new SimpleDateFormat("MMM", Locale.getDefault()).format(startDate)).concat(" ").concat(day).concat(", ")
                        .concat(new SimpleDateFormat("yyyy", Locale.getDefault()).format(startDate)));
            }
            tvTime.setText(getTimeRange(epgItem));
            ivClose.setOnClickListener(v -> dialog.dismiss());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the sign-in this fragment started, answered with RESULT_CODE and data.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE && data != null) {
            // LOGIN_DATA carries the login JSON: with a subscription the remembered item plays,
            // otherwise the account is logged out.
            if (data.hasExtra("LOGIN_DATA")) {
                LoginModel loginModel = gson.fromJson(data.getStringExtra("LOGIN_DATA"), LoginModel.class);
                if (loginModel.getResults().isSubscriptionStatus()) {
                    playGatedItem();
                } else {
                    String mImageURL = SharedPrefUtils.getStringPreference(mContext, "subscriptionStatusImage");
                    if (mImageURL != null) {
                        Toast.makeText(mContext, mImageURL, Toast.LENGTH_LONG).show();
                    }
                    consumerLogout();
                }
            }
            // A successful payment reported in the same result also starts the remembered item.
            if (data.getBooleanExtra("PAYMENT_SUCCESS", false)) {
                playGatedItem();
            }
            // The channel and guide are asked for again, so their play flags follow the account.
            boolean loggedIn = SharedPrefUtils.getBooleanPreference(mContext, "userLogin", false);
            // The action bar is updated only when the login flag has changed.
            if (userLoginStatus != loggedIn) {
                userLoginStatus = loggedIn;
                ((HomeActivity) mContext).updateActionBar(userLoginStatus);
            }
            getChannel();
            getEpg();
        }
    }

    private void playGatedItem() {
        // With contentType null nothing plays; "catchup" rebuilds the programme from the JSON kept
        // in epgItemString.
        if ("catchup".equals(contentType)) {
            playCatchup(gson.fromJson(epgItemString, EpgProgramModel.EpgItem.class));
        } else if ("channel".equals(contentType) && channelItem != null) {
            playChannel();
        }
    }
}
