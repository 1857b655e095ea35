/*
 * Shows a series catalogue: once the view is built it requests a series listing, fills an
 * auto-advancing slider and a vertical list of categories, and a category tap swaps in a
 * two-column grid that loads that category's items page by page as the user scrolls. The series
 * listing, the category pages and the logout request are all enqueued with this fragment as the
 * Retrofit callback, and onResponse tells them apart only by comparing the request URL with the
 * URL stored when that request was built. A response whose URL no longer equals the latest stored
 * one falls through every branch and is ignored. Item taps send a guest to sign-in or make a
 * logged-in user's logout request, and the sign-in result may start PlayerActivity with the item
 * saved at tap time or reload the whole fragment. CURRENT_SCREEN records which of the two layouts
 * is showing so onBackPressed can leave the grid.
 */
package com.sr.toros.mobile.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.sr.toros.mobile.HomeActivity;
import com.sr.toros.mobile.PlayerActivity;
import com.sr.toros.mobile.R;
import com.sr.toros.mobile.SignInActivity;
import com.sr.toros.mobile.TorosApp;
import com.sr.toros.mobile.adapter.SeriesCategoryAdapter;
import com.sr.toros.mobile.adapter.SeriesSliderViewPagerAdapter;
import com.sr.toros.mobile.adapter.SeriesViewAllAdapter;
import com.sr.toros.mobile.constants.AppConstants;
import com.sr.toros.mobile.listener.SeriesCategoryItemClickListener;
import com.sr.toros.mobile.listener.SeriesItemClickListener;
import com.sr.toros.mobile.model.LoginModel;
import com.sr.toros.mobile.model.SeriesItemModel;
import com.sr.toros.mobile.model.SeriesModel;
import com.sr.toros.mobile.model.VodItemModel;
import com.sr.toros.mobile.model.VodModel;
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
 * Serves as the callback for every request it sends and as the click listener handed to both
 * adapters, so clicks and network results all come back to this one instance and its fields.
 */
public class SeriesFragment extends Fragment implements Callback<ResponseBody>, SeriesItemClickListener, SeriesCategoryItemClickListener {


    /**
     * Request code for sign-in started from an item tap; the logout path starts sign-in with 1005
     * instead, which onActivityResult does not act on.
     */
    private static final int REQUEST_CODE = 1002;
    /**
     * onActivityResult handles a sign-in result only when the returned result code equals this
     * value.
     */
    public static final int RESULT_CODE = 12;
    public static final String EXTRA_KEY_TEST = "vodFragmentExtra";

    /**
     * Set from the tapped category and passed through Integer.parseInt for every grid page, so it
     * must hold a numeric id before getAllVideoContent runs.
     */
    private String categoryId;

    private int mCurrentPosition = 1;
    private Gson gson = new Gson();
    /**
     * Each of these four URLs is overwritten whenever its request is built, and onResponse routes
     * a response by equality with them.
     */
    private HttpUrl getSlider;
    private HttpUrl getSeries;
    private HttpUrl getAllVodItems;
    private HttpUrl logout;
    /**
     * Page size for the series listing, with startIndex as its offset; the same value is also
     * given to SeriesCategoryAdapter.
     */
    private int pageLimit = 10;
    /**
     * Grid paging: paginationIndex is the offset sent with each category request and grows by
     * paginationLimit after every successful page, so the offsets run 0, 20, 40 and so on.
     */
    private int paginationLimit = 20;
    private int paginationIndex = 0;
    private int startIndex = 0;
    private boolean moreData = false;
    /**
     * isLoading stops the scroll listener from asking for a page while one is in flight;
     * isFirstTime records whether the current category's first page has revealed the grid;
     * isLastPage is set when the server reports a failing status for a page.
     */
    private boolean isLoading = false;
    private boolean isFirstTime = false;
    private boolean isLastPage = false;

    /**
     * Main-thread handler and self-rescheduling runnable for the slider; a touch on the slider
     * empties and nulls the handler, and initAutoScroll creates a new one.
     */
    private Handler autoScrollHandler;
    private Runnable autoScrollRunnable;
    private Context mContext;
    private boolean dialogLaunched = false;

