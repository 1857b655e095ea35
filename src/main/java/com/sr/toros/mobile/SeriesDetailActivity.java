/*
 * Shows one series: poster, name, description, age badge, a season picker and an episode list,
 * fetched from the server each time the screen resumes. onCreate reads the series id and name from
 * the launching intent, builds the API service and attaches an empty episode list; onResume then
 * calls getSeriesData, which enqueues a request with this activity as the callback. onResponse and
 * onFailure tell the detail reply from the logout reply by comparing the call's URL with the URL
 * stored in getSeriesData or logout when that request was built. A season picked in the dialog
 * comes back through onSeasonItemClicked, which redraws from the model already held, without a new
 * request.
 */
package com.sr.toros.mobile;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.sr.toros.mobile.adapter.EpisodesAdapter;
import com.sr.toros.mobile.adapter.SeasonsAdapter;
import com.sr.toros.mobile.listener.SeasonSelectListener;
import com.sr.toros.mobile.model.SeriesDetailModel;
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

public class SeriesDetailActivity extends AppCompatActivity implements Callback<ResponseBody>, SeasonSelectListener {
    private Context mContext;
    private ApiInterface apiService;
    private String seriesId, seriesName;
    private SeriesDetailModel seriesDetailModel;
    Gson gson = new Gson();
    @BindView(R.id.tv_error)
    TextView tvError;
    @BindView(R.id.series_loading_layout)
    RelativeLayout seriesLoadingLayout;
    @BindView(R.id.series_detail_loading)
    ProgressBar seriesDetailLoading;
    @BindView(R.id.tv_no_episodes)
    TextView tvNoEpisodes;
    @BindView(R.id.rv_season_episodes)
    RecyclerView rvSeasonEpisodes;
    @BindView(R.id.tv_series_name)
    TextView tvSeriesName;
    @BindView(R.id.tv_series_year)
    TextView tvSeriesYear;
    @BindView(R.id.btn_age_restriction)
    Button btnAgeRestriction;
    @BindView(R.id.season_description)
    TextView seasonDescription;
    @BindView(R.id.iv_series_poster)
    ImageView seriesPoster;
    @BindView(R.id.rl_select_season)
    RelativeLayout rlSelectSeason;
    @BindView(R.id.tv_season_name)
    TextView tvSeasonName;
    @BindView(R.id.iv_season_selector)
    ImageView ivSeasonSelector;

