/*
 * Callback when a subscription plan item is selected, giving its view and position.
 */
package com.sr.toros.mobile.listener;

import android.view.View;

import com.sr.toros.mobile.model.SubscriptionPlanModel;

public interface PlanSelectListener {

    void onPlanSelected(View view, SubscriptionPlanModel.PlanItem planItem, int position);

}
