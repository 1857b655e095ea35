/*
 * Shows the events tab, requesting upcoming events in pages of pageLimit starting at startIndex.
 * init resets the paging state, attaches an empty adapter and a scroll listener, and asks for the
 * first page. The scroll listener and onResponse share isLoading, isLastPage and startIndex: a
 * request sets isLoading, and a matched reply appends rows, advances startIndex, decides
 * isLastPage and clears isLoading. Banner pages and list rows both call openEventDetail, which
 * starts the detail screen from this fragment. The host must be HomeActivity, because it is cast
 * for the screen name and the width.
 */
package com.sr.toros.mobile.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.sr.toros.mobile.EventDetailActivity;
import com.sr.toros.mobile.HomeActivity;
import com.sr.toros.mobile.R;
import com.sr.toros.mobile.adapter.EventViewPagerAdapter;
import com.sr.toros.mobile.adapter.UpcomingEventsAdapter;
import com.sr.toros.mobile.listener.UpcomingEventClickListener;
import com.sr.toros.mobile.model.UpcomingEventsModel;
import com.sr.toros.mobile.network.ApiClient;
import com.sr.toros.mobile.network.ApiInterface;
import com.sr.toros.mobile.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The events tab: a banner slider and the upcoming events from getUpcomingEvents, with further
 * pages appended as the list is scrolled to its end. A banner or a row opens EventDetailActivity
 * for a result; HomeActivity switches to Live TV on its GO_LIVE result.
 */
public class EventsFragment extends Fragment implements Callback<ResponseBody>, UpcomingEventClickListener {

    /**
     * Package-visible so the ButterKnife binding can assign them.
     */
    @BindView(R.id.events_layout)
    NestedScrollView eventsLayout;
    @BindView(R.id.events_slider_view_pager)
    ViewPager sliderViewPager;
    @BindView(R.id.events_slider_tab_layout)
    TabLayout sliderTabLayout;
    @BindView(R.id.events_loading_layout)
    RelativeLayout loading;
    @BindView(R.id.events_slider_pager_layout)
    RelativeLayout sliderPagerLayout;
    @BindView(R.id.rv_upcoming_events)
    RecyclerView rvUpcomingEvents;
    @BindView(R.id.events_slider_layout)
    RelativeLayout eventsSliderLayout;
    @BindView(R.id.upcoming_events_layout)
    RelativeLayout upcomingEventsLayout;
    @BindView(R.id.no_events_layout)
    RelativeLayout noEventsLayout;

    private Context mContext;
    private ApiInterface apiService;
    private Gson gson = new Gson();
    /**
     * URL of the latest page request; replies with any other URL are ignored.
     */
    private HttpUrl upcomingEventsUrl;
    private UpcomingEventsAdapter upcomingEventsAdapter;

