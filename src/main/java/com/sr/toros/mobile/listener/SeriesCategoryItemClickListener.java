/*
 * Callback when a series item in a category is clicked, giving its view and position.
 */
package com.sr.toros.mobile.listener;

import android.view.View;

import com.sr.toros.mobile.model.SeriesModel;

public interface SeriesCategoryItemClickListener {

    void onSeriesCategoryItemClicked(View view, SeriesModel.SeriesItem seriesCategoryItem, int position);

}
