package com.sr.toros.mobile.listener;

import android.view.View;

import com.sr.toros.mobile.model.UpcomingEventsModel;

/**
 * Callback for tapping an upcoming event.
 */
public interface UpcomingEventClickListener {

    void onItemClicked(View view, UpcomingEventsModel.UpcomingEventItem upcomingEventItem, int position);

}
