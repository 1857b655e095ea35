package com.sr.toros.mobile.listener;

import android.view.View;

import com.sr.toros.mobile.model.UpgradePlanModel;

/**
 * Callback for choosing an upgrade plan.
 */
public interface UpgradePlanSelectListener {

    void onPlanSelected(View view, UpgradePlanModel.PlanItem planItem, int position);

}