    ArrayList<String> seasonListNames;
    EpisodesAdapter episodesAdapter;
    /**
     * Index into the current reply's seasons list; -1 means nothing chosen yet. onResponse
     * replaces any value outside the list with 0 before using it, and setAdapter reads it to label
     * the picker, so it must be in range whenever setAdapter runs.
     */
    private int selectedSeasonIndex = -1;
    /**
     * True while the seasons dialog is showing; the dismiss and cancel listeners set it back to
     * false.
     */
    private boolean dialogLaunched = false;
    /**
     * Holds the most recently shown seasons dialog, so that onSeasonItemClicked can close it.
     */
    private Dialog dialog;
    /**
     * URL of the latest detail request, kept so replies can be routed; null until getSeriesData
     * sends one, so no reply matches it before then.
     */
    private HttpUrl getSeriesData;
    /**
     * URL of the latest logout request, used the same way; it stays null until consumerLogout
     * sends a request.
     */
    private HttpUrl logout;
    /**
     * Passed to every EpisodesAdapter built here; null for the empty adapter made in init, and in
     * the video-only branch it keeps whatever season was chosen before (null if none).
     */
    private SeriesDetailModel.SeasonItem selectedSeasonItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_detail);
        mContext = SeriesDetailActivity.this;
        ButterKnife.bind(SeriesDetailActivity.this);
        // Read once here; both values go to every EpisodesAdapter, and the id is also the last
        // argument of the detail request.
        seriesId = getIntent().getStringExtra("SERIES_ID");
        seriesName = getIntent().getStringExtra("SERIES_NAME");

        // Must run before onResume, because getSeriesData calls apiService.
        initNetwork();

        init();

    }
    private void initNetwork() {
        apiService =
                ApiClient.getClient(mContext).create(ApiInterface.class);
    }
    private void init() {
        try {
            rvSeasonEpisodes.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            // An empty adapter is attached at once, so the list has one before any data arrives;
            // setEpisodesAdapter later replaces it.
            episodesAdapter = new EpisodesAdapter(mContext, new ArrayList<>(), getWidth(), seriesId, selectedSeasonItem, seriesName);
            rvSeasonEpisodes.setAdapter(episodesAdapter);

            // Poster is full screen width by 30% of screen height; on a 1080 x 2340 display that
            // is 1080 x 702 pixels, since 2340 * 0.3 = 702.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getWidth(), (int) (getHeight() * .3));
            seriesPoster.setLayoutParams(params);

            // Opens the picker with the current names and highlighted index and turns the arrow to
            // 270 degrees; the dialog's dismiss listener turns it back to 90. seasonListNames is
            // null until a reply with seasons has arrived.
            rlSelectSeason.setOnClickListener(v -> {
                showSeasonsDialog(seasonListNames, selectedSeasonIndex);
                ivSeasonSelector.setRotation(270);
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the data after returning from another screen; the
        // season index survives because it is a field.
        getSeriesData();
    }

    /**
     * With no connection, nothing is sent and the views stay as they are. platformId is 2 unless a
     * stored value exists, and a stored value that is not a number makes parseInt throw. userType
     * is "guest" unless the login flag is set, and a missing consumer key is sent as an empty
     * string.
     */
    private void getSeriesData() {
        if (CommonUtil.checkInternetConnection(mContext)) {
            int platformId = 2;
            String platform = SharedPrefUtils.getStringPreference(mContext, "platformId");
            if (platform != null) {
                platformId = Integer.parseInt(platform);
            }

            String userType = "guest";
            boolean isLoggedIn = SharedPrefUtils.getBooleanPreference(mContext, "userLogin", false);
            if (isLoggedIn) {
                userType = "loggedUser";
            }

            String defaultConsumerKey = SharedPrefUtils.getStringPreference(mContext, "consumerKey");
            if (defaultConsumerKey == null) {
                defaultConsumerKey = "";
            }

            Call<ResponseBody> call = apiService.getSeriesDetails("YOUR_API_CLIENT_ID", "YOUR_API_CLIENT_SECRET", platformId, CommonUtil.getMacAddress(mContext), SharedPrefUtils.getStringPreference(mContext, "langId"), Settings.Secure.getString(mContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID), CommonUtil.getAppVersionName(mContext), Build.VERSION.RELEASE, "android_mobile_v1", userType, defaultConsumerKey, SharedPrefUtils.getStringPreference(mContext, "countryName"), seriesId);
            // The URL is saved before sending so onResponse can match the reply; a clone is
            // enqueued, and it carries the same request URL, so the match still holds.
            getSeriesData = call.request().url();
            call.clone().enqueue(this);
        }
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            // Only status 200 is parsed; any other status is passed to onFailure with a null
            // throwable, which it does not read. An exception anywhere below is caught at the end,
            // leaving the loading layout as it was.
            if (response.code() == 200 && response.isSuccessful()) {
                // The body can be read only once, so it is kept as a string for both branches.
                String strResponse = response.body().string();
                if (call.request().url().equals(getSeriesData)) {
                    if (CommonUtil.parseStatus(strResponse)) {
                        seriesDetailModel = gson.fromJson(strResponse, SeriesDetailModel.class);
                        // Three shapes of reply: a list of seasons; no seasons but groups of
                        // videos; or neither, in which case only the series text and poster are
                        // shown.
                        if (seriesDetailModel.getResults().getSeasonsData() != null && seriesDetailModel.getResults().getSeasonsData().size()>0) {
                            // The first season is selected on the first fetch; a season picked
                            // earlier stays selected on resume while the series still has it.
                            if (selectedSeasonIndex < 0 || selectedSeasonIndex >= seriesDetailModel.getResults().getSeasonsData().size()) {
                                selectedSeasonIndex = 0;
                            }
                            selectedSeasonItem = seriesDetailModel.getResults().getSeasonsData().get(selectedSeasonIndex);
                            populateData(selectedSeasonItem);
                            setAdapter(seriesDetailModel.getResults().getSeasonsData());
                            List<SeriesDetailModel.EpisodeItem> episodesList = selectedSeasonItem.getEpisodesList();
                            // A season with no episodes hides the list and shows the no-episodes
                            // text instead.
                            if (episodesList.size() > 0) {
                                setEpisodesAdapter(episodesList);
                            } else {
                                rvSeasonEpisodes.setVisibility(View.GONE);
                                tvNoEpisodes.setVisibility(View.VISIBLE);
                            }
                        } else if(seriesDetailModel.getResults().getVideoDetails()!=null && seriesDetailModel.getResults().getVideoDetails().size()>0) {
                            rlSelectSeason.setVisibility(View.GONE);
                            populateData(seriesDetailModel.getResults().getSeriesData());
                            ArrayList<SeriesDetailModel.EpisodeItem> episodeItemArrayList = new ArrayList<>();
                            for (int i = 0; i < seriesDetailModel.getResults().getVideoDetails().size(); i++) {
                                if (seriesDetailModel.getResults().getVideoDetails().get(i).getVideosList().size() > 0) {
                                    episodeItemArrayList.addAll(seriesDetailModel.getResults().getVideoDetails().get(i).getVideosList());
                                }
                            }
                            setEpisodesAdapter(episodeItemArrayList);
                        } else {
                            populateData(seriesDetailModel.getResults().getSeriesData());
                            seriesDetailLoading.setVisibility(View.GONE);
                            seriesLoadingLayout.setVisibility(View.GONE);
                            rlSelectSeason.setVisibility(View.GONE);
                        }
                    } else {
                        // A reply whose status field is false shows the error text in place of the
                        // spinner.
                        seriesDetailLoading.setVisibility(View.GONE);
                        tvError.setVisibility(View.VISIBLE);
                    }

                } else if (call.request().url().equals(logout)) {
                    if (CommonUtil.parseStatus(strResponse)) {

                        // Keep language, country and subscription image across the preference reset
                        String subscription_image = SharedPrefUtils.getStringPreference(mContext,
                                "subscriptionStatusImage");
                        String langLocale = SharedPrefUtils.getStringPreference(mContext,
                                "langLocale");
                        String langId = SharedPrefUtils.getStringPreference(mContext,
                                "langId");
                        String langName = SharedPrefUtils.getStringPreference(mContext,
                                "langName");
                        String countryName = SharedPrefUtils.getStringPreference(mContext,
                                "countryName");

                        // An analytics failure is caught here, so the logout still completes.
                        try {
                            ((TorosApp) getApplication()).mFirebaseAnalytics.logEvent("USER_LOGOUT", new Bundle());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Everything is cleared first, then the five values saved above are
                        // written back 100 ms later and SignInActivity is started; the lambda uses
                        // the local copies, so clearing does not lose them.
                        SharedPrefUtils.clearAll(mContext);
                        new Handler().postDelayed(() -> {
                            SharedPrefUtils.setStringPreference(mContext,
                                    "langLocale", langLocale);
                            SharedPrefUtils.setStringPreference(mContext,
                                    "langId", langId);
                            SharedPrefUtils.setStringPreference(mContext,
                                    "langName", langName);
                            SharedPrefUtils.setStringPreference(mContext,
                                    "countryName", countryName);
                            SharedPrefUtils.setStringPreference(mContext,
                                    "subscriptionStatusImage", subscription_image);
                            Intent intent = new Intent(mContext, SignInActivity.class);

                            mContext.startActivity(intent);

                        }, 100);
                    } else {
                        // The server's "message" field is shown; if the body is not JSON or lacks
                        // that field, the outer catch swallows the exception and nothing is shown.
                        CommonUtil.showToast(new JSONObject(strResponse).getString("message"),
                                mContext);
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
     * Shows the stored subscription image value as a toast when one is present, then, if
     * connected, sends a logout request; its reply is handled in the logout branch of onResponse.
     */
    public void consumerLogout() {
        String subscription_image = SharedPrefUtils.getStringPreference(mContext,
                "subscriptionStatusImage");
        if (subscription_image != null) {
            Toast.makeText(mContext, subscription_image, Toast.LENGTH_LONG).show();
        }

        if (CommonUtil.checkInternetConnection(SeriesDetailActivity.this)) {
            int platformId = 2;
            String platform = SharedPrefUtils.getStringPreference(SeriesDetailActivity.this, "platformId");
            if (platform != null) {
                platformId = Integer.parseInt(platform);
            }

            String defaultConsumerKey = SharedPrefUtils.getStringPreference(SeriesDetailActivity.this, "consumerKey");
            if (defaultConsumerKey == null) {
                defaultConsumerKey = "";
            }

            Call<ResponseBody> call = apiService.consumerLogout("YOUR_API_CLIENT_ID", "YOUR_API_CLIENT_SECRET", platformId, CommonUtil.getMacAddress(SeriesDetailActivity.this), Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID), CommonUtil.getAppVersionName(SeriesDetailActivity.this), Build.VERSION.RELEASE, defaultConsumerKey, "android_mobile_v1");
            // Stored before sending, as with the detail request, so the reply can be matched by
            // URL.
            logout = call.request().url();
            call.clone().enqueue(this);
        }
    }

    /**
     * A failed detail request shows the error text in the loading layout; a failed logout says so.
     * A reply with an HTTP error status is handled here too.
     */
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // A call whose URL matches neither stored URL is ignored.
        if (call.request().url().equals(getSeriesData)) {
            seriesDetailLoading.setVisibility(View.GONE);
            tvError.setVisibility(View.VISIBLE);
        } else if (call.request().url().equals(logout)) {
            CommonUtil.showToast(getString(R.string.request_failed), mContext);
        }
    }

    /**
     * Used when the series has no seasons: the name comes from the server, and the description is
     * rendered from HTML. The poster always comes from the held model's series data, not from the
     * argument. Any exception, such as a missing field, is caught, and views not yet set keep
     * their old content.
     */
    private void populateData(SeriesDetailModel.SeriesData seriesData) {
        try {
            tvSeriesName.setText(seriesData.getSeriesName());
            seasonDescription.setText(Html.fromHtml(seriesData.getDescription()));
            Glide.with(mContext).load(seriesDetailModel.getResults().getSeriesData().getImages().get_1440810())
                    .placeholder(R.drawable.event_place_holder).into(seriesPoster);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The old adapter is detached and a new one built with the current selectedSeasonItem; the
     * list is shown, and the no-episodes text and loading layout are hidden.
     */
    private void setEpisodesAdapter(List<SeriesDetailModel.EpisodeItem> episodesList) {
        rvSeasonEpisodes.setAdapter(null);
        episodesAdapter = new EpisodesAdapter(mContext, episodesList, getWidth(), seriesId, selectedSeasonItem, seriesName);
        rvSeasonEpisodes.setAdapter(episodesAdapter);
        rvSeasonEpisodes.setVisibility(View.VISIBLE);
        tvNoEpisodes.setVisibility(View.GONE);
        seriesLoadingLayout.setVisibility(View.GONE);
    }

    /**
     * Builds the picker's season names, in the same order as the seasons, and labels the picker
     * with the name at selectedSeasonIndex; an empty list hides the picker.
     */
    private void setAdapter(List<SeriesDetailModel.SeasonItem> seasonsData) {
        seasonListNames = new ArrayList<>();
        for (int i = 0; i < seasonsData.size(); i++) {
            seasonListNames.add(seasonsData.get(i).getSeasonName());
        }

        if (seasonListNames.size() > 0) {
            rlSelectSeason.setVisibility(View.VISIBLE);
            tvSeasonName.setText(seasonListNames.get(selectedSeasonIndex));
        } else {
            rlSelectSeason.setVisibility(View.GONE);
        }

        seriesLoadingLayout.setVisibility(View.GONE);
    }

    /**
     * The name shown is the one from the intent, not the server's. The age badge appears unless
     * the value is exactly "No restriction"; a value of "16" shows "16+". The poster is the series
     * image, not one for the season.
     */
    private void populateData(SeriesDetailModel.SeasonItem seasonItem) {
        try {
            tvSeriesName.setText(seriesName);
            tvSeriesYear.setText(seasonItem.getYear());
            if (!seasonItem.getAgeRestriction().equals("No restriction")) {
                btnAgeRestriction.setText(seasonItem.getAgeRestriction().concat("+"));
                btnAgeRestriction.setVisibility(View.VISIBLE);
            } else {
                btnAgeRestriction.setVisibility(View.GONE);
            }
            seasonDescription.setText(Html.fromHtml(seasonItem.getDescription()));
            Glide.with(mContext).load(seriesDetailModel.getResults().getSeriesData().getImages().get_1440810())
                    .placeholder(R.drawable.event_place_holder).into(seriesPoster);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new dialog is built on each call. Back press and outside touches do not close it, so only
     * the close icon or a new season pick does. The adapter gets this activity as listener and the
     * index to highlight.
     */
    public void showSeasonsDialog(ArrayList<String> names, int selectedItem) {
        try {
            LayoutInflater layoutInflaterAndroid = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = layoutInflaterAndroid.inflate(R.layout.layout_season_selector, null);

            ImageView ivClose = dialogView.findViewById(R.id.iv_close);
            RecyclerView rvSeasons = dialogView.findViewById(R.id.rv_seasons);

            dialog = new Dialog(mContext, android.R.style.Theme_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialogView);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.show();
            dialogLaunched = true;

            rvSeasons.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            rvSeasons.setAdapter(new SeasonsAdapter(mContext, names, this, selectedItem));

            ivClose.setOnClickListener(v -> dialog.dismiss());

            // Dismiss and cancel both clear the flag and turn the arrow back to 90 degrees.
            dialog.setOnDismissListener(dialogInterface -> {
                dialogLaunched = false;
                ivSeasonSelector.setRotation(90);
            });

            dialog.setOnCancelListener(dialogInterface -> {
                dialogLaunched = false;
                ivSeasonSelector.setRotation(90);
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the display metrics again on each call, so the size follows the current display;
     * getHeight does the same for height.
     */
    public int getWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public int getHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    @Override
    public void onSeasonItemClicked(int position) {
        // Picking the season already shown does nothing and leaves the dialog open. Any other pick
        // redraws from the model already held, with no network call, showing and hiding the
        // loading layout in the same pass.
        if (position != selectedSeasonIndex) {
            selectedSeasonIndex = position;
            dialog.dismiss();
            seriesLoadingLayout.setVisibility(View.VISIBLE);
            selectedSeasonItem = seriesDetailModel.getResults().getSeasonsData().get(selectedSeasonIndex);
            populateData(selectedSeasonItem);

            tvSeasonName.setText(selectedSeasonItem.getSeasonName());
            List<SeriesDetailModel.EpisodeItem> episodesList = selectedSeasonItem.getEpisodesList();
            if (episodesList.size() > 0) {
                setEpisodesAdapter(episodesList);
            } else {
                rvSeasonEpisodes.setVisibility(View.GONE);
                tvNoEpisodes.setVisibility(View.VISIBLE);
            }
            seriesLoadingLayout.setVisibility(View.GONE);
        }
    }
}
