/*
 * Runs a search screen: a query of three or more characters fetches one page of results, and the
 * page's catchup and video items fill two lists that the tabs switch between. Scrolling to the end
 * of either list asks for the next page. Search and logout replies both arrive in onResponse and
 * onFailure, which tell them apart by comparing the request URL with the URL stored when each call
 * was built. Tapped items are saved as JSON so onActivityResult can open the player after sign-in.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.sr.toros.mobile.HomeActivity;
import com.sr.toros.mobile.PlayerActivity;
import com.sr.toros.mobile.R;
import com.sr.toros.mobile.SignInActivity;
import com.sr.toros.mobile.TorosApp;
import com.sr.toros.mobile.adapter.CatchupAdapter;
import com.sr.toros.mobile.adapter.VodSearchAdapter;
import com.sr.toros.mobile.constants.AppConstants;
import com.sr.toros.mobile.listener.SearchItemClickListener;
import com.sr.toros.mobile.model.EpgProgramModel;
import com.sr.toros.mobile.model.LoginModel;
import com.sr.toros.mobile.model.SearchResultsModel;
import com.sr.toros.mobile.model.VodModel;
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

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the Retrofit callback for its own requests and as the click listener handed to both
 * adapters, so item taps and network replies all land in this one instance.
 */
public class SearchFragment extends Fragment implements Callback<ResponseBody>, SearchItemClickListener {
    /**
     * Set in onAttach and used for every preference read, adapter and request; it is cast to
     * HomeActivity throughout, so the fragment expects that activity as its host.
     */
    private Context mContext;

    /**
     * Kept as fields because the pagination listeners read child and item counts from them;
     * GridLayoutManager extends LinearLayoutManager, so both fit the PaginationListener
     * constructor.
     */
    private LinearLayoutManager catchupLayoutManager;
    private GridLayoutManager vodLayoutManager;

    @BindView(R.id.search_view)
    SearchView searchView;

    @BindView(R.id.search_tabs)
    TabLayout tabLayout;

    @BindView(R.id.rv_search_catchup)
    RecyclerView rvCatchupResults;

    @BindView(R.id.rv_search_vod)
    RecyclerView rvVodResults;

    @BindView(R.id.loading_search)
    RelativeLayout loading;

    @BindView(R.id.tv_search_message)
    TextView tvMessage;

    @BindView(R.id.layout_search_results)
    RelativeLayout searchResultsLayout;

    private CatchupAdapter catchupAdapter;
    private VodSearchAdapter vodSearchAdapter;

    /**
     * The last submitted query; scroll-triggered pages and the reloads after sign-in or payment
     * reuse it, and it stays null until the first submit.
     */
    private String searchQuery;
    /**
     * JSON of the last tapped item and its kind ("catchup" or "vod"), kept so onActivityResult can
     * rebuild that item once sign-in returns; contentType stays null until an item is tapped.
     */
    private String epgItemString;
    private String vodItemString;
    private String contentType;

    /**
     * URL of the latest search and logout requests; a reply whose URL matches neither, such as one
     * for an earlier query or offset, is ignored by both callbacks.
     */
    private HttpUrl getSearchResults;
    private HttpUrl logout;

    private boolean userLoginStatus = false;
    /**
     * Set true when a page is requested and cleared when that search response or its failure
     * arrives. Until then, the scroll listeners request no further pages.
     */
    private boolean isLoading = false;
    /**
     * False until the current search's first page succeeds; it decides whether a reply swaps the
     * loader for the lists and whether an empty or failed reply replaces the screen with a
     * message.
     */
    private boolean isFirstTime = false;
    /**
     * Set once a page returns no catchup and no video items; it stops both scroll listeners until
     * a new search resets it.
     */
    private boolean isLastPage = false;

    /**
     * Parses search replies and round-trips tapped items through JSON strings.
     */
    private Gson gson = new Gson();

