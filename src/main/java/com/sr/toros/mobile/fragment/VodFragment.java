/*
 * Drives the VOD screen from four Retrofit requests that all report to this one callback: the
 * slider, the category rows, one category's paged grid and logout. Each request's URL is kept in a
 * field, and onResponse picks its branch by comparing the incoming URL with those fields. A
 * category click hides the rows and loads the grid 20 items at a time as it scrolls; back reverses
 * that. Clicking any video stores it as JSON and starts sign-in or logout, and the sign-in result
 * decides whether the stored video plays.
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
import com.sr.toros.mobile.adapter.SliderViewPagerAdapter;
import com.sr.toros.mobile.adapter.VodCategoryAdapter;
import com.sr.toros.mobile.adapter.VodViewAllAdapter;
import com.sr.toros.mobile.constants.AppConstants;
import com.sr.toros.mobile.listener.VodCategoryItemClickListener;
import com.sr.toros.mobile.listener.VodItemClickListener;
import com.sr.toros.mobile.model.LoginModel;
import com.sr.toros.mobile.model.SliderModel;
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
 * The video on demand screen: a banner slider, one row of videos per category and, through a
 * row's "view all", the category's paged grid. Videos that need a subscription go through sign-in
 * or sign-out, which answers with RESULT_CODE.
 */
public class VodFragment extends Fragment implements Callback<ResponseBody>, VodItemClickListener, VodCategoryItemClickListener {

    /**
     * Request code of the sign-in started from signInOrLogout, and the only one onActivityResult
     * acts on; sign-in after logout and playback use 1005 instead.
     */
    private static final int REQUEST_CODE = 1002;
    /**
     * Result code the sign-in screen must return for onActivityResult to read its data; any other
     * code is ignored.
     */
    public static final int RESULT_CODE = 12;
    public static final String EXTRA_KEY_TEST = "vodFragmentExtra";

    private String categoryId;
    private String categoryName;

    private Gson gson = new Gson();
    private HttpUrl getSlider;
    private HttpUrl getVod;
    private HttpUrl getAllVodItems;
    private HttpUrl logout;
    /**
     * Items per category row, sent with the rows request and handed to VodCategoryAdapter.
     */
    private int pageLimit = 10;
    /**
     * Page size of the category grid. paginationIndex is the offset of the next page and grows by
     * this after each successful page: 0, 20, 40.
     */
    private int paginationLimit = 20;
    private int paginationIndex = 0;
    /**
     * Offset of the rows request; nothing here changes it, so the rows always start at 0.
     */
    private int startIndex = 0;
    /**
     * Set while a grid page is in flight, so the scroll listener does not ask for the same page
     * twice.
     */
    private boolean isLoading = false;
    /**
     * isFirstTime and isLastPage both go back to false on every category click, so each category
     * starts fresh.
     */
    private boolean isFirstTime = false;
    private boolean isLastPage = false;

    /**
     * Posts the slider's auto scroll; it is nulled while the slider is touched and created again
     * on release.
     */
    private Handler autoScrollHandler;
    private Runnable autoScrollRunnable;
    private Context mContext;
    /**
     * Sign-in state read when the view is created; onActivityResult compares it with the stored
     * state to decide whether the action bar needs updating.
     */
    private boolean userLoginStatus = false;

    /**
     * The last gated video, kept as JSON so it can play once sign-in or payment comes back.
     */
    private String vodItemString = null;

    @BindView(R.id.content_layout)
    NestedScrollView contentLayout;
    @BindView(R.id.rv_vod_list)
    RecyclerView rvVodList;
    @BindView(R.id.rv_view_all_vod)
    RecyclerView rvVodViewAll;
    @BindView(R.id.vod_loading_layout)
    RelativeLayout loadingLayout;
    @BindView(R.id.slider_view_pager)
    ViewPager sliderViewPager;
    @BindView(R.id.slider_tab_layout)
    TabLayout sliderTabLayout;
    @BindView(R.id.slider_pager_layout)
    RelativeLayout sliderPagerLayout;
    @BindView(R.id.slider_layout)
    RelativeLayout sliderLayout;

