/*
 * Binds the live TV screen's views into a LiveTVFragment and routes two clicks to its methods. The
 * constructor fills fifteen view fields of the fragment from the given root. It sets a debouncing
 * listener on the read-more text that calls onReadMoreClicked and one on the play layout that
 * calls onPlayBtnClick, and keeps both clicked views. unbind may run once: it nulls the fragment
 * fields and removes both listeners, so later clicks no longer reach the fragment.
 */
package com.sr.toros.mobile.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sr.toros.mobile.R;

public class LiveTVFragment_ViewBinding implements Unbinder {
  private LiveTVFragment target;

  /**
   * Kept only so unbind can remove the read-more listener.
   */
  private View viewReadMore;

  /**
   * The play layout, held only so unbind can detach its listener. It has no field on the fragment.
   */
  private View viewPlay;

  /**
   * target is final because the two anonymous listeners capture it.
   */
  public LiveTVFragment_ViewBinding(final LiveTVFragment target, View source) {
    this.target = target;

    // Reused for the two views that also receive click listeners.
    View view;
    target.rvEpgPrograms = Utils.findRequiredViewAsType(source, R.id.rv_epg_programs, "field 'rvEpgPrograms'", RecyclerView.class);
    target.rvDates = Utils.findRequiredViewAsType(source, R.id.rv_dates, "field 'rvDates'", RecyclerView.class);
    target.channelName = Utils.findRequiredViewAsType(source, R.id.channel_name, "field 'channelName'", TextView.class);
    target.currentProgramName = Utils.findRequiredViewAsType(source, R.id.current_program_name, "field 'currentProgramName'", TextView.class);
    target.currentProgramTime = Utils.findRequiredViewAsType(source, R.id.prg_time, "field 'currentProgramTime'", TextView.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'loadingLayout'", RelativeLayout.class);
    target.playerArea = Utils.findRequiredViewAsType(source, R.id.player_area, "field 'playerArea'", RelativeLayout.class);
    target.channelLogo = Utils.findRequiredViewAsType(source, R.id.iv_channel_logo, "field 'channelLogo'", ImageView.class);
    target.playerThumbLayout = Utils.findRequiredViewAsType(source, R.id.thumb_nail_layout, "field 'playerThumbLayout'", RelativeLayout.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", RelativeLayout.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.currentProgramImage = Utils.findRequiredViewAsType(source, R.id.current_program_image, "field 'currentProgramImage'", ImageView.class);
    // The view is found as a plain View first because it serves both as a field and as a click
    // source. The description covers both uses for the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.tv_read_more, "field 'tvReadMore' and method 'onReadMoreClicked'");
    // castView throws if the view found under this id is not a TextView.
    target.tvReadMore = Utils.castView(view, R.id.tv_read_more, "field 'tvReadMore'", TextView.class);
    viewReadMore = view;
    // The debouncing listener ignores further clicks until the first has been handled, so a quick
    // double tap calls onReadMoreClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReadMoreClicked();
      }
    });
    target.ivThumbnail = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail_logo, "field 'ivThumbnail'", ImageView.class);
    // Only the click is bound here; the play layout is not stored on the fragment.
    view = Utils.findRequiredView(source, R.id.play_layout, "method 'onPlayBtnClick'");
    viewPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    LiveTVFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvEpgPrograms = null;
    target.rvDates = null;
    target.channelName = null;
    target.currentProgramName = null;
    target.currentProgramTime = null;
    target.loadingLayout = null;
    target.playerArea = null;
    target.channelLogo = null;
    target.playerThumbLayout = null;
    target.contentLayout = null;
    target.collapsingToolbarLayout = null;
    target.appBarLayout = null;
    target.currentProgramImage = null;
    target.tvReadMore = null;
    target.ivThumbnail = null;

    // Listeners are removed so that a click after unbind cannot call into the fragment through the
    // captured target.
    viewReadMore.setOnClickListener(null);
    viewReadMore = null;
    viewPlay.setOnClickListener(null);
    viewPlay = null;
  }
}
