/*
 * Binds the events screen's views into an EventsFragment and clears them again. The constructor
 * looks up nine views by id under the given root and stores each one, cast to its type, in a field
 * of the fragment. unbind sets those same fields back to null and may run only once per binding.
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

public class EventsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It becomes null after unbind, which is how a second unbind is
   * detected.
   */
  private EventsFragment target;

  public EventsFragment_ViewBinding(EventsFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view has another type. The quoted
    // text names the field in that error.
    target.eventsLayout = Utils.findRequiredViewAsType(source, R.id.events_layout, "field 'eventsLayout'", NestedScrollView.class);
    target.sliderViewPager = Utils.findRequiredViewAsType(source, R.id.events_slider_view_pager, "field 'sliderViewPager'", ViewPager.class);
    target.sliderTabLayout = Utils.findRequiredViewAsType(source, R.id.events_slider_tab_layout, "field 'sliderTabLayout'", TabLayout.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.events_loading_layout, "field 'loading'", RelativeLayout.class);
    target.sliderPagerLayout = Utils.findRequiredViewAsType(source, R.id.events_slider_pager_layout, "field 'sliderPagerLayout'", RelativeLayout.class);
    target.rvUpcomingEvents = Utils.findRequiredViewAsType(source, R.id.rv_upcoming_events, "field 'rvUpcomingEvents'", RecyclerView.class);
    target.eventsSliderLayout = Utils.findRequiredViewAsType(source, R.id.events_slider_layout, "field 'eventsSliderLayout'", RelativeLayout.class);
    target.upcomingEventsLayout = Utils.findRequiredViewAsType(source, R.id.upcoming_events_layout, "field 'upcomingEventsLayout'", RelativeLayout.class);
    target.noEventsLayout = Utils.findRequiredViewAsType(source, R.id.no_events_layout, "field 'noEventsLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field is cleared before the views are nulled. A
    // repeat call therefore throws instead of clearing twice.
    EventsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.eventsLayout = null;
    target.sliderViewPager = null;
    target.sliderTabLayout = null;
    target.loading = null;
    target.sliderPagerLayout = null;
    target.rvUpcomingEvents = null;
    target.eventsSliderLayout = null;
    target.upcomingEventsLayout = null;
    target.noEventsLayout = null;
  }
}
