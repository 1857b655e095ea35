/*
 * Callback when a date is clicked, giving its view, date string and position.
 */
package com.sr.toros.mobile.listener;

import android.view.View;

public interface EpgDateClickListener {

    void onDateClicked(View view, String dateString, int position);

}