    private int paginationLimit = 20;
    /**
     * Offset sent with each search request; it grows by paginationLimit after each successful page
     * (0, 20, 40) and returns to 0 on every new search.
     */
    private int paginationIndex = 0;

    private ApiInterface apiService;

    public static  final  String EXTRA_KEY_TEST = "searchFragmentExtra";
    /**
     * onActivityResult acts only when the sign-in screen returns with REQUEST_CODE as request code
     * and this value as result code.
     */
    public static final int RESULT_CODE = 20;

    private static  final int REQUEST_CODE=1010;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        ButterKnife.bind(this, rootView);
        userLoginStatus = SharedPrefUtils.getBooleanPreference(mContext, "userLogin", false);
        init();
        return rootView;
    }

    /**
     * Tab 0 (series) is paired with the video grid and tab 1 with the catchup list; both adapters
     * start empty and get this fragment as their click listener.
     */
    private void init() {
        initNetwork();
        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((HomeActivity) mContext).setCurrentScreen("Search Screen");
        tabLayout.addTab(tabLayout.newTab().setText(R.string.series));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.catchup)));
        catchupLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        // Two-column grid for video results.
        vodLayoutManager = new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false);
        catchupAdapter = new CatchupAdapter(mContext, new ArrayList<>(), ((HomeActivity) mContext).getWidth(), SearchFragment.this);
        vodSearchAdapter = new VodSearchAdapter(mContext, new ArrayList<>(), ((HomeActivity) mContext).getWidth(), SearchFragment.this);
        rvCatchupResults.setLayoutManager(catchupLayoutManager);
        rvCatchupResults.setAdapter(catchupAdapter);
        rvVodResults.setLayoutManager(vodLayoutManager);
        rvVodResults.setAdapter(vodSearchAdapter);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                searchQuery = s;
                // Short queries never reach the network: "ab" hides the results and shows the
                // hint, while "abc" clears both lists, resets paging and requests offset 0.
                if (searchQuery.length() >= 3) {
                    searchView.clearFocus();
                    tvMessage.setVisibility(View.GONE);
                    loading.setVisibility(View.VISIBLE);
                    catchupAdapter.clearItems();
                    vodSearchAdapter.clearItems();
                    paginationIndex = 0;
                    // Clearing isFirstTime makes the first reply for this query reveal the lists
                    // and log the search event again.
                    isFirstTime = false;
                    isLastPage = false;
                    getSearchResults(searchQuery);
                } else {
                    searchResultsLayout.setVisibility(View.GONE);
                    tvMessage.setVisibility(View.VISIBLE);
                    tvMessage.setText(getResources().getString(R.string.type_at_least_3_characters));
                    loading.setVisibility(View.GONE);
                }
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Clearing the text hides the message only; result lists keep their items.
                if (s.length() == 0) {
                    tvMessage.setVisibility(View.GONE);
                }
                return false;
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Switching tabs only toggles visibility; both lists keep their items and paging
                // state.
                switch (position) {
                    case 0:
                        rvCatchupResults.setVisibility(View.GONE);
                        rvVodResults.setVisibility(View.VISIBLE);
                        break;

                    case 1:
                        rvCatchupResults.setVisibility(View.VISIBLE);
                        rvVodResults.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Both scroll listeners share one query and one set of paging flags, and each reply fills
        // both adapters, so scrolling either list loads the next page for both.
        rvCatchupResults.addOnScrollListener(new PaginationListener(catchupLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // Marking the load before the request keeps further scroll events from asking for
                // the same page until the reply or failure clears the flag.
                isLoading = true;
                if (!isLastPage) {
                    getSearchResults(searchQuery);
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

        rvVodResults.addOnScrollListener(new PaginationListener(vodLayoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                if (!isLastPage) {
                    getSearchResults(searchQuery);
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
        // Builds the Retrofit service once; every request in this fragment goes through it.
        apiService = ApiClient.getClient(mContext).create(ApiInterface.class);
    }

    private void getSearchResults(String searchQuery) {
        // Without a connection nothing is sent and no callback follows, so the loader and paging
        // flags stay as they are.
        if (CommonUtil.checkInternetConnection(mContext)) {
            String getPlatformId = SharedPrefUtils.getStringPreference(mContext, "platformId");
            // Falls back to platform 2 when none is stored; a stored value that is not a number
            // makes parseInt throw.
            Integer platformId = getPlatformId != null ? Integer.parseInt(getPlatformId) : 2;
            // Read from preferences at call time rather than from userLoginStatus, so the sent
            // status follows the latest login state.
            String subscriptionStatus = SharedPrefUtils.getBooleanPreference(mContext, "userLogin", false) ? "loggedUser" : "guest";
            String consumerKey = SharedPrefUtils.getStringPreference(mContext, "consumerKey");
            // A missing consumer key is sent as an empty string.
            if (consumerKey == null) {
                consumerKey = "";
            }
            Call<ResponseBody> call = apiService.searchContent("toros_tv-secureapi", "YOUR_API_KEY", platformId, CommonUtil.getMacAddress(mContext), Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID), CommonUtil.getAppVersionName(mContext), Build.VERSION.RELEASE, "android_mobile_v1", paginationLimit, paginationIndex, searchQuery, subscriptionStatus, consumerKey, SharedPrefUtils.getStringPreference(mContext, "countryName"));
            // The URL is taken from the built call and its clone is enqueued; the clone carries
            // the same request, so its reply matches the stored URL.
            getSearchResults = call.request().url();
            call.clone().enqueue(this);
        }
    }

    private void consumerLogout() {
        // Sends the same device parameters as a search, without paging, and its reply is
        // recognised through the logout URL.
        if (CommonUtil.checkInternetConnection(mContext)) {
            String getPlatformId = SharedPrefUtils.getStringPreference(mContext, "platformId");
            Integer platformId = getPlatformId != null ? Integer.parseInt(getPlatformId) : 2;
            String consumerKey = SharedPrefUtils.getStringPreference(mContext, "consumerKey");
            if (consumerKey == null) {
                consumerKey = "";
            }
            Call<ResponseBody> call = apiService.consumerLogout("toros_tv-secureapi", "YOUR_API_KEY", platformId, CommonUtil.getMacAddress(mContext), Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID),
                    CommonUtil.getAppVersionName(mContext), Build.VERSION.RELEASE, consumerKey, "android_mobile_v1");
            logout = call.request().url();
            call.clone().enqueue(this);
        }
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            if (response.isSuccessful()) {
                // The body can be read once, so it is read into a string before any branch.
                String output = response.body().string();
                if (call.request().url().equals(getSearchResults)) {
                    // A false status shows "no results" only for the first page; on later pages
                    // the results already loaded stay shown.
                    if (CommonUtil.parseStatus(output)) {
                        SearchResultsModel model = gson.fromJson(output, SearchResultsModel.class);
                        List<SearchResultsModel.CatchupItem> getCatchupList = model.getResults().getCatchupItemList();
                        List<SearchResultsModel.Video> getVodList = model.getResults().getVideoList();
                        // Items are appended, so each later page extends the lists already shown.
                        if (getCatchupList.size() > 0) {
                            catchupAdapter.addItems(getCatchupList);
                        }
                        if (getVodList.size() > 0) {
                            vodSearchAdapter.addItems(getVodList);
                        }
                        // Only the first successful page hides the loader, shows the lists that
                        // match the selected tab and logs the search event.
                        if (!isFirstTime) {
                            isFirstTime = true;
                            loading.setVisibility(View.GONE);
                            searchResultsLayout.setVisibility(View.VISIBLE);
                            tvMessage.setVisibility(View.GONE);
                            if (tabLayout.getSelectedTabPosition() == 0) {
                                rvVodResults.setVisibility(View.VISIBLE);
                                rvCatchupResults.setVisibility(View.GONE);
                            } else {
                                rvCatchupResults.setVisibility(View.VISIBLE);
                                rvVodResults.setVisibility(View.GONE);
                            }
                            // An analytics failure is caught so it cannot stop the paging update
                            // below.
                            try {
                                Bundle params = new Bundle();
                                params.putString(FirebaseAnalytics.Param.SEARCH_TERM, searchQuery);
                                ((TorosApp) (((HomeActivity) mContext).getApplication())).mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The offset grows by the full limit even when fewer items came back;
                        // after the first page the next request sends offset 20.
                        paginationIndex = paginationIndex + paginationLimit;
                        isLoading = false;
                        // A short but non-empty page still allows another request; only a reply
                        // with both lists empty marks the last page.
                        if (getCatchupList.size() == 0 && getVodList.size() == 0) {
                            isLastPage = true;
                        }
                    } else {
                        isLoading = false;
                        if (!isFirstTime) {
                            searchResultsLayout.setVisibility(View.GONE);
                            loading.setVisibility(View.GONE);
                            tvMessage.setVisibility(View.VISIBLE);
                            tvMessage.setText(R.string.no_results);
                        }
                    }
                } else if (call.request().url().equals(logout)) {
                    if (CommonUtil.parseStatus(output)) {
                        // Language, country and subscription message are read before clearAll
                        // wipes preferences, then written back after a 100 ms delay just before
                        // the sign-in screen opens.
                        final String getImageUrl = SharedPrefUtils.getStringPreference(mContext, "subscriptionStatusImage");
                        final String langLocale = SharedPrefUtils.getStringPreference(mContext, "langLocale");
                        final String langId = SharedPrefUtils.getStringPreference(mContext, "langId");
                        final String langName = SharedPrefUtils.getStringPreference(mContext, "langName");
                        final String countryName = SharedPrefUtils.getStringPreference(mContext, "countryName");
                        try {
                            Bundle params = new Bundle();
                            ((TorosApp) (((HomeActivity) mContext).getApplication())).mFirebaseAnalytics.logEvent("USER_LOGOUT", params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        SharedPrefUtils.clearAll(mContext);
                        new Handler().postDelayed(() -> {
                            SharedPrefUtils.setStringPreference(mContext, "langLocale", langLocale);
                            SharedPrefUtils.setStringPreference(mContext, "langId", langId);
                            SharedPrefUtils.setStringPreference(mContext, "langName", langName);
                            SharedPrefUtils.setStringPreference(mContext, "countryName", countryName);
                            SharedPrefUtils.setStringPreference(mContext, "subscriptionStatusImage", getImageUrl);
                            Intent in = new Intent(mContext, SignInActivity.class);
                            in.putExtra("SIGN_IN_FROM", AppConstants.REDIRECT_TO_SIGN_IN_FROM_HOME);
                            // Started with request code 1005, which onActivityResult here does not
                            // act on, since it checks for REQUEST_CODE only.
                            startActivityForResult(in, 1005);
                        }, 100);
                    } else {
                        // A failed logout shows the reply's "message" field; if that field is
                        // absent, getString throws and the outer catch prints it.
                        CommonUtil.showToast(new JSONObject(output).getString("message"), mContext);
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
     * A failed search clears isLoading, so a later scroll asks for the page again; a failed first
     * page replaces the loader with a connection message. A failed logout says so. A reply with an
     * HTTP error status is handled here too.
     */
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        if (call.request().url().equals(getSearchResults)) {
            isLoading = false;
            if (!isFirstTime) {
                searchResultsLayout.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                tvMessage.setVisibility(View.VISIBLE);
                tvMessage.setText(R.string.request_failed);
            }
        } else if (call.request().url().equals(logout)) {
            CommonUtil.showToast(mContext.getString(R.string.request_failed), mContext);
        }
    }

    private void navigateToLogin() {
        // Sign-in is tagged as coming from search and started with REQUEST_CODE so its result
        // comes back to onActivityResult.
        try {
            Intent in = new Intent(mContext, SignInActivity.class);
            in.putExtra("SIGN_IN_FROM", AppConstants.REDIRECT_TO_SIGN_IN_FROM_SEARCH_FRAGMENT);
            startActivityForResult(in, REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCatchupItemSelected(View view, SearchResultsModel.CatchupItem model, int position) {
        try {
            boolean getLoginStatus = SharedPrefUtils.getBooleanPreference(mContext, "userLogin", false);
            epgItemString = gson.toJson(model);
            contentType = "catchup";
            if (getLoginStatus) {
                try {
                    String getMessage = SharedPrefUtils.getStringPreference(mContext, "subscriptionStatusImage");
                    if (getMessage != null) {
                        Toast.makeText(mContext, getMessage, Toast.LENGTH_LONG).show();
                    }
                    consumerLogout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                navigateToLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVodItemSelected(View view, SearchResultsModel.Video video, int position) {
        try {
            boolean getLoginStatus = SharedPrefUtils.getBooleanPreference(mContext, "userLogin", false);
            vodItemString = gson.toJson(video);
            contentType = "vod";
            if (getLoginStatus) {
                try {
                    String getMessage = SharedPrefUtils.getStringPreference(mContext, "subscriptionStatusImage");
                    if (getMessage != null) {
                        Toast.makeText(mContext, getMessage, Toast.LENGTH_LONG).show();
                    }
                    consumerLogout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                navigateToLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCatchupInfoClicked(View view, SearchResultsModel.CatchupItem model, int position) {
        showProgramInfoDialog(model);
    }

    @Override
    public void onVodInfoClicked(View view, SearchResultsModel.Video video, int position) {
        try {
            Dialog dialog = new Dialog(mContext);
            dialog.setContentView(R.layout.vod_info_layout);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            dialog.show();
            dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
            TextView tvTitle = dialog.findViewById(R.id.item_title);
            TextView tvDescription = dialog.findViewById(R.id.vod_description);
            ImageView ivClose = dialog.findViewById(R.id.iv_vod_item_close);

            tvTitle.setText(video.getTitle());
            tvDescription.setText(video.getDescription());
            ivClose.setOnClickListener(v -> dialog.dismiss());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showPlayBackAlert() {
        ((HomeActivity) mContext).showAlert(mContext.getResources().getString(R.string.playback_not_allowed), 1, "", "", mContext.getResources().getString(R.string.ok), "playBackAlertAction");
    }

    /**
     * Labels the start date Today or Yesterday by comparing yyyy-MM-dd strings, otherwise as
     * weekday, month, ordinal day and year. Start and end times join each date with its time
     * string, are converted to millis by CommonUtil and shown as a 12-hour range.
     */
    private void showProgramInfoDialog(SearchResultsModel.CatchupItem model) {
        try {
            Dialog dialog = new Dialog(mContext);
            dialog.setContentView(R.layout.epg_info_layout);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            dialog.show();
            dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
            TextView tvTitle = dialog.findViewById(R.id.epg_program_title);
            TextView tvDate = dialog.findViewById(R.id.epg_program_date);
            TextView tvTime = dialog.findViewById(R.id.epg_program_time);
            TextView tvDescription = dialog.findViewById(R.id.epg_program_description);
            ImageView ivClose = dialog.findViewById(R.id.iv_close);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Calendar cal = Calendar.getInstance();
            // Yesterday is the current moment minus one day, formatted the same way for the string
            // comparison below.
            cal.add(Calendar.DAY_OF_MONTH, -1);
            Date yesterday = cal.getTime();
            tvTitle.setText(model.getTitle());
            tvDescription.setText(model.getDescription());
            // The start date must begin with a yyyy-MM-dd date; if parsing throws, the dialog is
            // already shown but the date and time fields stay empty.
            Date startDate = sdf.parse(model.getStartDate());
            String getTodayDate = sdf.format(new Date());
            String getYesterdayDate = sdf.format(yesterday);
            String getNewDate = sdf.format(startDate);
            if (getTodayDate.equals(getNewDate)) {
                tvDate.setText(R.string.today);
            } else if (getYesterdayDate.equals(getNewDate)) {
                tvDate.setText(R.string.yesterday);
            } else {
                String getDay = new SimpleDateFormat("E", Locale.getDefault()).format(startDate);
                String getDate = new SimpleDateFormat("dd", Locale.getDefault()).format(startDate);
                // The day of month becomes an ordinal via CommonUtil, e.g. 3 gives the ordinal
                // form of three.
                String finalDate = CommonUtil.ordinal(Integer.parseInt(getDate));
                String getMonth = new SimpleDateFormat("MMM", Locale.getDefault()).format(startDate);
                String getYear = new SimpleDateFormat("yyyy", Locale.getDefault()).format(startDate);
                tvDate.setText(getDay.concat(", ").concat(getMonth).concat(" ").concat(finalDate).concat(", ").concat(getYear));
            }
            long endDate = CommonUtil.getMillisFromDate(model.getEndDate().concat(" ").concat(model.getEndTime()));
            long startTime = CommonUtil.getMillisFromDate(model.getStartDate().concat(" ").concat(model.getStartTime()));
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
            calendar.setTimeInMillis(startTime);
            String getStartTime = displayFormat.format(calendar.getTime());
            calendar.setTimeInMillis(endDate);
            String getEndTime = displayFormat.format(calendar.getTime());
            tvTime.setText(getStartTime.concat(" - ").concat(getEndTime));
            ivClose.setOnClickListener(v -> dialog.dismiss());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==REQUEST_CODE&&resultCode==RESULT_CODE){
            if(data!=null&&data.hasExtra("LOGIN_DATA")){
                String loginData = data.getStringExtra("LOGIN_DATA");
                LoginModel loginModel = gson.fromJson(loginData, LoginModel.class);
                // Login state is re-read from preferences so the action bar and later requests
                // match the new sign-in.
                userLoginStatus = SharedPrefUtils.getBooleanPreference(mContext, "userLogin", false);
                catchupAdapter.clearItems();
                vodSearchAdapter.clearItems();
                paginationIndex = 0;
                isFirstTime = false;
                isLastPage = false;
                ((HomeActivity) mContext).hideCategoryName();
                ((HomeActivity) mContext).updateActionBar(userLoginStatus);
                // Reloads the saved query with paging reset so the lists reflect the signed-in
                // user.
                getSearchResults(searchQuery);
                if(loginModel.getResults().isSubscriptionStatus()){
                    //start player activity
                    Intent in = new Intent(mContext, PlayerActivity.class);
                    if(contentType.equals("catchup")){
                        // The saved catchup JSON is parsed into EpgProgramModel.EpgItem; Gson
                        // fills only the fields whose JSON names match that class.
                        EpgProgramModel.EpgItem epgItem = gson.fromJson(epgItemString, EpgProgramModel.EpgItem.class);
                        in.setData(Uri.parse(epgItem.getCatchupURL()));
                        in.putExtra("EPG_ID", epgItem.getEpgId());
                        in.putExtra("ITEM_NAME", epgItem.getTitle());
                        in.putExtra("ITEM_TYPE", "Catchup");
                        in.putExtra("DRM_ENABLED", false);
                    }else {
                        VodModel.VodItem vod = gson.fromJson(vodItemString, VodModel.VodItem.class);
                        in.setData(Uri.parse(vod.getStreamingURL()));
                        // DRM is enabled only when the item's isDRM string equals "1".
                        in.putExtra("DRM_ENABLED", vod.getIsDRM().equals("1"));
                        in.putExtra("DRM_PROXY_URL", vod.getDrmProxyURL());
                        in.putExtra("VIDEO_KEY", vod.getVideoKey());
                        in.putExtra("BUMPER_VIDEO_URL", vod.getBumperVideoURL());
                        in.putExtra("POST_VIDEO_VIEW_ENTRY", true);
                        in.putExtra("ITEM_NAME", vod.getTitle());
                        in.putExtra("ITEM_TYPE", "Video");
                    }
                    ((HomeActivity) mContext).startActivityForResult(in, 1005);

                }else {
                    if(contentType.equals("catchup")){
                        try {
                            String getMessage = SharedPrefUtils.getStringPreference(mContext, "subscriptionStatusImage");
                            if (getMessage != null) {
                                Toast.makeText(mContext, getMessage, Toast.LENGTH_LONG).show();
                            }
                            consumerLogout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }else{
                        try {
                            String getMessage = SharedPrefUtils.getStringPreference(mContext, "subscriptionStatusImage");
                            if (getMessage != null) {
                                Toast.makeText(mContext, getMessage, Toast.LENGTH_LONG).show();
                            }
                            consumerLogout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Checked separately from LOGIN_DATA, so a payment result reloads the search and
            // starts the player for the saved item on its own.
            if (data != null && data.hasExtra("PAYMENT_SUCCESS")) {
                boolean getSuccessStatus = data.getBooleanExtra("PAYMENT_SUCCESS", false);
                if (getSuccessStatus) {
                    catchupAdapter.clearItems();
                    vodSearchAdapter.clearItems();
                    paginationIndex = 0;
                    isFirstTime = false;
                    isLastPage = false;
                    ((HomeActivity) mContext).hideCategoryName();
                    ((HomeActivity) mContext).updateActionBar(userLoginStatus);
                    getSearchResults(searchQuery);
                    Intent in = new Intent(mContext, PlayerActivity.class);
                    if (contentType.equals("catchup")) {
                        EpgProgramModel.EpgItem epgItem = gson.fromJson(epgItemString, EpgProgramModel.EpgItem.class);
                        in.setData(Uri.parse(epgItem.getCatchupURL()));
                        in.putExtra("DRM_ENABLED", false);
                        in.putExtra("EPG_ID", epgItem.getEpgId());
                        in.putExtra("ITEM_NAME", epgItem.getTitle());
                        in.putExtra("ITEM_TYPE", "Catchup");
                    } else {
                        VodModel.VodItem vod = gson.fromJson(vodItemString, VodModel.VodItem.class);
                        in.setData(Uri.parse(vod.getStreamingURL()));
                        in.putExtra("DRM_ENABLED", vod.getIsDRM().equals("1"));
                        in.putExtra("DRM_PROXY_URL", vod.getDrmProxyURL());
                        in.putExtra("VIDEO_KEY", vod.getVideoKey());
                        in.putExtra("BUMPER_VIDEO_URL", vod.getBumperVideoURL());
                        in.putExtra("ITEM_TYPE", "Video");
                        in.putExtra("POST_VIDEO_VIEW_ENTRY", true);
                    }
                    ((HomeActivity) mContext).startActivityForResult(in, 1005);
                }
            }
        }
    }


    /**
     * Inner class so its subclasses can read and set the fragment's paging flags. onScrolled calls
     * loadMoreItems when the first fully visible position plus the visible child count reaches the
     * item count: with 20 items, 6 children and first fully visible 14, 6 + 14 = 20 triggers a
     * load.
     */
    public abstract class PaginationListener extends RecyclerView.OnScrollListener {
        public static final int PAGE_START = 1;
        private static final int PAGE_SIZE = 2;
        private LinearLayoutManager layoutManager;

        PaginationListener(LinearLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            // Returns -1 when no item is fully visible; for an empty list, 0 + -1 is below 0
            // items, so no load is triggered.
            int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();

            // No load while a page is pending or after the last page.
            if (!isLoading() && !isLastPage()) {
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                    loadMoreItems();
                }
            }
        }

        /**
         * Answered from the fragment's isLastPage flag by each subclass.
         */
        abstract boolean isLastPage();

        abstract boolean isLoading();

        /**
         * Called on the main thread from onScrolled; implementations set isLoading and send the
         * next search request.
         */
        abstract void loadMoreItems();
    }
}
