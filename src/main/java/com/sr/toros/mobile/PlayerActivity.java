package com.sr.toros.mobile;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.sr.toros.mobile.network.ApiClient;
import com.sr.toros.mobile.network.ApiInterface;
import com.sr.toros.mobile.sharedprefs.SharedPrefUtils;
import com.sr.toros.mobile.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Plays the stream given as the intent's data, after the bumper clip when there is one, and
 * reports the playback: videoViews for videos that ask for it, then the start and end analytics of
 * the item's kind (video, catch-up or event programme, live channel).
 */
public class PlayerActivity extends AppCompatActivity implements Callback<ResponseBody> {

    private Context mContext;
    private ApiInterface apiService;
    private SimpleExoPlayer player;
    private PlayerView playerView;

    private String itemType;
    private String videoKey;
    private String epgId;
    private String channelKey;
    private String programTitle;

    /**
     * Key the start call's response hands back; the end call sends it, so no end call goes out
     * before the start has been answered.
     */
    private String analyticsKey;
    private long startMillis;
    private int screenWidth;
    private int screenHeight;

    private HttpUrl analyticsStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        mContext = PlayerActivity.this;
        apiService = ApiClient.getClient(mContext).create(ApiInterface.class);

        playerView = findViewById(R.id.player_view);
        TextView itemName = findViewById(R.id.tv_item_name);
        itemName.setText(getIntent().getStringExtra("ITEM_NAME"));

        itemType = getIntent().getStringExtra("ITEM_TYPE");
        videoKey = getIntent().getStringExtra("VIDEO_KEY");
        epgId = getIntent().getStringExtra("EPG_ID");
        channelKey = getIntent().getStringExtra("CHANNEL_KEY");
        programTitle = getIntent().getStringExtra("PROGRAM_TITLE");

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        initPlayer();

