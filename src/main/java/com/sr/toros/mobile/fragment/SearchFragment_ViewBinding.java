/*
 * Looks up seven views of the search screen in a root view and stores them in the fragment's
 * fields; unbind nulls the same seven fields. Construction comes first, and unbind runs once: the
 * binding holds the fragment until then and throws on a second call.
 */
package com.sr.toros.mobile.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.sr.toros.mobile.R;

/**
 * Binds the views of a SearchFragment to its fields and clears them again; one instance serves
 * one binding, and unbind may run only once.
 */
public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    this.target = target;

    // Every lookup throws if its id is absent from the root view or the view is not of the
    // requested class, so the layout must contain all seven.
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.search_tabs, "field 'tabLayout'", TabLayout.class);
    target.rvCatchupResults = Utils.findRequiredViewAsType(source, R.id.rv_search_catchup, "field 'rvCatchupResults'", RecyclerView.class);
    target.rvVodResults = Utils.findRequiredViewAsType(source, R.id.rv_search_vod, "field 'rvVodResults'", RecyclerView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading_search, "field 'loading'", RelativeLayout.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_search_message, "field 'tvMessage'", TextView.class);
    target.searchResultsLayout = Utils.findRequiredViewAsType(source, R.id.layout_search_results, "field 'searchResultsLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SearchFragment target = this.target;
    // target doubles as the spent flag: it is set by the constructor and cleared just below, so a
    // repeated call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment holds none of the old views.
    target.searchView = null;
    target.tabLayout = null;
    target.rvCatchupResults = null;
    target.rvVodResults = null;
    target.loading = null;
    target.tvMessage = null;
    target.searchResultsLayout = null;
  }
}