    private ApiInterface apiService;
    private GridLayoutManager gridLayoutManager;
    private VodViewAllAdapter viewAllAdapter;

    /**
     * MAIN_LAYOUT while the rows show, VIEW_ALL_LAYOUT while a category grid shows; onBackPressed
     * acts only in the second case.
     */
    public int CURRENT_SCREEN = 1;
    public int MAIN_LAYOUT = 1;
    public int VIEW_ALL_LAYOUT = 2;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Used by every later call and cast to HomeActivity throughout, so the fragment works only
        // inside that activity.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vod, container, false);
        // The bindings must be in place before init, which sizes and fills the bound views.
        ButterKnife.bind(this, view);
        userLoginStatus = SharedPrefUtils.getBooleanPreference(mContext, "userLogin", false);
        init();
        return view;
    }

    /**
     * Sets up the views, then starts the slider and rows requests; the grid request waits for a
     * category click.
     */
    private void init() {
        apiService = ApiClient.getClient(mContext).create(ApiInterface.class);
        ((HomeActivity) mContext).setCurrentScreen("Videos Screen");

        // Portrait width, as the screen is held in portrait.
        int globalWidth = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ((HomeActivity) mContext).getHeight() : ((HomeActivity) mContext).getWidth();
        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The slider spans the width less dp_30 at a 16:9 ratio: with a width of 1080 px and dp_30
        // at 90 px it is 990 by 556 px, since 990 * 9 / 16 = 556.875 is cut to 556.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (int) (globalWidth - getResources().getDimension(R.dimen.dp_30)),
                (int) ((globalWidth - getResources().getDimension(R.dimen.dp_30)) * 9 / 16));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = (int) getResources().getDimension(R.dimen.dp_5);
        sliderLayout.setLayoutParams(params);

        rvVodList.setNestedScrollingEnabled(false);
        rvVodList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        // Two columns; the adapter starts empty and receives each page through addItems.
        gridLayoutManager = new GridLayoutManager(mContext, 2, LinearLayoutManager.VERTICAL, false);
        viewAllAdapter = new VodViewAllAdapter(mContext, new ArrayList<>(), ((HomeActivity) mContext).getWidth(), this);
        rvVodViewAll.setLayoutManager(gridLayoutManager);
        rvVodViewAll.setAdapter(viewAllAdapter);

        getSliderContent();
        getVodContent();

        rvVodViewAll.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The next page is asked for once the end of the grid is on screen.
                if (!isLoading && !isLastPage && gridLayoutManager.getChildCount()
                        + gridLayoutManager.findFirstCompletelyVisibleItemPosition() >= gridLayoutManager.getItemCount()) {
                    // For example, 6 children with the first fully visible item at 14 out of 20
                    // give 6 + 14 = 20, so a page is requested; at 10 the sum is 16 and nothing
                    // happens. isLoading is raised before the request so later scroll events skip
                    // it.
                    isLoading = true;
                    getAllVideoContent();
                }
            }
        });
    }

    /**
     * Asks for the VOD slider banners. When offline, nothing is sent and getSlider keeps its old
     * value.
     */
    private void getSliderContent() {
        if (CommonUtil.checkInternetConnection(mContext)) {
            Call<ResponseBody> call = apiService.getSlider("YOUR_API_FINGERPRINT", "YOUR_API_KEY", CommonUtil.getPlatformId(mContext),
                    CommonUtil.getMacAddress(mContext),
                    Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID),
                    CommonUtil.getAppVersionName(mContext), Build.VERSION.RELEASE, "android_mobile_v1",
                    CommonUtil.getConsumerKey(mContext), "vod");
            // The URL is the key onResponse matches on. The original call is only read for its
            // URL, and its clone is the one that runs.
            getSlider = call.request().url();
            call.clone().enqueue(this);
        }
    }

    /**
     * Asks for the category rows, pageLimit items each from offset startIndex, in DESC order.
     */
    private void getVodContent() {
        if (CommonUtil.checkInternetConnection(mContext)) {
            Call<ResponseBody> call = apiService.getVod("YOUR_API_FINGERPRINT", "YOUR_API_KEY", CommonUtil.getPlatformId(mContext),
                    CommonUtil.getMacAddress(mContext), SharedPrefUtils.getStringPreference(mContext, "langId"),
                    Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID),
                    CommonUtil.getAppVersionName(mContext), Build.VERSION.RELEASE, "android_mobile_v1",
                    pageLimit, startIndex, "DESC", CommonUtil.getUserType(mContext), CommonUtil.getConsumerKey(mContext),
                    SharedPrefUtils.getStringPreference(mContext, "countryName"));
            getVod = call.request().url();
            call.clone().enqueue(this);
        }
    }

    /**
     * Asks for one grid page of categoryId: paginationLimit items from paginationIndex, in ASC
     * order. categoryId must already hold a numeric id from a category click, or parseInt throws.
     */
    private void getAllVideoContent() {
        if (CommonUtil.checkInternetConnection(mContext)) {
            Call<ResponseBody> call = apiService.getVodByCategoryId("YOUR_API_FINGERPRINT", "YOUR_API_KEY", CommonUtil.getPlatformId(mContext),
                    CommonUtil.getMacAddress(mContext), SharedPrefUtils.getStringPreference(mContext, "langId"),
                    Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID),
                    CommonUtil.getAppVersionName(mContext), Build.VERSION.RELEASE, "android_mobile_v1",
                    paginationLimit, paginationIndex, "ASC", CommonUtil.getUserType(mContext), CommonUtil.getConsumerKey(mContext),
                    Integer.parseInt(categoryId), SharedPrefUtils.getStringPreference(mContext, "countryName"));
            getAllVodItems = call.request().url();
            call.clone().enqueue(this);
        }
    }

    /**
     * Signs the consumer out; the logout branch of onResponse then clears the stored preferences
     * and opens sign-in.
     */
    private void consumerLogout() {
        if (CommonUtil.checkInternetConnection(mContext)) {
            Call<ResponseBody> call = apiService.consumerLogout("YOUR_API_FINGERPRINT", "YOUR_API_KEY", CommonUtil.getPlatformId(mContext),
                    CommonUtil.getMacAddress(mContext), Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID),
                    CommonUtil.getAppVersionName(mContext), Build.VERSION.RELEASE, CommonUtil.getConsumerKey(mContext), "android_mobile_v1");
            logout = call.request().url();
            call.clone().enqueue(this);
        }
    }

    @Override
    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
        try {
            if (response.isSuccessful()) {
                // The body can be read only once, so it is read here as a string and shared by
                // every branch.
                String responseString = response.body().string();
                // URL equality routes each response. A response whose URL matches no stored field,
                // such as a grid page arriving after onBackPressed cleared getAllVodItems, is
                // dropped.
                if (call.request().url().equals(getSlider)) {
                    List<SliderModel.SliderItem> sliderItems = CommonUtil.parseStatus(responseString)
                            ? gson.fromJson(responseString, SliderModel.class).getResults() : new ArrayList<>();
                    // The slider is hidden when there are no banners.
                    if (sliderItems.size() > 0) {
                        sliderPagerLayout.setVisibility(View.VISIBLE);
                        initViewPager(sliderItems);
                        // The count lets the auto scroll wrap from the last banner to the first.
                        initAutoScroll(sliderItems.size());
                    } else {
                        sliderPagerLayout.setVisibility(View.GONE);
                    }
                } else if (call.request().url().equals(getVod)) {
                    if (CommonUtil.parseStatus(responseString)) {
                        VodModel vodModel = gson.fromJson(responseString, VodModel.class);
                        // Each success installs a new adapter, which is how the getVodContent call
                        // after sign-in refreshes the rows.
                        rvVodList.setAdapter(new VodCategoryAdapter(mContext, vodModel.getResults().getVodList(), this, this, pageLimit));
                    }
                    // The loader is hidden whatever the status, so a failed rows request leaves
                    // the list empty.
                    loadingLayout.setVisibility(View.GONE);
                } else if (call.request().url().equals(getAllVodItems)) {
                    if (CommonUtil.parseStatus(responseString)) {
                        // An empty page adds nothing but still moves paginationIndex on below.
                        List<VodItemModel.VodItem> vodItemList = gson.fromJson(responseString, VodItemModel.class).getResults().getVideos();
                        if (vodItemList.size() > 0) {
                            viewAllAdapter.addItems(vodItemList);
                        }
                        // Only the first page swaps the loading view for the grid.
                        if (!isFirstTime) {
                            isFirstTime = true;
                            loadingLayout.setVisibility(View.GONE);
                            rvVodViewAll.setVisibility(View.VISIBLE);
                        }
                        paginationIndex = paginationIndex + paginationLimit;
                        isLoading = false;
                    } else {
                        // A failed status ends paging for this category.
                        isLastPage = true;
                    }
                } else if (call.request().url().equals(logout)) {
                    if (CommonUtil.parseStatus(responseString)) {
                        // The analytics call has its own catch, so a failure there cannot stop the
                        // preferences from being cleared.
                        try {
                            ((TorosApp) ((HomeActivity) mContext).getApplication()).mFirebaseAnalytics.logEvent("USER_LOGOUT", new Bundle());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Language is the one setting kept across sign-out.
                        SharedPrefUtils.clearAllKeepingLanguage(mContext);
                        // Sign-in opens 100 ms later with request code 1005, which this fragment's
                        // onActivityResult does not act on.
                        new Handler().postDelayed(() -> {
                            Intent intent = new Intent(mContext, SignInActivity.class);
                            intent.putExtra("SIGN_IN_FROM", AppConstants.REDIRECT_TO_SIGN_IN_FROM_HOME);
                            startActivityForResult(intent, 1005);
                        }, 100);
                    } else {
                        // On a failed status, the server's message field is shown as a toast; if
                        // the field is absent, the JSONException lands in the outer catch.
                        CommonUtil.showToast(new JSONObject(responseString).getString("message"), mContext);
                    }
                }
            }
        } catch (Exception e) {
            // Unsuccessful HTTP codes fall through without any change; any exception from parsing
            // or a view is printed and the response dropped.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
    }

    private void initViewPager(List<SliderModel.SliderItem> sliderItems) {
        // The pages are fragments nested in this one, so they come from the child fragment
        // manager.
        sliderViewPager.setAdapter(new SliderViewPagerAdapter(getChildFragmentManager(), sliderItems));
        // The pager neither saves nor restores its own state with the view tree, so a new view
        // starts at page 0 with the new adapter.
        sliderViewPager.setSaveFromParentEnabled(false);
        sliderViewPager.setCurrentItem(0);
        // Passing false stops the tabs from refreshing on adapter changes; they are built once for
        // this adapter.
        sliderTabLayout.setupWithViewPager(sliderViewPager, false);
        sliderTabLayout.setFocusable(false);

        // Auto scroll pauses while the slider is touched and resumes on release.
        sliderViewPager.setOnTouchListener((view, motionEvent) -> {
            // Any touch other than a release removes the pending scroll and drops the handler, and
            // a release builds a new one. Returning false lets the pager still handle the swipe.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                initAutoScroll(sliderItems.size());
            } else if (autoScrollHandler != null) {
                autoScrollHandler.removeCallbacksAndMessages(null);
                autoScrollHandler = null;
            }
            return false;
        });
    }

    /**
     * Moves the slider one page every 5 seconds, back to the first after the last.
     */
    private void initAutoScroll(final int count) {
        // The handler is reused while it exists; the touch listener nulls it, so a release makes a
        // fresh one.
        if (autoScrollHandler == null)
            autoScrollHandler = new Handler();
        autoScrollRunnable = new Runnable() {
            @Override
            public void run() {
                // The cycle ends by itself if the pager field is null.
                if (sliderViewPager == null) {
                    return;
                }
                // With 4 banners the pages go 0, 1, 2, 3, and then (3 + 1) % 4 = 0.
                sliderViewPager.setCurrentItem((sliderViewPager.getCurrentItem() + 1) % count, true);
                // Reposting keeps the cycle going until callbacks are removed by a touch or in
                // onDestroyView.
                autoScrollHandler.postDelayed(this, 5000);
            }
        };
        autoScrollHandler.postDelayed(autoScrollRunnable, 5000);
    }

    @Override
    public void onItemClicked(View view, VodModel.VodItem vodItem, int position) {
        // Every row item click goes through the sign-in gate; the item is kept as JSON for
        // playGatedItem.
        vodItemString = gson.toJson(vodItem);
        signInOrLogout();
    }

    @Override
    public void onVodItemClicked(View view, VodItemModel.VodItem vodItem, int position) {
        // Grid items are stored the same way. playGatedItem reads both kinds back as
        // VodModel.VodItem, with Gson filling only the fields whose JSON names match.
        vodItemString = gson.toJson(vodItem);
        signInOrLogout();
    }

    /**
     * A signed-in account without a subscription is signed out, and sign-in then opens from the
     * logout response; a guest goes straight to sign-in.
     */
    private void signInOrLogout() {
        if (SharedPrefUtils.getBooleanPreference(mContext, "userLogin", false)) {
            String mImageURL = SharedPrefUtils.getStringPreference(mContext, "subscriptionStatusImage");
            if (mImageURL != null) {
                // The stored subscriptionStatusImage value is shown as toast text when it is
                // present.
                Toast.makeText(mContext, mImageURL, Toast.LENGTH_LONG).show();
            }
            consumerLogout();
        } else {
            Intent intent = new Intent(mContext, SignInActivity.class);
            intent.putExtra("SIGN_IN_FROM", AppConstants.REDIRECT_TO_SIGN_IN_FROM_VOD_FRAGMENT);
            // Only this path uses REQUEST_CODE, so only its result reaches the handling in
            // onActivityResult.
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    public void onInfoClicked(View view, VodModel.VodItem vodItem, int position) {
        // Both info variants pass through JSON so that showVodInfo can read either one as
        // VodModel.VodItem.
        showVodInfo(gson.toJson(vodItem));
    }

    @Override
    public void onInfoClicked(View view, VodItemModel.VodItem vodItem, int position) {
        showVodInfo(gson.toJson(vodItem));
    }

    /**
     * Shows the activity's alert with the playback-not-allowed text, an OK label and the
     * playBackAlertAction tag.
     */
    @Override
    public void showPlayBackAlert() {
        ((HomeActivity) mContext).showAlert(mContext.getResources().getString(R.string.playback_not_allowed), 1, "", "", mContext.getResources().getString(R.string.ok), "playBackAlertAction");
    }

    private void showVodInfo(String vodItemInfo) {
        try {
            VodModel.VodItem vodItem = gson.fromJson(vodItemInfo, VodModel.VodItem.class);
            // The dialog can be cancelled with back but not by touching outside it; it takes the
            // full width and wrapped height, centred vertically.
            final Dialog dialog = new Dialog(mContext);
            dialog.setContentView(R.layout.vod_info_layout);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            dialog.show();
            // The decor view is made transparent after show.
            dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

            TextView title = dialog.findViewById(R.id.item_title),
                    description = dialog.findViewById(R.id.vod_description),
                    director = dialog.findViewById(R.id.tv_director),
                    cast = dialog.findViewById(R.id.tv_cast),
                    rating = dialog.findViewById(R.id.vod_rating);
            ImageView close = dialog.findViewById(R.id.iv_vod_item_close);

            // A null text field on the item throws in the equals calls below; the exception is
            // printed, and the dialog, already shown, keeps what was filled so far.
            title.setText(vodItem.getTitle());
            description.setText(vodItem.getDescription());
            // "No restriction" hides the rating; any other value reads as an age, e.g. "16+".
            if (!vodItem.getAgeRestriction().equals("No restriction")) {
                rating.setText(vodItem.getAgeRestriction().concat("+"));
                rating.setVisibility(View.VISIBLE);
            } else {
                rating.setVisibility(View.GONE);
            }
            director.setText(vodItem.getDirector());
            // An empty director or cast hides its row.
            director.setVisibility(vodItem.getDirector().equals("") ? View.GONE : View.VISIBLE);
            cast.setText(vodItem.getStarring());
            cast.setVisibility(vodItem.getStarring().equals("") ? View.GONE : View.VISIBLE);
            close.setOnClickListener(view -> dialog.dismiss());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes pending auto scrolls so none runs after the view is gone.
        if (autoScrollHandler != null) autoScrollHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onVodCategoryItemClicked(View view, VodModel.VodCategoryItem vodCategoryItem, int position) {
        // categoryId must be numeric, since getAllVideoContent parses it.
        categoryId = vodCategoryItem.getId();
        categoryName = vodCategoryItem.getCategoryName();
        // Each category starts its grid empty, at offset 0.
        paginationIndex = 0;
        isFirstTime = false;
        isLastPage = false;
        // isLoading is raised before the first request so that the scroll listener cannot send a
        // second one meanwhile.
        isLoading = true;

        contentLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        // The grid stays laid out but hidden until its first page arrives.
        rvVodViewAll.setVisibility(View.INVISIBLE);
        // Items from the previous category are cleared before the new first page.
        viewAllAdapter.clearItems();
        CURRENT_SCREEN = VIEW_ALL_LAYOUT;

        getAllVideoContent();
        ((HomeActivity) mContext).showActionBarTitle(categoryName);
    }

    /**
     * Back from the grid returns to the category rows; on the rows it does nothing.
     */
    public void onBackPressed() {
        if (CURRENT_SCREEN == VIEW_ALL_LAYOUT) {
            rvVodViewAll.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            viewAllAdapter.clearItems();
            // With the grid URL cleared, onResponse drops a page still in flight for the category
            // just left.
            getAllVodItems = null;
            ((HomeActivity) mContext).hideCategoryName();
            CURRENT_SCREEN = MAIN_LAYOUT;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the sign-in started with REQUEST_CODE, carrying RESULT_CODE and data,
        // is handled.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE && data != null) {
            if (data.hasExtra("LOGIN_DATA")) {
                LoginModel loginModel = gson.fromJson(data.getStringExtra("LOGIN_DATA"), LoginModel.class);
                // A subscribed sign-in plays the stored video. Without a subscription, the toast
                // is shown and the account is signed out again, as in signInOrLogout.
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
            // This is checked separately from LOGIN_DATA.
            if (data.getBooleanExtra("PAYMENT_SUCCESS", false)) {
                playGatedItem();
            }
            // The rows are asked for again, so their play flags follow the account.
            boolean loggedIn = SharedPrefUtils.getBooleanPreference(mContext, "userLogin", false);
            // The action bar is redrawn only when the sign-in state differs from the one last
            // recorded.
            if (userLoginStatus != loggedIn) {
                userLoginStatus = loggedIn;
                ((HomeActivity) mContext).updateActionBar(userLoginStatus);
            }
            // Returns to the rows if the grid was showing, then asks for the rows again.
            onBackPressed();
            getVodContent();
        }
    }

    /**
     * Rebuilds the stored video and starts the player from HomeActivity with code 1005, so the
     * player's result goes to the activity and not to this fragment. vodItemString must have been
     * set by an item click first.
     */
    private void playGatedItem() {
        VodModel.VodItem vodItem = gson.fromJson(vodItemString, VodModel.VodItem.class);
        Intent intent = new Intent(mContext, PlayerActivity.class).setData(Uri.parse(vodItem.getStreamingURL()));
        // DRM is on only when isDRM is exactly "1".
        intent.putExtra("DRM_ENABLED", vodItem.getIsDRM().equals("1"));
        intent.putExtra("DRM_PROXY_URL", vodItem.getDrmProxyURL());
        intent.putExtra("VIDEO_KEY", vodItem.getVideoKey());
        intent.putExtra("BUMPER_VIDEO_URL", vodItem.getBumperVideoURL());
        intent.putExtra("POST_VIDEO_VIEW_ENTRY", true);
        intent.putExtra("ITEM_NAME", vodItem.getTitle());
        intent.putExtra("ITEM_TYPE", "Video");
        ((HomeActivity) mContext).startActivityForResult(intent, 1005);
    }
}
