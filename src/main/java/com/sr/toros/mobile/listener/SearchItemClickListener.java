/*
 * Callbacks from search results, split by result kind. A Video and a CatchupItem each get a select
 * callback and an info callback, and there is one playback alert request.
 */
package com.sr.toros.mobile.listener;

import android.view.View;

import com.sr.toros.mobile.model.SearchResultsModel;

public interface SearchItemClickListener {

    void showPlayBackAlert();

    void onVodItemSelected(View view, SearchResultsModel.Video video, int position);

    void onVodInfoClicked(View view, SearchResultsModel.Video video, int position);

    void onCatchupItemSelected(View view, SearchResultsModel.CatchupItem catchupItem, int position);

    void onCatchupInfoClicked(View view, SearchResultsModel.CatchupItem catchupItem, int position);

}
