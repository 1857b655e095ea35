/*
 * Binds eight views of a VodFragment's layout into the fragment's fields by resource id, and
 * clears them later through ButterKnife's Unbinder contract. The constructor looks up each view
 * under the given root and writes it straight into the fragment. unbind nulls the same eight
 * fields. The fragment is held in target between the two calls, so unbind works only once per
 * binding.
 */
package com.sr.toros.mobile.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.sr.toros.mobile.R;

public class VodFragment_ViewBinding implements Unbinder {
  private VodFragment target;

  @UiThread
  public VodFragment_ViewBinding(VodFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not of the given class,
    // and the quoted field name goes into that error.
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", NestedScrollView.class);
    target.rvVodList = Utils.findRequiredViewAsType(source, R.id.rv_vod_list, "field 'rvVodList'", RecyclerView.class);
    target.rvVodViewAll = Utils.findRequiredViewAsType(source, R.id.rv_view_all_vod, "field 'rvVodViewAll'", RecyclerView.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.vod_loading_layout, "field 'loadingLayout'", RelativeLayout.class);
    target.sliderViewPager = Utils.findRequiredViewAsType(source, R.id.slider_view_pager, "field 'sliderViewPager'", ViewPager.class);
    target.sliderTabLayout = Utils.findRequiredViewAsType(source, R.id.slider_tab_layout, "field 'sliderTabLayout'", TabLayout.class);
    target.sliderPagerLayout = Utils.findRequiredViewAsType(source, R.id.slider_pager_layout, "field 'sliderPagerLayout'", RelativeLayout.class);
    target.sliderLayout = Utils.findRequiredViewAsType(source, R.id.slider_layout, "field 'sliderLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VodFragment target = this.target;
    // A second unbind finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentLayout = null;
    target.rvVodList = null;
    target.rvVodViewAll = null;
    target.loadingLayout = null;
    target.sliderViewPager = null;
    target.sliderTabLayout = null;
    target.sliderPagerLayout = null;
    target.sliderLayout = null;
  }
}
