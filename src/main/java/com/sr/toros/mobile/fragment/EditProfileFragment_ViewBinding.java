/*
 * Looks up the four profile views and the update button in the inflated layout and assigns them
 * straight into an EditProfileFragment. It routes button taps to onUpdateClick through a
 * debouncing listener. unbind reverses both steps by nulling the fields and removing the listener.
 * A second unbind throws.
 */
package com.sr.toros.mobile.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sr.toros.mobile.R;

/**
 * Binds the profile fields and the update button to an EditProfileFragment; unbind must be called
 * once when the view is torn down.
 */
public class EditProfileFragment_ViewBinding implements Unbinder {
    /**
     * Null once unbind has run; this doubles as the guard against unbinding twice.
     */
    private EditProfileFragment target;

    /**
     * Kept only so unbind can remove the click listener it set.
     */
    private View viewUpdateProfile;

    public EditProfileFragment_ViewBinding(final EditProfileFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.loading = Utils.findRequiredViewAsType(source, R.id.loading_layout_edit_profile, "field 'loading'", RelativeLayout.class);
        target.etFirstName = Utils.findRequiredViewAsType(source, R.id.et_first_name, "field 'etFirstName'", EditText.class);
        target.etLastName = Utils.findRequiredViewAsType(source, R.id.et_last_name, "field 'etLastName'", EditText.class);
        target.etPostCode = Utils.findRequiredViewAsType(source, R.id.et_post_code, "field 'etPostCode'", EditText.class);
        // The button itself is not stored in the fragment; only its click is wired.
        view = Utils.findRequiredView(source, R.id.btn_update_profile, "method 'onUpdateClick'");
        viewUpdateProfile = view;
        // The debouncing listener lets taps that are posted together run onUpdateClick only once,
        // so a double tap does not send two updates.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onUpdateClick();
            }
        });
    }

    @Override
    public void unbind() {
        EditProfileFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loading = null;
        target.etFirstName = null;
        target.etLastName = null;
        target.etPostCode = null;

        // Removing the listener drops the reference to target held by the anonymous click handler.
        viewUpdateProfile.setOnClickListener(null);
        viewUpdateProfile = null;
    }
}
