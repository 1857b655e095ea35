/*
 * Callbacks for a SeriesEventItem: one for clicking the item and one for its info click, each with
 * view and position.
 */
package com.sr.toros.mobile.listener;

import android.view.View;

import com.sr.toros.mobile.model.EventDetailModel;

public interface SeriesEventClickListener {

    void onItemClicked(View view, EventDetailModel.SeriesEventItem seriesEventItem, int position);

    void onInfoClicked(View view, EventDetailModel.SeriesEventItem seriesEventItem, int position);

}
