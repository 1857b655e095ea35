/*
 * Connects ChangePasswordFragment's annotated fields and click handler to views in its inflated
 * layout, as ButterKnife.bind does for that fragment. The constructor looks up each required view
 * by id, failing if one is missing or has the wrong type. It routes both buttons through
 * debouncing listeners to onBtnClick and builds the three-field list in old, new, confirm order.
 * unbind undoes this by nulling the fragment's fields and detaching the listeners, and may run
 * only once.
 */
package com.sr.toros.mobile.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sr.toros.mobile.R;

public class ChangePasswordFragment_ViewBinding implements Unbinder {
    private ChangePasswordFragment target;

    /**
     * Both buttons are kept so unbind can remove their listeners.
     */
    private View viewContinue;
    private View viewChangePassword;

    public ChangePasswordFragment_ViewBinding(final ChangePasswordFragment target, View source) {
        this.target = target;

        View view;
        // The description string names the field in the exception message if the view is missing
        // or has another type.
        target.loading = Utils.findRequiredViewAsType(source, R.id.loading_layout_change_password, "field 'loading'", RelativeLayout.class);
        target.successLayout = Utils.findRequiredViewAsType(source, R.id.layout_success_change_password, "field 'successLayout'", LinearLayout.class);
        target.changePasswordLayout = Utils.findRequiredViewAsType(source, R.id.layout_change_password, "field 'changePasswordLayout'", ScrollView.class);
        view = Utils.findRequiredView(source, R.id.btn_change_password, "method 'onBtnClick'");
        viewChangePassword = view;
        // DebouncingOnClickListener filters rapid repeated clicks before forwarding one to the
        // fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBtnClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_continue_change_password, "method 'onBtnClick'");
        viewContinue = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBtnClick(clicked);
            }
        });
        // listFilteringNull drops null entries, but every lookup here is required, so the list
        // holds all three fields in the order that matches indices 0 to 2.
        target.editTextList = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.et_old_password, "field 'editTextList'", EditText.class),
                Utils.findRequiredViewAsType(source, R.id.et_new_password, "field 'editTextList'", EditText.class),
                Utils.findRequiredViewAsType(source, R.id.et_confirm_password, "field 'editTextList'", EditText.class));
    }

    @Override
    public void unbind() {
        ChangePasswordFragment target = this.target;
        // A second unbind fails immediately instead of touching fields that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loading = null;
        target.successLayout = null;
        target.changePasswordLayout = null;
        target.editTextList = null;

        // Removing the listeners stops the buttons from holding a reference to the fragment after
        // unbinding.
        viewChangePassword.setOnClickListener(null);
        viewChangePassword = null;
        viewContinue.setOnClickListener(null);
        viewContinue = null;
    }
}
