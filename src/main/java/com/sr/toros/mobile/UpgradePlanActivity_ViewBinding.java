/*
 * Looks up the loading layout, plan list and empty layout in the source view, stores them on the
 * activity, and wires the continue view to onContinueClick through a debouncing listener. unbind
 * reverses this and throws if it runs twice.
 */
package com.sr.toros.mobile;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the plan list, its loading and empty layouts and the continue button to an
 * UpgradePlanActivity; unbind must be called once.
 */
public class UpgradePlanActivity_ViewBinding implements Unbinder {
    private UpgradePlanActivity target;

    /**
     * Kept only so that unbind can detach the listener.
     */
    private View viewContinue;

    public UpgradePlanActivity_ViewBinding(UpgradePlanActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public UpgradePlanActivity_ViewBinding(final UpgradePlanActivity target, View source) {
        this.target = target;

        View view;
        target.loading = Utils.findRequiredViewAsType(source, R.id.loading_upgrade_plans, "field 'loading'", RelativeLayout.class);
        target.rvPlans = Utils.findRequiredViewAsType(source, R.id.rv_upgrade_plans, "field 'rvPlans'", RecyclerView.class);
        target.noPlansLayout = Utils.findRequiredViewAsType(source, R.id.no_upgrade_plans_layout, "field 'noPlansLayout'", RelativeLayout.class);
        // findRequiredView fails when the id is missing, naming onContinueClick in its message.
        view = Utils.findRequiredView(source, R.id.btn_upgrade_plan_continue, "method 'onContinueClick'");
        viewContinue = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onContinueClick();
            }
        });
    }

    @Override
    public void unbind() {
        UpgradePlanActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target before the fields means a second unbind hits the check above.
        this.target = null;

        target.loading = null;
        target.rvPlans = null;
        target.noPlansLayout = null;

        // Detaching the listener drops the view's reference to the activity held by the anonymous
        // class.
        viewContinue.setOnClickListener(null);
        viewContinue = null;
    }
}
