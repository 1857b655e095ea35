/*
 * Fills a ChoosePlanActivity's view fields from a layout and wires three clicks to its methods,
 * using ButterKnife's Utils helpers, which throw when a required view is missing or has another
 * type. The one-argument constructor looks views up under the window's decor view, so it must run
 * after the activity's content view is set. unbind clears each field and listener, then leaves
 * target null.
 */
package com.sr.toros.mobile;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Binds the plan screen's views and its three buttons (apply coupon, sign in, continue) to a
 * ChoosePlanActivity; unbind may run only once.
 */
public class ChoosePlanActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; this is the only check that stops unbinding twice.
     */
    private ChoosePlanActivity target;

    /**
     * The clicked views are kept apart from the target's fields so that unbind can still remove
     * their listeners after those fields are nulled.
     */
    private View viewApplyCoupon;
    private View viewLogin;
    private View viewContinue;

    public ChoosePlanActivity_ViewBinding(ChoosePlanActivity target) {
        // Uses the decor view as the lookup root, so the lookup covers every view the activity has
        // set as its content.
        this(target, target.getWindow().getDecorView());
    }

    public ChoosePlanActivity_ViewBinding(final ChoosePlanActivity target, View source) {
        this.target = target;

        View view;
        target.plansLayout = Utils.findRequiredViewAsType(source, R.id.plans_layout, "field 'plansLayout'", CoordinatorLayout.class);
        // findRequiredView and castView are split so that the same view is both stored as
        // btnContinue and given the click listener; the description string names the field and the
        // method for the error message.
        view = Utils.findRequiredView(source, R.id.btn_plan_continue, "field 'btnContinue' and method 'onContinueBtnClicked'");
        target.btnContinue = Utils.castView(view, R.id.btn_plan_continue, "field 'btnContinue'", Button.class);
        viewContinue = view;
        // DebouncingOnClickListener ignores repeated clicks in quick succession, so a double tap
        // on continue reaches onContinueBtnClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onContinueBtnClicked();
            }
        });
        target.loading = Utils.findRequiredViewAsType(source, R.id.loading_plans, "field 'loading'", RelativeLayout.class);
        target.loadingMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'loadingMessage'", TextView.class);
        target.noPlansLayout = Utils.findRequiredViewAsType(source, R.id.no_plans_layout, "field 'noPlansLayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_login_choose_plan, "field 'btnLogin' and method 'onLoginBtnClick'");
        target.btnLogin = Utils.castView(view, R.id.btn_login_choose_plan, "field 'btnLogin'", Button.class);
        viewLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onLoginBtnClick();
            }
        });
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
        target.rvPlans = Utils.findRequiredViewAsType(source, R.id.rvPlans, "field 'rvPlans'", RecyclerView.class);
        target.etCouponCode = Utils.findRequiredViewAsType(source, R.id.et_coupon_code, "field 'etCouponCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_apply_coupon_code, "field 'btnApplyCouponCode' and method 'applyCouponCode'");
        target.btnApplyCouponCode = Utils.castView(view, R.id.btn_apply_coupon_code, "field 'btnApplyCouponCode'", Button.class);
        viewApplyCoupon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.applyCouponCode();
            }
        });
        target.couponCodeError = Utils.findRequiredViewAsType(source, R.id.tv_coupon_code_msg, "field 'couponCodeError'", TextView.class);
    }

    @Override
    public void unbind() {
        ChoosePlanActivity target = this.target;
        // Checked before any field is touched, so a second call fails without side effects.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so the check above still trips on a later call even if clearing the views
        // below throws.
        this.target = null;

        target.plansLayout = null;
        target.btnContinue = null;
        target.loading = null;
        target.loadingMessage = null;
        target.noPlansLayout = null;
        target.btnLogin = null;
        target.appBarLayout = null;
        target.rvPlans = null;
        target.etCouponCode = null;
        target.btnApplyCouponCode = null;
        target.couponCodeError = null;

        // Listeners are removed so the views no longer hold click handlers that reference the
        // activity.
        viewContinue.setOnClickListener(null);
        viewContinue = null;
        viewLogin.setOnClickListener(null);
        viewLogin = null;
        viewApplyCoupon.setOnClickListener(null);
        viewApplyCoupon = null;
    }
}
