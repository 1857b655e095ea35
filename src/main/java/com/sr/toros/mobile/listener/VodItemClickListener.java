/*
 * Callbacks for item and info clicks on VodItemModel.VodItem and VodModel.VodItem, plus a request
 * to show the playback alert.
 */
package com.sr.toros.mobile.listener;

import android.view.View;

import com.sr.toros.mobile.model.VodItemModel;
import com.sr.toros.mobile.model.VodModel;

public interface VodItemClickListener {

    void onVodItemClicked(View view, VodItemModel.VodItem vodItem, int position);

    void onInfoClicked(View view, VodItemModel.VodItem vodItem, int position);

    void showPlayBackAlert();

    void onItemClicked(View view, VodModel.VodItem vodItem, int position);

    /**
     * This overload and the one above differ only in item type, so the caller's static argument
     * type picks the method.
     */
    void onInfoClicked(View view, VodModel.VodItem vodItem, int position);
}
