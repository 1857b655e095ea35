/*
 * Callbacks for an EpgItem: a click on the item, a click on its info, and a request to show the
 * playback alert.
 */
package com.sr.toros.mobile.listener;

import android.view.View;

import com.sr.toros.mobile.model.EpgProgramModel;

public interface EpgItemClickListener {

    void onItemClicked(View view, EpgProgramModel.EpgItem epgItem, int position);

    void onInfoClicked(View view, EpgProgramModel.EpgItem epgItem, int position);

    void showPlayBackAlert();

}
