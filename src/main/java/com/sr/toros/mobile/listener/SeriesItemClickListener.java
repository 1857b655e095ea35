/*
 * Callbacks for item and info clicks on two item types, VodItemModel.VodItem and VodModel.VodItem,
 * plus a playback alert request.
 */
package com.sr.toros.mobile.listener;

import android.view.View;

import com.sr.toros.mobile.model.VodItemModel;
import com.sr.toros.mobile.model.VodModel;

public interface SeriesItemClickListener {

    void onVodItemClicked(View view, VodItemModel.VodItem seriesItem, int position);

    void onInfoClicked(View view, VodItemModel.VodItem seriesItem, int position);

    void showPlayBackAlert();

    /**
     * onInfoClicked is overloaded, so the static type of the item argument decides which one runs.
     */
    void onItemClicked(View view, VodModel.VodItem vodItem, int position);

    void onInfoClicked(View view, VodModel.VodItem vodItem, int position);
}