    /**
     * Page size and offset: handled replies move startIndex through 0, 10, 20 and so on.
     */
    private int pageLimit = 10;
    private int startIndex = 0;
    /**
     * Blocks the scroll listener from asking again while a page is pending or once the last page
     * has come.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_events, container, false);
        ButterKnife.bind(this, view);

        init();
        return view;
    }

    private void init() {
        apiService = ApiClient.getClient(mContext).create(ApiInterface.class);

        ((HomeActivity) mContext).setCurrentScreen("Events Screen");

        // A rebuilt view starts again from the first page.
        startIndex = 0;
        isLoading = false;
        isLastPage = false;

        // Without nested scrolling the RecyclerView hands scrolling to the NestedScrollView around
        // it.
        rvUpcomingEvents.setNestedScrollingEnabled(false);
        rvUpcomingEvents.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The adapter starts empty; each handled page is appended through addItems.
        upcomingEventsAdapter = new UpcomingEventsAdapter(mContext, new ArrayList<>(), ((HomeActivity) mContext).getWidth(), this);
        rvUpcomingEvents.setAdapter(upcomingEventsAdapter);

        // The list is laid out whole inside the scroll view, so the next page is asked for when the
        // scroll view can scroll no further down.
        eventsLayout.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // The check on isLoading and isLastPage keeps repeated scroll events at the bottom
            // from firing duplicate or useless requests.
            if (!isLoading && !isLastPage && !v.canScrollVertically(1)) {
                getUpcomingEvents();
            }
        });

        getUpcomingEvents();
    }

    private void getUpcomingEvents() {
        // Offline, no request is made and isLoading stays false, so a later scroll can try again.
        if (CommonUtil.checkInternetConnection(mContext)) {
            isLoading = true;
            Call<ResponseBody> call = apiService.getUpcomingEvents("YOUR_API_USER", "YOUR_API_KEY", CommonUtil.getPlatformId(mContext),
                    CommonUtil.getMacAddress(mContext),
                    Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID),
                    CommonUtil.getAppVersionName(mContext), Build.VERSION.RELEASE, pageLimit, startIndex);

            // The saved URL holds the current startIndex, so only the reply to the latest page
            // request is handled.
            upcomingEventsUrl = call.request().url();
            // The clone runs, and it has the same URL as the saved one.
            call.clone().enqueue(this);
        }
    }

    @Override
    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
        try {
            // An unsuccessful reply or a stale URL skips everything below, including clearing
            // isLoading.
            if (response.isSuccessful() && call.request().url().equals(upcomingEventsUrl)) {
                String responseString = response.body().string();
                List<UpcomingEventsModel.EventSliderItem> sliderItems = new ArrayList<>();
                List<UpcomingEventsModel.UpcomingEventItem> upcomingEvents = new ArrayList<>();
                // With a negative status both lists stay empty, which makes this page count as the
                // last.
                if (CommonUtil.parseStatus(responseString)) {
                    UpcomingEventsModel upcomingEventsModel = gson.fromJson(responseString, UpcomingEventsModel.class);
                    // A missing list in the JSON leaves the empty default in place, so the size
                    // checks below need no null checks.
                    if (upcomingEventsModel.getResults().getSliderList() != null)
                        sliderItems = upcomingEventsModel.getResults().getSliderList();
                    if (upcomingEventsModel.getResults().getUpcomingEventsList() != null)
                        upcomingEvents = upcomingEventsModel.getResults().getUpcomingEventsList();
                }

                // The slider is taken from the first page only.
                if (startIndex == 0) {
                    // With no slider items only the outer slider layout is hidden; the no-events
                    // check below reads that visibility.
                    if (sliderItems.size() > 0) {
                        eventsSliderLayout.setVisibility(View.VISIBLE);
                        sliderPagerLayout.setVisibility(View.VISIBLE);
                        initViewPager(sliderItems);
                    } else {
                        eventsSliderLayout.setVisibility(View.GONE);
                    }
                }

                // An empty page appends nothing and leaves the list layout's visibility as it was.
                if (upcomingEvents.size() > 0) {
                    upcomingEventsAdapter.addItems(upcomingEvents);
                    upcomingEventsLayout.setVisibility(View.VISIBLE);
                }

                // A page shorter than the limit, or a failed one, is the last.
                isLastPage = upcomingEvents.size() < pageLimit;
                // The offset moves on by a full page even when fewer rows came back. For example,
                // a first page of 10 gives startIndex 10 and isLastPage false; a second page of 4
                // gives startIndex 20 and isLastPage true, and the scroll listener then stops
                // asking.
                startIndex = startIndex + pageLimit;

                // The empty state shows only when no row has ever been added and the slider is not
                // visible, such as a failed first page.
                if (upcomingEventsAdapter.getItemCount() == 0 && eventsSliderLayout.getVisibility() != View.VISIBLE) {
                    noEventsLayout.setVisibility(View.VISIBLE);
                }
                loading.setVisibility(View.GONE);
                isLoading = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
    }

    private void initViewPager(List<UpcomingEventsModel.EventSliderItem> sliderItems) {
        // The pages belong to this fragment, so a banner's detail result comes back here.
        sliderViewPager.setAdapter(new EventViewPagerAdapter(getChildFragmentManager(), sliderItems));
        // setupWithViewPager with autoRefresh false builds the tabs from the adapter once, here,
        // and does not redo them if the adapter's content changes later.
        sliderViewPager.setCurrentItem(0);
        sliderTabLayout.setupWithViewPager(sliderViewPager, false);
        // The tabs serve only as a page indicator and are kept out of focus.
        sliderTabLayout.setFocusable(false);
    }

    @Override
    public void onItemClicked(View view, UpcomingEventsModel.UpcomingEventItem upcomingEventItem, int position) {
        // Only the row's id is passed on; the detail screen fetches by "EVENT_ID".
        openEventDetail(upcomingEventItem.getId());
    }

    /**
     * Opens the detail of an event, from a row or a banner, for the go live result that reaches
     * HomeActivity.
     */
    public void openEventDetail(String eventId) {
        Intent intent = new Intent(mContext, EventDetailActivity.class);
        intent.putExtra("EVENT_ID", eventId);
        // Called on the fragment, not the activity, so the result with
        // EventDetailActivity.REQUEST_CODE is delivered to this fragment first.
        startActivityForResult(intent, EventDetailActivity.REQUEST_CODE);
    }
}
