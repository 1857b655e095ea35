package com.sr.toros.mobile.listener;

import android.view.View;

import com.sr.toros.mobile.model.VodModel;

/**
 * Callback for tapping a VOD category.
 */
public interface VodCategoryItemClickListener {

    void onVodCategoryItemClicked(View view, VodModel.VodCategoryItem vodCategoryItem, int position);

}