        if (getIntent().getBooleanExtra("POST_VIDEO_VIEW_ENTRY", false)) {
            postVideoView();
        }
        startAnalytics();
    }

    private void initPlayer() {
        Uri uri = getIntent().getData();
        List<MediaItem> mediaItems = new ArrayList<>();
        // The bumper is the first item of the playlist, so the main stream follows it directly.
        String bumperUrl = getIntent().getStringExtra("BUMPER_VIDEO_URL");
        if (bumperUrl != null && !bumperUrl.equals("")) {
            mediaItems.add(MediaItem.fromUri(bumperUrl));
        }
        MediaItem.Builder builder = new MediaItem.Builder().setUri(uri);
        if (getIntent().getBooleanExtra("DRM_ENABLED", false)) {
            builder.setDrmUuid(C.WIDEVINE_UUID).setDrmLicenseUri(getIntent().getStringExtra("DRM_PROXY_URL"));
        }
        mediaItems.add(builder.build());

        player = new SimpleExoPlayer.Builder(mContext).build();
        playerView.setPlayer(player);
        player.setMediaItems(mediaItems);
        player.prepare();
        player.setPlayWhenReady(true);
    }

    private String getDeviceSerial() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private void postVideoView() {
        if (CommonUtil.checkInternetConnection(mContext)) {
            Call<ResponseBody> call = apiService.videoViews("YOUR_API_FINGERPRINT", "YOUR_API_KEY", CommonUtil.getPlatformId(mContext),
                    CommonUtil.getMacAddress(mContext), getDeviceSerial(), CommonUtil.getAppVersionName(mContext),
                    Build.VERSION.RELEASE, videoKey);
            call.enqueue(this);
        }
    }

    /**
     * "Video" (any case, episodes send "video") reports as a video, "Channel" as the live channel,
     * and every other kind ("Catchup", "Event") as an EPG programme with the kind as its type.
     */
    private void startAnalytics() {
        if (!CommonUtil.checkInternetConnection(mContext)) {
            return;
        }
        startMillis = SystemClock.elapsedRealtime();
        String country = SharedPrefUtils.getStringPreference(mContext, "countryName");
        Integer platformId = CommonUtil.getPlatformId(mContext);
        String consumerKey = CommonUtil.getConsumerKey(mContext);
        String userType = CommonUtil.getUserType(mContext);
        Call<ResponseBody> call;
        if ("Video".equalsIgnoreCase(itemType)) {
            call = apiService.videoAnalyticsStart("YOUR_API_FINGERPRINT", "YOUR_API_KEY", platformId,
                    CommonUtil.getMacAddress(mContext), getDeviceSerial(), CommonUtil.getAppVersionName(mContext),
                    Build.VERSION.RELEASE, videoKey, country, consumerKey, userType, "android_mobile_v1",
                    screenWidth, screenHeight);
        } else if ("Channel".equals(itemType)) {
            call = apiService.channelAnalyticsStart("YOUR_API_FINGERPRINT", "YOUR_API_KEY", platformId,
                    CommonUtil.getMacAddress(mContext), getDeviceSerial(), CommonUtil.getAppVersionName(mContext),
                    Build.VERSION.RELEASE, channelKey, country, consumerKey, userType, "android_mobile_v1",
                    programTitle, screenWidth, screenHeight);
        } else {
            call = apiService.epgAnalyticsStart("YOUR_API_FINGERPRINT", "YOUR_API_KEY", platformId,
                    CommonUtil.getMacAddress(mContext), getDeviceSerial(), CommonUtil.getAppVersionName(mContext),
                    Build.VERSION.RELEASE, epgId, country, consumerKey, userType, "android_mobile_v1",
                    itemType, screenWidth, screenHeight);
        }
        analyticsStart = call.request().url();
        call.clone().enqueue(this);
    }

    /**
     * Sends the time since the start call, in seconds, under the key that the start call returned.
     */
    private void endAnalytics() {
        if (analyticsKey == null || !CommonUtil.checkInternetConnection(mContext)) {
            return;
        }
        String playbackTime = String.valueOf((SystemClock.elapsedRealtime() - startMillis) / 1000);
        String country = SharedPrefUtils.getStringPreference(mContext, "countryName");
        Integer platformId = CommonUtil.getPlatformId(mContext);
        String consumerKey = CommonUtil.getConsumerKey(mContext);
        String userType = CommonUtil.getUserType(mContext);
        Call<ResponseBody> call;
        if ("Video".equalsIgnoreCase(itemType)) {
            call = apiService.videoAnalyticsEnd("YOUR_API_FINGERPRINT", "YOUR_API_KEY", platformId,
                    CommonUtil.getMacAddress(mContext), getDeviceSerial(), CommonUtil.getAppVersionName(mContext),
                    Build.VERSION.RELEASE, analyticsKey, country, consumerKey, userType, "android_mobile_v1",
                    playbackTime, screenWidth, screenHeight);
        } else if ("Channel".equals(itemType)) {
            call = apiService.channelAnalyticsEnd("YOUR_API_FINGERPRINT", "YOUR_API_KEY", platformId,
                    CommonUtil.getMacAddress(mContext), getDeviceSerial(), CommonUtil.getAppVersionName(mContext),
                    Build.VERSION.RELEASE, analyticsKey, country, consumerKey, userType, "android_mobile_v1",
                    playbackTime, screenWidth, screenHeight);
        } else {
            call = apiService.epgAnalyticsEnd("YOUR_API_FINGERPRINT", "YOUR_API_KEY", platformId,
                    CommonUtil.getMacAddress(mContext), getDeviceSerial(), CommonUtil.getAppVersionName(mContext),
                    Build.VERSION.RELEASE, analyticsKey, country, consumerKey, userType, "android_mobile_v1",
                    playbackTime, screenWidth, screenHeight);
        }
        analyticsKey = null;
        call.enqueue(this);
    }

    @Override
    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
        try {
            if (response.isSuccessful() && call.request().url().equals(analyticsStart)) {
                String responseString = response.body().string();
                if (CommonUtil.parseStatus(responseString)) {
                    JSONObject results = new JSONObject(responseString).getJSONObject("results");
                    if ("Video".equalsIgnoreCase(itemType)) {
                        analyticsKey = results.getString("videoAnalyticsKey");
                    } else if ("Channel".equals(itemType)) {
                        analyticsKey = results.getString("channelAnalyticsKey");
                    } else {
                        analyticsKey = results.getString("epgAnalyticsKey");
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

    @Override
    protected void onDestroy() {
        endAnalytics();
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
