/*
 * Callback for a clicked language result, giving its view and position.
 */
package com.sr.toros.mobile.listener;

import android.view.View;

import com.sr.toros.mobile.model.LanguagesModel;

public interface LanguageSelectListener {

    void onItemClicked(View view, LanguagesModel.Result language, int position);
}
