/*
 * Binds the activity's thirteen view fields to their views by id, and clears them again. Each
 * lookup throws if the id is not found or the view has another type, and the message carries the
 * quoted field description. unbind sets every field back to null and can be called only once per
 * binding.
 */
package com.sr.toros.mobile;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SeriesDetailActivity_ViewBinding implements Unbinder {
    private SeriesDetailActivity target;

    /**
     * Searches the activity's whole window, starting at the decor view, so the content view must
     * already be set.
     */
    public SeriesDetailActivity_ViewBinding(SeriesDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Assigns the fields directly, which is why they are not private in the activity.
     */
    public SeriesDetailActivity_ViewBinding(SeriesDetailActivity target, View source) {
        this.target = target;

        target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
        target.seriesLoadingLayout = Utils.findRequiredViewAsType(source, R.id.series_loading_layout, "field 'seriesLoadingLayout'", RelativeLayout.class);
        target.seriesDetailLoading = Utils.findRequiredViewAsType(source, R.id.series_detail_loading, "field 'seriesDetailLoading'", ProgressBar.class);
        target.tvNoEpisodes = Utils.findRequiredViewAsType(source, R.id.tv_no_episodes, "field 'tvNoEpisodes'", TextView.class);
        target.rvSeasonEpisodes = Utils.findRequiredViewAsType(source, R.id.rv_season_episodes, "field 'rvSeasonEpisodes'", RecyclerView.class);
        target.tvSeriesName = Utils.findRequiredViewAsType(source, R.id.tv_series_name, "field 'tvSeriesName'", TextView.class);
        target.tvSeriesYear = Utils.findRequiredViewAsType(source, R.id.tv_series_year, "field 'tvSeriesYear'", TextView.class);
        target.btnAgeRestriction = Utils.findRequiredViewAsType(source, R.id.btn_age_restriction, "field 'btnAgeRestriction'", Button.class);
        target.seasonDescription = Utils.findRequiredViewAsType(source, R.id.season_description, "field 'seasonDescription'", TextView.class);
        target.seriesPoster = Utils.findRequiredViewAsType(source, R.id.iv_series_poster, "field 'seriesPoster'", ImageView.class);
        target.rlSelectSeason = Utils.findRequiredViewAsType(source, R.id.rl_select_season, "field 'rlSelectSeason'", RelativeLayout.class);
        target.tvSeasonName = Utils.findRequiredViewAsType(source, R.id.tv_season_name, "field 'tvSeasonName'", TextView.class);
        target.ivSeasonSelector = Utils.findRequiredViewAsType(source, R.id.iv_season_selector, "field 'ivSeasonSelector'", ImageView.class);
    }

    @Override
    public void unbind() {
        SeriesDetailActivity target = this.target;
        // A second unbind on the same binding throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped first, so this binding no longer holds the activity.
        this.target = null;

        target.tvError = null;
        target.seriesLoadingLayout = null;
        target.seriesDetailLoading = null;
        target.tvNoEpisodes = null;
        target.rvSeasonEpisodes = null;
        target.tvSeriesName = null;
        target.tvSeriesYear = null;
        target.btnAgeRestriction = null;
        target.seasonDescription = null;
        target.seriesPoster = null;
        target.rlSelectSeason = null;
        target.tvSeasonName = null;
        target.ivSeasonSelector = null;
    }
}
