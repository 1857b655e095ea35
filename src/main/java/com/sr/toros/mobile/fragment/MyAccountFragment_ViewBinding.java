/*
 * Looks up the account screen's views in a root view, stores them in the fragment's fields, and
 * routes taps on three buttons to the fragment's one onBtnClick method, which gets the tapped
 * view. The constructor does all the wiring at once. unbind reverses it by nulling every field the
 * constructor set and removing the three click listeners through references kept for that purpose.
 * The binding holds the fragment until unbind, and the fragment's fields hold views only between
 * the two calls.
 */
package com.sr.toros.mobile.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sr.toros.mobile.R;

/**
 * Binds the account views and the edit-profile, upgrade and cancel-upgrade buttons to a
 * MyAccountFragment; unbind must be called once when the view is torn down.
 */
public class MyAccountFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null afterwards marks the binding as spent, and
     * unbind checks for this to refuse a second run.
     */
    private MyAccountFragment target;

    /**
     * The three button views are kept here only so that unbind can remove their listeners after it
     * has already nulled the fragment's own button fields.
     */
    private View viewCancelUpgrade;
    private View viewEditProfile;
    private View viewUpgradePlan;

    public MyAccountFragment_ViewBinding(final MyAccountFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing from the root view or the view is of another
        // class; the quoted text names the field in that error.
        target.userAccountName = Utils.findRequiredViewAsType(source, R.id.account_name, "field 'userAccountName'", TextView.class);
        target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout_my_account, "field 'loadingLayout'", RelativeLayout.class);
        target.accountLayout = Utils.findRequiredViewAsType(source, R.id.account_layout, "field 'accountLayout'", ScrollView.class);
        // active_subscription_layout is also bound as index 0 of subscriptionLayoutList below, so
        // both names refer to the same view.
        target.activePlanLayout = Utils.findRequiredViewAsType(source, R.id.active_subscription_layout, "field 'activePlanLayout'", LinearLayout.class);
        target.upgradePlanLayout = Utils.findRequiredViewAsType(source, R.id.upgrade_plan_layout, "field 'upgradePlanLayout'", LinearLayout.class);
        target.upgradePlanDuration = Utils.findRequiredViewAsType(source, R.id.upgrade_plan_duration, "field 'upgradePlanDuration'", TextView.class);
        target.upgradePlanPrice = Utils.findRequiredViewAsType(source, R.id.upgrade_plan_price, "field 'upgradePlanPrice'", TextView.class);
        // The lookup is split into findRequiredView and castView so the raw view can also be kept
        // for the listener; the description names both the field and the method it feeds.
        view = Utils.findRequiredView(source, R.id.btn_cancel_upgrade_plan, "field 'btnCancelUpgrade' and method 'onBtnClick'");
        target.btnCancelUpgrade = Utils.castView(view, R.id.btn_cancel_upgrade_plan, "field 'btnCancelUpgrade'", Button.class);
        viewCancelUpgrade = view;
        // The debouncing listener filters rapid repeat taps before doClick runs; all three buttons
        // end in the same onBtnClick with the tapped view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBtnClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_edit_profile, "field 'btnEditProfile' and method 'onBtnClick'");
        target.btnEditProfile = Utils.castView(view, R.id.btn_edit_profile, "field 'btnEditProfile'", Button.class);
        viewEditProfile = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBtnClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_upgrade_plan, "field 'btnUpgradePlan' and method 'onBtnClick'");
        target.btnUpgradePlan = Utils.castView(view, R.id.btn_upgrade_plan, "field 'btnUpgradePlan'", Button.class);
        viewUpgradePlan = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBtnClick(clicked);
            }
        });
        // Order is duration, price, billing date: the fragment reads them by index.
        target.billingTextViews = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.my_plan_duration, "field 'billingTextViews'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.my_plan_price, "field 'billingTextViews'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.my_billing_date, "field 'billingTextViews'", TextView.class));
        // Index 0 is the active plan, index 1 the no-subscription layout.
        target.subscriptionLayoutList = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.active_subscription_layout, "field 'subscriptionLayoutList'", LinearLayout.class),
                Utils.findRequiredViewAsType(source, R.id.no_subscription_layout, "field 'subscriptionLayoutList'", LinearLayout.class));
    }

    @Override
    public void unbind() {
        MyAccountFragment target = this.target;
        // A second unbind fails here, because the first one set target to null just below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once these fields are cleared, the fragment no longer holds views from the torn-down
        // layout, and any of them used after unbind is null.
        target.userAccountName = null;
        target.loadingLayout = null;
        target.accountLayout = null;
        target.activePlanLayout = null;
        target.upgradePlanLayout = null;
        target.upgradePlanDuration = null;
        target.upgradePlanPrice = null;
        target.btnCancelUpgrade = null;
        target.btnEditProfile = null;
        target.btnUpgradePlan = null;
        target.billingTextViews = null;
        target.subscriptionLayoutList = null;

        // Removing the listeners drops the anonymous classes, which capture the fragment, from the
        // views.
        viewCancelUpgrade.setOnClickListener(null);
        viewCancelUpgrade = null;
        viewEditProfile.setOnClickListener(null);
        viewEditProfile = null;
        viewUpgradePlan.setOnClickListener(null);
        viewUpgradePlan = null;
    }
}