    /**
     * Login state as read when the view was created; onActivityResult compares it with the stored
     * preference to detect a login change.
     */
    private boolean userLoginStatus = false;

    /**
     * JSON of the item tapped last, written before sign-in starts and read back as
     * VodModel.VodItem once sign-in or payment succeeds.
     */
    private String vodItemString = null;

    /**
     * Screen size in its portrait arrangement, used to size the slider.
     */
    private int globalWidth;
    private int globalHeight;

    /**
     * Main layout holding the slider and category list; it and the view-all grid are shown one at
     * a time, in step with CURRENT_SCREEN.
     */
    @BindView(R.id.series_content_layout)
    NestedScrollView contentLayout;
    @BindView(R.id.series_slider_layout)
    RelativeLayout sliderLayout;
    @BindView(R.id.series_slider_pager_layout)
    RelativeLayout sliderPagerLayout;
    @BindView(R.id.series_slider_view_pager)
    ViewPager sliderViewPager;
    @BindView(R.id.rv_series_list)
    RecyclerView rvSeriesList;
    @BindView(R.id.series_loading_layout)
    RelativeLayout loadingLayout;
    @BindView(R.id.series_slider_tab_layout)
    TabLayout sliderTabLayout;
    @BindView(R.id.rv_view_all_series)
    RecyclerView rvSeriesViewAll;

    private ApiInterface apiService;

    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;

    private SeriesViewAllAdapter viewAllAdapter;
    private SeriesCategoryAdapter seriesCategoryAdapter;

    private String categoryName;

    /**
     * CURRENT_SCREEN is MAIN_LAYOUT or VIEW_ALL_LAYOUT; a category tap sets the second and
     * onBackPressed restores the first.
     */
    public int CURRENT_SCREEN = 1;
    public int MAIN_LAYOUT = 1;
    public int VIEW_ALL_LAYOUT = 2;


    private Dialog subscriptionDialog;

