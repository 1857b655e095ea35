/*
 * Looks up eight views of the series screen in a root view (the content scroll area, the slider
 * parts, two lists and a loader) and stores them in the fragment's fields. unbind nulls the same
 * eight fields. The binding holds the fragment until unbind, and a second unbind throws instead of
 * clearing again.
 */
package com.sr.toros.mobile.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.sr.toros.mobile.R;

/**
 * Binds the views of a SeriesFragment to its fields and clears them again; unbind may run only
 * once.
 */
public class SeriesFragment_ViewBinding implements Unbinder {
    private SeriesFragment target;

    public SeriesFragment_ViewBinding(SeriesFragment target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing or the view is not of the given class; the
        // quoted text names the field in that error, so the layout must contain all eight.
        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.series_content_layout, "field 'contentLayout'", NestedScrollView.class);
        target.sliderLayout = Utils.findRequiredViewAsType(source, R.id.series_slider_layout, "field 'sliderLayout'", RelativeLayout.class);
        target.sliderPagerLayout = Utils.findRequiredViewAsType(source, R.id.series_slider_pager_layout, "field 'sliderPagerLayout'", RelativeLayout.class);
        target.sliderViewPager = Utils.findRequiredViewAsType(source, R.id.series_slider_view_pager, "field 'sliderViewPager'", ViewPager.class);
        target.rvSeriesList = Utils.findRequiredViewAsType(source, R.id.rv_series_list, "field 'rvSeriesList'", RecyclerView.class);
        target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.series_loading_layout, "field 'loadingLayout'", RelativeLayout.class);
        target.sliderTabLayout = Utils.findRequiredViewAsType(source, R.id.series_slider_tab_layout, "field 'sliderTabLayout'", TabLayout.class);
        target.rvSeriesViewAll = Utils.findRequiredViewAsType(source, R.id.rv_view_all_series, "field 'rvSeriesViewAll'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SeriesFragment target = this.target;
        // The first unbind sets target to null below, so any later call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields keeps the fragment from holding the old view tree once it is torn
        // down.
        target.contentLayout = null;
        target.sliderLayout = null;
        target.sliderPagerLayout = null;
        target.sliderViewPager = null;
        target.rvSeriesList = null;
        target.loadingLayout = null;
        target.sliderTabLayout = null;
        target.rvSeriesViewAll = null;
    }
}
