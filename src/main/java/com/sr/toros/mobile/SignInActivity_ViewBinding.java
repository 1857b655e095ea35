/*
 * Looks up each view of the sign-in layout in the source view, stores the field views on the
 * target activity, and attaches debouncing click listeners that call the target's handlers. The
 * constructor does all the binding at once and keeps each clicked view in a field. unbind later
 * clears the activity's view fields and detaches those listeners, and it may run only once per
 * binding, because a second call throws.
 */
package com.sr.toros.mobile;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the sign-in form fields and its click handlers (sign in, password toggle, forgot password,
 * plans and sign up) to a SignInActivity; unbind must be called once.
 */
public class SignInActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null afterwards marks the binding as released.
     */
    private SignInActivity target;

    /**
     * The clicked views are kept only so unbind can remove their listeners; the forgot-password,
     * plan and sign-up views have no field on the activity.
     */
    private View viewTogglePassword;
    private View viewSignIn;
    private View viewForgotPassword;
    private View viewChoosePlan;
    private View viewSignUp;

    public SignInActivity_ViewBinding(SignInActivity target) {
        // Binds against the window's decor view, so every id is searched for in the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    public SignInActivity_ViewBinding(final SignInActivity target, View source) {
        this.target = target;

        View view;
        target.etEmailAddress = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmailAddress'", EditText.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
        // The toggle and sign-in views are fetched once and used both as field and click target.
        // findRequiredView fails when the id is missing, with the quoted description naming what
        // needed it, and castView fails when the view has another type.
        view = Utils.findRequiredView(source, R.id.toggle_password, "field 'passwordToggle' and method 'togglePassword'");
        target.passwordToggle = Utils.castView(view, R.id.toggle_password, "field 'passwordToggle'", ImageView.class);
        viewTogglePassword = view;
        // The debouncing listener ignores further clicks until its reset is posted back on the
        // main thread, so a double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.togglePassword();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_signin, "field 'btnSignIn' and method 'performUserLogin'");
        target.btnSignIn = Utils.castView(view, R.id.btn_signin, "field 'btnSignIn'", Button.class);
        viewSignIn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.performUserLogin();
            }
        });
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_login, "field 'progressBar'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.tv_forgot_password, "method 'launchForgotPassword'");
        viewForgotPassword = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.launchForgotPassword();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_choose_plan, "method 'launchChoosePlanActivity'");
        viewChoosePlan = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.launchChoosePlanActivity();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sign_up, "method 'launchSignUpActivity'");
        viewSignUp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.launchSignUpActivity();
            }
        });
    }

    @Override
    public void unbind() {
        SignInActivity target = this.target;
        // The target is nulled before anything else, so a second unbind reaches this check and
        // throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etEmailAddress = null;
        target.etPassword = null;
        target.passwordToggle = null;
        target.btnSignIn = null;
        target.progressBar = null;

        // Removing the listeners drops the views' references to the anonymous listeners, which
        // hold the activity.
        viewTogglePassword.setOnClickListener(null);
        viewTogglePassword = null;
        viewSignIn.setOnClickListener(null);
        viewSignIn = null;
        viewForgotPassword.setOnClickListener(null);
        viewForgotPassword = null;
        viewChoosePlan.setOnClickListener(null);
        viewChoosePlan = null;
        viewSignUp.setOnClickListener(null);
        viewSignUp = null;
    }
}