    /**
     * Keeps the context for all later work; the code casts it to HomeActivity throughout, so the
     * fragment works only when hosted by a HomeActivity.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Views are bound before init runs, because init immediately sizes and configures the bound
     * slider and grid.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_series, container, false);
        ButterKnife.bind(this, view);

        userLoginStatus = SharedPrefUtils.getBooleanPreference(mContext, "userLogin", false);

        init();
        return view;
    }

    /**
     * Sizes the slider, sets up the empty grid with its pagination listener, locks the screen to
     * portrait and sends the series listing request.
     */
    private void init() {
        initNetwork();

        int orientation = getResources().getConfiguration().orientation;

        ((HomeActivity) mContext).setCurrentScreen("Videos Screen");

        // In landscape the activity's height and width values are swapped, so the two fields get
        // the same assignment the portrait branch gives them before orientation is locked to
        // portrait.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            globalWidth = ((HomeActivity) mContext).getHeight();
            globalHeight = ((HomeActivity) mContext).getWidth();
        } else {
            globalWidth = ((HomeActivity) mContext).getWidth();
            globalHeight = ((HomeActivity) mContext).getHeight();
        }

        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Both slider sides come from globalWidth; for example, with globalWidth 1000 and the
        // three dimensions resolving to 90, 120 and 15 pixels, the slider is 910 wide and 865
        // tall.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (int) (globalWidth - getResources().getDimension(R.dimen.dp_30)),
                (int) (globalWidth - getResources().getDimension(R.dimen.dp_40) - getResources().getDimension(R.dimen.dp_5))
        );

        params.gravity = Gravity.CENTER_HORIZONTAL;
        sliderLayout.setLayoutParams(params);

        // The category list sits inside the NestedScrollView, so its own nested scrolling is
        // turned off and it moves with the outer scroll.
        rvSeriesList.setNestedScrollingEnabled(false);

        gridLayoutManager = new GridLayoutManager(mContext, 2, LinearLayoutManager.VERTICAL, false);
        // The grid adapter starts empty and receives each category page through addItems.
        viewAllAdapter = new SeriesViewAllAdapter(mContext, new ArrayList<>(), ((HomeActivity) mContext).getWidth(), this);
        rvSeriesViewAll.setLayoutManager(gridLayoutManager);
        rvSeriesViewAll.setAdapter(viewAllAdapter);

        getSeriesContent();

        // loadMoreItems runs only after the listener has checked that no request is in flight and
        // the last page is not reached; setting isLoading first blocks further scroll events until
        // onResponse or onFailure clears it.
        rvSeriesViewAll.addOnScrollListener(new PaginationListener(gridLayoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                if (!isLastPage) {
                    getAllVideoContent();
                }
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
    }

    private void initNetwork() {
        apiService = ApiClient.getClient(mContext).create(ApiInterface.class);
    }

    /**
     * Builds the listing request from stored preferences and enqueues it; with no connection
     * nothing is sent and the loading layout is left as it is.
     */
    private void getSeriesContent() {
        if (CommonUtil.checkInternetConnection(mContext)) {
            // Platform 2 is used when no platformId is stored.
            Integer platformId = 2;
            String platform = SharedPrefUtils.getStringPreference(mContext, "platformId");
            if (platform != null)
                platformId = Integer.parseInt(platform);
            // The consumer category depends on the current stored login flag, not on
            // userLoginStatus.
            String consumerCategory = SharedPrefUtils.getBooleanPreference(mContext, "userLogin", false) ? "loggedUser" : "guest";
            String consumerKey = SharedPrefUtils.getStringPreference(mContext, "consumerKey");
            String selectedCountry = SharedPrefUtils.getStringPreference(mContext, "countryName");
            consumerKey = consumerKey == null ? "" : consumerKey;
            Call<ResponseBody> call =
                    apiService.getSeries("YOUR_API_FINGERPRINT", "YOUR_API_KEY", platformId,
                            CommonUtil.getMacAddress(mContext), SharedPrefUtils.getStringPreference(mContext, "langId"),
                            Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID),
                            CommonUtil.getAppVersionName(mContext), Build.VERSION.RELEASE,
                            "android_mobile_v1", startIndex, pageLimit,
                            "DESC", consumerCategory, consumerKey, selectedCountry);

            // The URL is read from the original call while its clone is enqueued; both carry the
            // same request, so onResponse can match the clone's URL against this field.
            getSeries = call.request().url();

            call.clone().enqueue(this);
        }
    }

    /**
     * Requests one page of the selected category in ascending order, using paginationLimit and
     * paginationIndex as the paging arguments.
     */
    private void getAllVideoContent() {
        if (CommonUtil.checkInternetConnection(mContext)) {
            Integer platformId = 2;
            String platform = SharedPrefUtils.getStringPreference(mContext, "platformId");
            if (platform != null)
                platformId = Integer.parseInt(platform);
            String consumerCategory = SharedPrefUtils.getBooleanPreference(mContext, "userLogin", false) ? "loggedUser" : "guest";
            String consumerKey = SharedPrefUtils.getStringPreference(mContext, "consumerKey");
            consumerKey = consumerKey == null ? "" : consumerKey;
            String orderby = "ASC";
            String selectedCountry = SharedPrefUtils.getStringPreference(mContext, "countryName");

            Call<ResponseBody> call = apiService.getSeriesListByCategoryId(
                    "YOUR_API_FINGERPRINT",
                    "YOUR_API_KEY",
                    platformId,
                    CommonUtil.getMacAddress(mContext),
                    SharedPrefUtils.getStringPreference(mContext, "langId"),
                    Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID),
                    CommonUtil.getAppVersionName(mContext),
                    Build.VERSION.RELEASE,
                    "android_mobile_v1", paginationLimit, paginationIndex,
                    orderby, consumerCategory, consumerKey, Integer.parseInt(categoryId), selectedCountry);

            // Overwritten for every page, so only the response for the most recently built page
            // URL is matched in onResponse.
            getAllVodItems = call.request().url();

            call.clone().enqueue(this);
        }
    }

    /**
     * Reads the body once as a string, routes it by request URL and lets each branch check the
     * server status; exceptions such as a null body or malformed JSON are printed and dropped.
     */
    @Override
    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
        try {
            if (response.isSuccessful()) {
                String responseString = response.body().string();
                if (call.request().url().equals(getSeries)) {
                    // With a failing status nothing is shown or hidden, so the loading layout
                    // stays visible.
                    if (CommonUtil.parseStatus(responseString)) {
                        SeriesModel seriesModel = gson.fromJson(responseString, SeriesModel.class);

                        List<SeriesModel.SeriesSliderItem> seriesSliderItems = seriesModel.getResults().getSliderList();

                        // With slider items the pager is filled and auto-scroll started; with none
                        // the pager area is removed.
                        if (seriesSliderItems.size() > 0) {
                            sliderPagerLayout.setVisibility(View.VISIBLE);
                            initViewPager(seriesSliderItems);
                            initAutoScroll(seriesSliderItems);
                        } else {
                            sliderPagerLayout.setVisibility(View.GONE);
                        }

                        setupRecyclerView(seriesModel);
                    }
                } else if (call.request().url().equals(getAllVodItems)) {
                    if (CommonUtil.parseStatus(responseString)) {
                        SeriesItemModel seriesItemModel = gson.fromJson(responseString, SeriesItemModel.class);
                        List<SeriesItemModel.SeriesItem> seriesItemList = seriesItemModel.getResults().getSeries();
                        // A successful but empty page adds nothing yet still advances the offset
                        // and clears isLoading; only a failing status ends paging.
                        if (seriesItemList.size() > 0) {
                            viewAllAdapter.addItems(seriesItemList);
                        }
                        // Only the first page after a category tap hides the loading overlay and
                        // shows the grid; later pages just append.
                        if (!isFirstTime) {
                            isFirstTime = true;
                            loadingLayout.setVisibility(View.GONE);
                            rvSeriesViewAll.setVisibility(View.VISIBLE);
                        }

                        paginationIndex = paginationIndex + paginationLimit;
                        // isLoading is cleared here and in onFailure, so the scroll listener asks
                        // for another page only once the last one has arrived or failed.
                        isLoading = false;
                    } else {
                        // Ends paging for this category; the scroll listener checks this flag and
                        // stops calling loadMoreItems.
                        isLastPage = true;
                    }
                } else if (call.request().url().equals(logout)) {
                    if (CommonUtil.parseStatus(responseString)) {
                        // Language, country and subscription image values are read before clearAll
                        // wipes every preference, so they can be written back afterwards.
                        String subImg = SharedPrefUtils.getStringPreference(mContext, "subscriptionStatusImage");

                        String langLocale = SharedPrefUtils.getStringPreference(mContext, "langLocale");
                        String langId = SharedPrefUtils.getStringPreference(mContext, "langId");
                        String langName = SharedPrefUtils.getStringPreference(mContext, "langName");
                        String selectedCountry = SharedPrefUtils.getStringPreference(mContext, "countryName");

                        try {
                            // A failure to log the analytics event is printed and does not stop
                            // the logout.
                            Bundle logoutAnalyticsData = new Bundle();
                            ((TorosApp) ((HomeActivity) mContext).getApplication()).mFirebaseAnalytics.logEvent("USER_LOGOUT", logoutAnalyticsData);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        SharedPrefUtils.clearAll(mContext);

                        // Restore the language, country and subscription image kept across logout
                        new Handler().postDelayed(() -> {
                            SharedPrefUtils.setStringPreference(mContext, "langLocale", langLocale);
                            SharedPrefUtils.setStringPreference(mContext, "langId", langId);
                            SharedPrefUtils.setStringPreference(mContext, "langName", langName);
                            SharedPrefUtils.setStringPreference(mContext, "countryName", selectedCountry);
                            SharedPrefUtils.setStringPreference(mContext, "subscriptionStatusImage", subImg);
                            Intent intent = new Intent(mContext, SignInActivity.class);
                            intent.putExtra("SIGN_IN_FROM", AppConstants.REDIRECT_TO_SIGN_IN_FROM_HOME);
                            startActivityForResult(intent, 1005);
                        }, 100);
                    } else {
                        // A failing logout shows the server's message field; if that field is
                        // missing, the JSON exception is caught below.
                        JSONObject jsonObject = new JSONObject(responseString);
                        CommonUtil.showToast(jsonObject.getString("message"), mContext);
                    }
                }
            } else {
                // Non-2xx responses take the failure path with a null throwable, which onFailure
                // never reads.
                onFailure(call, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
        // A content request that got no answer, or an HTTP error status, hides the loading overlay
        // and lets the grid ask for its page again; any failed request says so.
        if (!call.request().url().equals(logout)) {
            loadingLayout.setVisibility(View.GONE);
            isLoading = false;
        }
        // The failure toast appears for every failed request, logout included.
        CommonUtil.showToast(mContext.getString(R.string.request_failed), mContext);
    }

    /**
     * Gives the slider pager its adapter and tab indicators and attaches the touch listener that
     * pauses auto-scroll.
     */
    private void initViewPager(List<SeriesModel.SeriesSliderItem> seriesSliderItemList) {
        SeriesSliderViewPagerAdapter sliderAdapter = new SeriesSliderViewPagerAdapter(((HomeActivity) mContext).getSupportFragmentManager(), seriesSliderItemList);
        sliderViewPager.setAdapter(sliderAdapter);
        // Keeps the pager out of the parent's state save and restore, so a rebuilt view starts
        // from the new adapter at page 0.
        sliderViewPager.setSaveFromParentEnabled(false);
        sliderViewPager.setCurrentItem(0);
        // The tabs are set up without auto refresh, so they track this adapter as built here.
        sliderTabLayout.setupWithViewPager(sliderViewPager, false);
        sliderTabLayout.setFocusable(false);

        sliderViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                mCurrentPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Auto scroll pauses while the slider is touched and resumes on release
        sliderViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_UP restarts scrolling; down, move and cancel stop it and drop the
                // handler. Returning false leaves the event to the pager so swiping still works.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    initAutoScroll(seriesSliderItemList);
                } else {
                    if (autoScrollHandler != null) {
                        autoScrollHandler.removeCallbacksAndMessages(null);
                        autoScrollHandler = null;
                    }
                }
                return false;
            }
        });

        sliderViewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Schedules a runnable that moves the pager one page every 5 seconds and reschedules itself on
     * the same handler.
     */
    private void initAutoScroll(final List<SeriesModel.SeriesSliderItem> seriesSliderItemList) {
        // The count is captured when scrolling starts; with 3 items the pages go 0, 1, 2, 0 and so
        // on, because reaching 3 wraps to 0.
        final int nCount = seriesSliderItemList.size();
        try {
            if (autoScrollHandler == null)
                autoScrollHandler = new Handler();
            autoScrollRunnable = new Runnable() {
                @Override
                public void run() {
                    int currentPosition = sliderViewPager.getCurrentItem() + 1;
                    if (currentPosition == nCount) {
                        currentPosition = 0;
                    }
                    sliderViewPager.setCurrentItem(currentPosition, true);
                    autoScrollHandler.postDelayed(this, 5000);
                }
            };
            autoScrollHandler.postDelayed(autoScrollRunnable, 5000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the category list from the listing response with a fresh layout manager and adapter,
     * then hides the loading overlay one second later.
     */
    private void setupRecyclerView(SeriesModel seriesModel) {
        try {
            List<SeriesModel.SeriesItem> seriesItemList = seriesModel.getResults().getSeriesList();

            linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);

            seriesCategoryAdapter = new SeriesCategoryAdapter(mContext, seriesItemList, this, this, pageLimit);

            rvSeriesList.setLayoutManager(linearLayoutManager);

            rvSeriesList.setAdapter(seriesCategoryAdapter);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingLayout.setVisibility(View.GONE);
                }
            }, 1000);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Saves the tapped item as JSON first so onActivityResult can rebuild it; a logged-in user
     * gets a toast of the stored subscriptionStatusImage value and the logout request, and a guest
     * is sent to sign-in with REQUEST_CODE.
     */
    @Override
    public void onItemClicked(View view, VodModel.VodItem seriesItem, int position) {
        try {
            boolean userLoggedIn = SharedPrefUtils.getBooleanPreference(mContext, "userLogin", false);

            vodItemString = gson.toJson(seriesItem);

            if (userLoggedIn) {
                try {
                    String mImageURL = SharedPrefUtils.getStringPreference(mContext, "subscriptionStatusImage");
                    if (mImageURL != null) {
                        Toast.makeText(mContext, mImageURL, Toast.LENGTH_LONG).show();
                    }
                    consumerLogout();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else {
                Intent intent = new Intent(mContext, SignInActivity.class);
                intent.putExtra("SIGN_IN_FROM", AppConstants.REDIRECT_TO_SIGN_IN_FROM_VOD_FRAGMENT);
                startActivityForResult(intent, REQUEST_CODE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same flow as onItemClicked for a VodItemModel.VodItem; since onActivityResult reads the JSON
     * back as VodModel.VodItem, only fields whose JSON names match carry over.
     */
    @Override
    public void onVodItemClicked(View view, VodItemModel.VodItem vodItem, int position) {
        try {
            boolean userLoggedIn = SharedPrefUtils.getBooleanPreference(mContext, "userLogin", false);

            vodItemString = gson.toJson(vodItem);

            if (userLoggedIn) {
                try {
                    String mImageURL = SharedPrefUtils.getStringPreference(mContext, "subscriptionStatusImage");
                    if (mImageURL != null) {
                        Toast.makeText(mContext, mImageURL, Toast.LENGTH_LONG).show();
                    }
                    consumerLogout();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                Intent intent = new Intent(mContext, SignInActivity.class);
                intent.putExtra("SIGN_IN_FROM", AppConstants.REDIRECT_TO_SIGN_IN_FROM_VOD_FRAGMENT);
                startActivityForResult(intent, REQUEST_CODE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both info handlers serialize their item so showVodInfo can parse either type into
     * VodModel.VodItem and use one dialog.
     */
    @Override
    public void onInfoClicked(View view, VodModel.VodItem vodItem, int position) {
        try {
            String vodItemInfo = gson.toJson(vodItem);
            showVodInfo(vodItemInfo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onInfoClicked(View view, VodItemModel.VodItem vodItemModel, int position) {
        try {
            String vodItemInfo = gson.toJson(vodItemModel);
            showVodInfo(vodItemInfo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Passes the alert to HomeActivity with a single OK button and the "playBackAlertAction" tag.
     */
    @Override
    public void showPlayBackAlert() {
        ((HomeActivity) mContext).showAlert(mContext.getResources().getString(R.string.playback_not_allowed), 1, "", "", mContext.getResources().getString(R.string.ok), "playBackAlertAction");
    }

    /**
     * The dialog closes on back or the close icon but not on an outside touch, and it is shown
     * before its text fields are filled.
     */
    private void showVodInfo(String vodItemInfo) {
        try {
            VodModel.VodItem vodItem = gson.fromJson(vodItemInfo, VodModel.VodItem.class);
            final Dialog dialog = new Dialog(mContext);
            dialog.setContentView(R.layout.vod_info_layout);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            dialog.show();
            dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

            TextView title = dialog.findViewById(R.id.item_title),
                    description = dialog.findViewById(R.id.vod_description),
                    director = dialog.findViewById(R.id.tv_director),
                    cast = dialog.findViewById(R.id.tv_cast),
                    rating = dialog.findViewById(R.id.vod_rating);
            ImageView close = dialog.findViewById(R.id.iv_vod_item_close);

            title.setText(vodItem.getTitle());
            description.setText(vodItem.getDescription());

            // Any value other than "No restriction" is shown with a plus sign, so "16" appears as
            // "16+". A null field throws here after the dialog is already showing, leaving later
            // fields unset.
            if (!vodItem.getAgeRestriction().equals("No restriction")) {
                rating.setText(vodItem.getAgeRestriction().concat("+"));
                rating.setVisibility(View.VISIBLE);
            } else {
                rating.setVisibility(View.GONE);
            }

            // An empty director or cast hides that row instead of showing a blank one.
            if (!vodItem.getDirector().equals("")) {
                director.setText(vodItem.getDirector());
                director.setVisibility(View.VISIBLE);
            } else {
                director.setVisibility(View.GONE);
            }

            if (!vodItem.getStarring().equals("")) {
                cast.setText(vodItem.getStarring());
                cast.setVisibility(View.VISIBLE);
            } else {
                cast.setVisibility(View.GONE);
            }

            close.setOnClickListener(view -> dialog.dismiss());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stops the slider runnable so it does not keep moving a pager whose view is gone; the handler
     * is null if a touch was still in progress.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (autoScrollHandler != null) autoScrollHandler.removeCallbacks(autoScrollRunnable);
    }

    /**
     * Resets paging state and clears the grid before the first page request, so pages from the
     * previous category are not kept and the first response reveals the grid again.
     */
    @Override
    public void onSeriesCategoryItemClicked(View view, SeriesModel.SeriesItem seriesItem, int position) {
        try {
            categoryId = seriesItem.getId();
            categoryName = seriesItem.getCategoryName();

            paginationIndex = 0;

            isFirstTime = false;
            isLastPage = false;

            contentLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            // The grid stays invisible rather than gone until the first page arrives and
            // isFirstTime switches it to visible.
            rvSeriesViewAll.setVisibility(View.INVISIBLE);

            viewAllAdapter.clearItems();
            CURRENT_SCREEN = VIEW_ALL_LAYOUT;

            getAllVideoContent();

            ((HomeActivity) mContext).showActionBarTitle(categoryName);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Acts only while the grid is shown: it returns to the main layout and empties the grid.
     * Paging flags are left as they are until the next category tap resets them.
     */
    public void onBackPressed() {
        if (CURRENT_SCREEN == VIEW_ALL_LAYOUT) {
            rvSeriesViewAll.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            viewAllAdapter.clearItems();
            ((HomeActivity) mContext).hideCategoryName();
            CURRENT_SCREEN = MAIN_LAYOUT;
        }
    }

    /**
     * Sends the logout request with the stored consumer key, using an empty string when none is
     * stored; its URL is kept so onResponse can pick the logout branch.
     */
    private void consumerLogout() {
        if (CommonUtil.checkInternetConnection(mContext)) {
            Integer platformId = 2;
            String platform = SharedPrefUtils.getStringPreference(mContext, "platformId");
            if (platform != null)
                platformId = Integer.parseInt(platform);
            String consumerKey = SharedPrefUtils.getStringPreference(mContext, "consumerKey");
            consumerKey = consumerKey == null ? "" : consumerKey;
            Call<ResponseBody> call = apiService.consumerLogout("YOUR_API_FINGERPRINT", "YOUR_API_KEY", platformId,
                    CommonUtil.getMacAddress(mContext), Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID),
                    CommonUtil.getAppVersionName(mContext), Build.VERSION.RELEASE, consumerKey,
                    "android_mobile_v1");

            logout = call.request().url();

            call.clone().enqueue(this);
        }
    }

    /**
     * Handles only sign-in started from an item tap. It can play the saved item, make the logout
     * request, or reload the fragment when the login state changed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
            if (data != null && data.hasExtra("LOGIN_DATA")) {
                String loginData = data.getStringExtra("LOGIN_DATA");
                LoginModel loginModel = gson.fromJson(loginData, LoginModel.class);

                // A subscribed user plays the saved item straight away; anyone else gets the
                // stored image toast and the logout request.
                if (loginModel.getResults().isSubscriptionStatus()) {
                    VodModel.VodItem vodItem = gson.fromJson(vodItemString, VodModel.VodItem.class);

                    // The player gets the streaming URL as its data, and DRM_ENABLED is true only
                    // when the item's isDRM value is exactly "1".
                    Intent intent = new Intent(mContext, PlayerActivity.class).setData(Uri.parse(vodItem.getStreamingURL()));
                    intent.putExtra("DRM_ENABLED", vodItem.getIsDRM().equals("1"));
                    intent.putExtra("DRM_PROXY_URL", vodItem.getDrmProxyURL());
                    intent.putExtra("VIDEO_KEY", vodItem.getVideoKey());
                    intent.putExtra("BUMPER_VIDEO_URL", vodItem.getBumperVideoURL());
                    intent.putExtra("POST_VIDEO_VIEW_ENTRY", true);
                    intent.putExtra("ITEM_NAME", vodItem.getTitle());
                    intent.putExtra("ITEM_TYPE", "Video");
                    mContext.startActivity(intent);
                } else {
                    //consumer logout
                    try {
                        String mImageURL = SharedPrefUtils.getStringPreference(mContext, "subscriptionStatusImage");
                        if (mImageURL != null) {
                            Toast.makeText(mContext, mImageURL, Toast.LENGTH_LONG).show();
                        }
                        consumerLogout();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            // A successful payment plays the same saved item with the same extras.
            if (data != null && data.hasExtra("PAYMENT_SUCCESS")) {
                if (data.getBooleanExtra("PAYMENT_SUCCESS", false)) {
                    VodModel.VodItem vodItem = gson.fromJson(vodItemString, VodModel.VodItem.class);

                    Intent intent = new Intent(mContext, PlayerActivity.class).setData(Uri.parse(vodItem.getStreamingURL()));
                    intent.putExtra("DRM_ENABLED", vodItem.getIsDRM().equals("1"));
                    intent.putExtra("DRM_PROXY_URL", vodItem.getDrmProxyURL());
                    intent.putExtra("VIDEO_KEY", vodItem.getVideoKey());
                    intent.putExtra("BUMPER_VIDEO_URL", vodItem.getBumperVideoURL());
                    intent.putExtra("POST_VIDEO_VIEW_ENTRY", true);
                    intent.putExtra("ITEM_NAME", vodItem.getTitle());
                    intent.putExtra("ITEM_TYPE", "Video");
                    mContext.startActivity(intent);
                }
            }

            // Login state changed: reload the fragment by detaching and re-attaching it
            if (userLoginStatus != SharedPrefUtils.getBooleanPreference(mContext, "userLogin", false)) {
                userLoginStatus = SharedPrefUtils.getBooleanPreference(mContext, "userLogin", false);
                ((HomeActivity) mContext).updateActionBar(userLoginStatus);

                // After one second the paging state is reset and the fragment is detached and
                // reattached, which rebuilds its view, runs init again and refetches the listing.
                new Handler().postDelayed(() -> {
                    startIndex = 0;
                    paginationIndex = 0;
                    isFirstTime = false;
                    isLastPage = false;

                    ((HomeActivity) mContext).hideCategoryName();

                    try {
                        // From API level N the detach and the attach are each committed
                        // synchronously in their own transaction; older levels put both in one
                        // asynchronous commit.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            getActivity().getSupportFragmentManager().beginTransaction().detach(SeriesFragment.this).commitNow();
                            getActivity().getSupportFragmentManager().beginTransaction().attach(SeriesFragment.this).commitNow();
                        } else {
                            getActivity().getSupportFragmentManager().beginTransaction().detach(SeriesFragment.this).attach(SeriesFragment.this).commit();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }, 1000);
            }
        }
    }

    /**
     * Scroll listener that asks for the next grid page; it is an inner class, and its hooks are
     * filled in by the anonymous subclass in init.
     */
    public abstract class PaginationListener extends RecyclerView.OnScrollListener {
        public static final int PAGE_START = 1;

        private LinearLayoutManager layoutManager;

        private static final int PAGE_SIZE = 2;

        /**
         * Takes a LinearLayoutManager; the grid's GridLayoutManager is a subclass, so it can be
         * passed directly.
         */
        PaginationListener(LinearLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Example: with 20 items, 6 children on screen and item 14 the first fully visible, 6
            // + 14 = 20 reaches the total and triggers a load. With an empty list the sum is 0 +
            // (-1), because no item is fully visible, so nothing triggers.
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();

            // Request the next page once the end of the list is on screen
            if (!isLoading() && !isLastPage()) {
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                    loadMoreItems();
                }
            }
        }

        /**
         * Called only when isLoading and isLastPage both return false and the end of the list is
         * on screen.
         */
        abstract void loadMoreItems();

        abstract boolean isLastPage();

        abstract boolean isLoading();
    }
}
