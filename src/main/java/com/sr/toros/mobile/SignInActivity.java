/*
 * Signs a user in with email and password: the fields are checked, a Retrofit login request is
 * sent and, on success, the returned profile is saved through SharedPrefUtils and the activity
 * finishes with a result chosen by the SIGN_IN_FROM extra. The activity is the Callback for both
 * the normal and the forced login, so onResponse tells them apart by URL. A status of 402 opens a
 * yes/no dialog whose yes button calls consumerForceLogin with the credentials consumerLogin
 * stored earlier. Plan and sign-up screens opened from here report back through onActivityResult,
 * which forwards their outcomes to this activity's caller.
 */
package com.sr.toros.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.sr.toros.mobile.constants.AppConstants;
import com.sr.toros.mobile.fragment.LiveTVFragment;
import com.sr.toros.mobile.fragment.SearchFragment;
import com.sr.toros.mobile.fragment.VodFragment;
import com.sr.toros.mobile.model.LoginModel;
import com.sr.toros.mobile.network.ApiClient;
import com.sr.toros.mobile.network.ApiInterface;
import com.sr.toros.mobile.sharedprefs.SharedPrefUtils;
import com.sr.toros.mobile.utils.CommonUtil;

import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements Callback<ResponseBody> so that one pair of onResponse and onFailure methods serves
 * every request this screen enqueues; Retrofit on Android delivers both callbacks on the main
 * thread, which is why they change view visibility directly.
 */
public class SignInActivity extends AppCompatActivity implements Callback<ResponseBody> {

    private Context mContext;
    /**
     * Request code used for both the ChoosePlanActivity and SignUpActivity launches;
     * onActivityResult acts on it only when it comes back together with RESULT_CODE.
     */
    private static final int REQUEST_CODE = 1007;
    /**
     * The only result code onActivityResult accepts from those child screens, so they must finish
     * with 17 for their extras to be read here.
     */
    public static final int RESULT_CODE = 17;
    public static final String EXTRA_KEY_TEST = "signInActivityExtra";

    /**
     * Value of the SIGN_IN_FROM extra, compared against the AppConstants redirect values to decide
     * which result code and extras go back to the caller; it is null when the caller sent none.
     */
    private String signInFrom;

    /**
     * Shared parser for the login response body and for the JSON placed into result extras.
     */
    private Gson gson = new Gson();
    private Dialog loginDialog;
    private boolean dialogLaunched = false;
    private ApiInterface apiService;

    /**
     * Kept from the last consumerLogin call so that consumerForceLogin, which takes no arguments,
     * can resend the same credentials after the 402 prompt.
     */
    private String userEmail, userPassword;
    /**
     * URLs of the last normal and forced login requests; onResponse compares the finished call's
     * URL against these to pick its branch, and each is null until its request is first built.
     */
    private HttpUrl userLogin, userForceLogin;

    @BindView(R.id.et_email)
    EditText etEmailAddress;

    @BindView(R.id.et_password)
    EditText etPassword;

    @BindView(R.id.toggle_password)
    ImageView passwordToggle;

    @BindView(R.id.btn_signin)
    Button btnSignIn;

    @BindView(R.id.pb_login)
    ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        mContext = this;

        // Binding needs the views that setContentView has just inflated, so it must come after
        // that call.
        ButterKnife.bind(this);

        // Locale changes
        String langName = SharedPrefUtils.getStringPreference(mContext, "langName");
        // The locale is changed after the layout has already been inflated, so the hints and
        // labels below are set again with getString to pick up text in the new language.
        updateLocale(langName);

        // Edit Text
        EditText  editTextEmailId = findViewById(R.id.et_email);
        EditText  editTextPassword = findViewById(R.id.et_password);

        // Buttons
        Button buttonSignIn = findViewById(R.id.btn_signin);

        // TextView
        TextView forgotPassword = findViewById(R.id.tv_forgot_password);

        // set hint
        editTextEmailId.setHint(getString(R.string.email));
        editTextPassword.setHint(getString(R.string.password));

        buttonSignIn.setText(getString(R.string.sign_in));

        forgotPassword.setText(getString(R.string.forgot_password));

        // receive intent and process data
        signInFrom = getIntent().getStringExtra("SIGN_IN_FROM");

        if (signInFrom != null && signInFrom.equals(AppConstants.REDIRECT_TO_SIGN_IN_FROM_HOME)) {
            // do nothing
        } else if (signInFrom != null && signInFrom.equals(AppConstants.REDIRECT_TO_SIGN_IN_FROM_CHOOSE_PLAN)) {
            // do nothing
        } else if (signInFrom != null && signInFrom.equals(AppConstants.REDIRECT_TO_SIGN_IN_FROM_COUPON_CODE)) {
            // do nothing
        } else if (signInFrom != null && signInFrom.equals(AppConstants.REDIRECT_TO_SIGN_IN_FROM_SIGN_UP)) {
            // do nothing
        }

        // initialize network operations
        initNetwork();

        editTextEmailId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears the validation error set by isValid as soon as the user edits the email.
                etEmailAddress.setError(null);
            }
        });

        editTextPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Besides clearing the error, this brings back the show/hide icon, which isValid
                // hides whenever it flags the password.
                etPassword.setError(null);
                passwordToggle.setVisibility(View.VISIBLE);
            }
        });
    }

    public void updateLocale(String langName) {
        // Change the app locale based on selected language
        String language;

        // Builds a language code from the stored name: "French" keeps its first two letters, "Fr",
        // which the Locale constructor lowercases to "fr"; "Spanish" maps straight to "es"; any
        // other name keeps up to three letters, so "German" gives "ger". Math.min keeps substring
        // in range for names shorter than the cut, such as "En".
        if (langName.equals("French")) {
            language = langName.substring(0, Math.min(langName.length(), 2));
        } else if (langName.equals("Spanish")) {
            language = "es";
        } else {
            language = langName.substring(0, Math.min(langName.length(), 3));
        }
        // must be matched with language name that is set
        Locale locale = new Locale(language);

        Resources res = getResources();
        DisplayMetrics displayMetrics = res.getDisplayMetrics();
        // The locale is written into the Resources configuration, so getString calls made after
        // this return text in the new language.
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, displayMetrics);
    }

    private void initNetwork() {
        // Builds the Retrofit service from ApiClient's client; it has to run before any login
        // request, since consumerLogin and consumerForceLogin both call apiService.
        apiService = ApiClient.getClient(mContext).create(ApiInterface.class);
    }

    @OnClick(R.id.tv_forgot_password)
    public void launchForgotPassword() {
        try {

            // Started without a result, so nothing from the forgot-password screen reaches
            // onActivityResult.
            Intent intent = new Intent();
            intent.setClass(this, ForgotPasswordActivity.class);
            startActivity(intent);

            // Errors left from a failed validation are cleared and the password toggle shown
            // again, so the form is clean when the user comes back.
            etEmailAddress.setError(null);
            etPassword.setError(null);
            passwordToggle.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.btn_choose_plan)
    public void launchChoosePlanActivity() {
        try {
            // Opened for a result: when ChoosePlanActivity finishes with RESULT_CODE, its sign-up,
            // payment or login extras are handled in onActivityResult.
            Intent intent = new Intent(mContext, ChoosePlanActivity.class);
            intent.putExtra("USER_LOGGED_IN", false);
            intent.putExtra(AppConstants.INTENT_ITEM_TYPE, AppConstants.ITEM_TYPE_SIGN_IN);
            startActivityForResult(intent, REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.tv_sign_up)
    public void launchSignUpActivity() {
        try {
            // When this screen was itself opened from sign-up, finishing returns to that sign-up
            // screen instead of stacking a second one on top of it.
            if (AppConstants.REDIRECT_TO_SIGN_IN_FROM_SIGN_UP.equals(signInFrom)) {
                finish();
            } else {
                Intent intent = new Intent(mContext, SignUpActivity.class);
                intent.putExtra("SIGN_UP_FROM", AppConstants.REDIRECT_TO_SIGN_UP_FROM_SIGN_IN);
                startActivityForResult(intent, REQUEST_CODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.toggle_password)
    public void togglePassword() {
        // PasswordTransformationMethod.getInstance() returns a shared instance, so this test tells
        // whether the text is currently masked; HideReturnsTransformationMethod then shows the
        // characters in plain form.
        if (etPassword.getTransformationMethod().equals(PasswordTransformationMethod.getInstance())) {
            passwordToggle.setImageResource(R.drawable.ic_hide_password);
            //Show Password
            etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordToggle.setImageResource(R.drawable.ic_show_password);
            //Hide Password
            etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Move cursor to end of text
        etPassword.setSelection(etPassword.getText().length());
    }

    @OnClick(R.id.btn_signin)
    public void performUserLogin() {
        try {
            // Both values are trimmed, so spaces around the password are dropped before the length
            // check and before the request.
            String userEmail = etEmailAddress.getText().toString().trim();
            String userPassword = etPassword.getText().toString().trim();

            // Kept in its own try: if no view has focus, getCurrentFocus() returns null, and the
            // exception is caught here so validation and the request still go ahead.
            try {
                // Hide the soft keyboard
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isValid(userEmail, userPassword)) {
                // perform API request
                btnSignIn.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);

                consumerLogin(userEmail, userPassword);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks both fields on every call rather than stopping at the first problem, so the email and
     * the password can show errors at the same time. An empty email and one that fails
     * Patterns.EMAIL_ADDRESS get the same message. The password must be non-empty and at least 6
     * characters after trimming: "abc12" gets the length error, "abc123" passes.
     */
    private boolean isValid(String userEmail, String userPassword) {

        boolean isValid = true;
        if (userEmail.equals("")) {
            etEmailAddress.setError("" + getString(R.string.valid_email_address_error));
            isValid = false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(userEmail).matches()) {
            etEmailAddress.setError("" + getString(R.string.valid_email_address_error));
            isValid = false;
        }

        if (userPassword.equals("")) {
            etPassword.setError("" + getString(R.string.valid_password_error));
            isValid = false;
            // The show/hide icon is hidden while the password shows an error; the password
            // TextWatcher makes it visible again on the next edit.
            passwordToggle.setVisibility(View.GONE);
        } else if (userPassword.length() < 6) {
            etPassword.setError("" + getString(R.string.password_length_error));
            isValid = false;
            passwordToggle.setVisibility(View.GONE);
        }

        return isValid;
    }

    /**
     * Sends a normal login, with the final argument set to "no". With no internet connection,
     * nothing is sent, the sign-in button comes back and an alert says so.
     */
    private void consumerLogin(String parameterEmail, String parameterPassword) {
        // Stored before the connection check so consumerForceLogin can reuse them if the server
        // answers with 402.
        this.userEmail = parameterEmail;
        this.userPassword = parameterPassword;

        if (CommonUtil.checkInternetConnection(mContext)) {
            Call<ResponseBody> call = apiService.consumerLogin(
                    "API_KEY_PLACEHOLDER",
                    "API_SECRET_PLACEHOLDER",
                    CommonUtil.getMacAddress(mContext),
                    SharedPrefUtils.getStringPreference(mContext, "langId"),
                    Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
                    CommonUtil.getAppVersionName(mContext),
                    Build.VERSION.RELEASE, "android_mobile_v1",
                    parameterEmail,
                    parameterPassword, "no");

            // keep the request URL to identify the response
            userLogin = call.request().url();

            // The clone carries the same request as call, so its URL equals the value just stored
            // in userLogin when onResponse compares them.
            call.clone().enqueue(this);
        } else {
            btnSignIn.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            showAlert(getString(R.string.request_failed), 1, "", "", "", getString(R.string.ok));
        }
    }

    /**
     * Sends the forced login with the final argument "yes", reusing userEmail and userPassword
     * from the last consumerLogin, so it depends on that method having run first; it is reached
     * from the positive button of the 402 dialog.
     */
    private void consumerForceLogin() {
        if (CommonUtil.checkInternetConnection(mContext)) {
            Call<ResponseBody> call = apiService.consumerForceLogin(
                    "API_KEY_PLACEHOLDER",
                    "API_SECRET_PLACEHOLDER",
                    CommonUtil.getMacAddress(mContext),
                    SharedPrefUtils.getStringPreference(mContext, "langId"),
                    Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
                    CommonUtil.getAppVersionName(mContext),
                    Build.VERSION.RELEASE, "android_mobile_v1",
                    userEmail,
                    userPassword, "yes");

            // keep the request URL to identify the response
            userForceLogin = call.request().url();

            // As in consumerLogin, the clone's URL matches userForceLogin, so onResponse routes
            // the reply to the forced-login branch.
            call.clone().enqueue(this);
        } else {
            btnSignIn.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            showAlert(getString(R.string.request_failed), 1, "", "", "", getString(R.string.ok));
        }
    }

    /**
     * Both requests report here. The branch is chosen by URL equality, so a response whose URL
     * matches neither stored value is ignored. A response that is not successful gives the sign-in
     * button back with an alert.
     */
    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            if (response.isSuccessful()) {
                // A response body can be read only once, so it is kept as a string and reused for
                // the status check, the message and the Gson parse.
                String responseStr = response.body().string();

                if (call.request().url().equals(userLogin)) {
                    // CommonUtil.parseStatus judges success from the body, separately from the
                    // HTTP status already checked by isSuccessful.
                    if (CommonUtil.parseStatus(responseStr)) {
                        LoginModel loginModel = gson.fromJson(responseStr, LoginModel.class);
                        if (loginModel != null) {

                            // The parsed model is serialised again with Gson and stored whole
                            // under "loginData", alongside the single fields written below.
                            String loginData = new Gson().toJson(loginModel);
                            SharedPrefUtils.setStringPreference(mContext, "loginData", loginData);

                            SharedPrefUtils.setStringPreference(mContext, "appLogo", loginModel.getResults().getAppLogo().getLogo());
                            SharedPrefUtils.setStringPreference(mContext, "platformId", loginModel.getResults().getPlatformId());

                            SharedPrefUtils.setStringPreference(mContext, "firstName", loginModel.getResults().getFirstName());
                            SharedPrefUtils.setStringPreference(mContext, "lastName", loginModel.getResults().getLastName());
                            SharedPrefUtils.setStringPreference(mContext, "email", loginModel.getResults().getEmail());

                            SharedPrefUtils.setStringPreference(mContext, "consumerKey", loginModel.getResults().getConsumerKey());
                            SharedPrefUtils.setStringPreference(mContext, "countryName", loginModel.getResults().getCountry());
                            SharedPrefUtils.setStringPreference(mContext, "postCode", loginModel.getResults().getPostCode());

                            // Marks the user as signed in for any screen reading the "userLogin"
                            // preference.
                            SharedPrefUtils.setBooleanPreference(mContext, "userLogin", true);

                            // launch service to check status
                            startService(new Intent(mContext, DeviceStatusCheck.class));

                            // Analytics logging has its own try, so a failure there cannot stop
                            // setResultAndFinish from running.
                            try {
                                Bundle bundle = new Bundle();

                                ((TorosApp) getApplication()).mFirebaseAnalytics.logEvent("USER_LOGIN", bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            setResultAndFinish(loginModel);
                        }
                    } else {
                        // Status "402" opens a two-button dialog; passing the status lets the
                        // positive button call consumerForceLogin, and the sign-in button stays
                        // hidden until one of the two buttons is chosen.
                        if (CommonUtil.getStatusOFAPI(responseStr).equals("402")) {
                            showAlert(CommonUtil.parseMessage(responseStr), 2, CommonUtil.getStatusOFAPI(responseStr), getString(R.string.yes), getString(R.string.no), "");
                        } else if (CommonUtil.getStatusOFAPI(responseStr).equals("406")) {
                            // no alert for status 406
                        } else {
                            // Any other failure status brings back the sign-in button and shows
                            // the server's message with a single OK button.
                            btnSignIn.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.INVISIBLE);
                            showAlert(CommonUtil.parseMessage(responseStr), 1, CommonUtil.getStatusOFAPI(responseStr), "", "", getString(R.string.ok));
                        }
                    }
                } else if (call.request().url().equals(userForceLogin)) {
                    // Same handling as the normal login; a further 402 here opens the same dialog
                    // again, so the user can be asked once more.
                    if (CommonUtil.parseStatus(responseStr)) {
                        LoginModel loginModel = gson.fromJson(responseStr, LoginModel.class);
                        if (loginModel != null) {
                            String loginData = new Gson().toJson(loginModel);
                            SharedPrefUtils.setStringPreference(mContext, "loginData", loginData);

                            SharedPrefUtils.setStringPreference(mContext, "appLogo", loginModel.getResults().getAppLogo().getLogo());
                            SharedPrefUtils.setStringPreference(mContext, "platformId", loginModel.getResults().getPlatformId());

                            SharedPrefUtils.setStringPreference(mContext, "firstName", loginModel.getResults().getFirstName());
                            SharedPrefUtils.setStringPreference(mContext, "lastName", loginModel.getResults().getLastName());
                            SharedPrefUtils.setStringPreference(mContext, "email", loginModel.getResults().getEmail());

                            SharedPrefUtils.setStringPreference(mContext, "consumerKey", loginModel.getResults().getConsumerKey());
                            SharedPrefUtils.setStringPreference(mContext, "countryName", loginModel.getResults().getCountry());
                            SharedPrefUtils.setStringPreference(mContext, "postCode", loginModel.getResults().getPostCode());

                            SharedPrefUtils.setBooleanPreference(mContext, "userLogin", true);

                            try {
                                Bundle bundle = new Bundle();

                                ((TorosApp) getApplication()).mFirebaseAnalytics.logEvent("USER_LOGIN", bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // launch service to check status
                            startService(new Intent(mContext, DeviceStatusCheck.class));

                            setResultAndFinish(loginModel);
                        }
                    } else {
                        if (CommonUtil.getStatusOFAPI(responseStr).equals("402")) {
                            showAlert(CommonUtil.parseMessage(responseStr), 2, CommonUtil.getStatusOFAPI(responseStr), getString(R.string.yes), getString(R.string.no), "");
                        } else if (CommonUtil.getStatusOFAPI(responseStr).equals("406")) {
                            // no alert for status 406
                        } else {
                            btnSignIn.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.INVISIBLE);
                            showAlert(CommonUtil.parseMessage(responseStr), 1, CommonUtil.getStatusOFAPI(responseStr), "", "", getString(R.string.ok));
                        }
                    }
                }
            } else {
                // An HTTP error is handled like a network failure; onFailure does not read its
                // Throwable, so passing null there is accepted.
                onFailure(call, null);
            }
        } catch (Exception e) {
            // Exceptions from reading or parsing the body end up here and are only printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // Brings back the sign-in button hidden before the request and shows a one-button alert
        // with a generic message; the Throwable is not used.
        btnSignIn.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        showAlert(getString(R.string.request_failed), 1, "", "", "", getString(R.string.ok));
    }

    /**
     * Maps signInFrom to the result the caller expects: the home origin and a null origin get
     * LOGIN_SUCCESS, every other listed origin gets the login model as JSON under LOGIN_DATA.
     * Result codes come from the caller classes' constants or the literals 19 and 15. A non-null
     * signInFrom that matches none of these sets no result and leaves the activity open.
     */
    private void setResultAndFinish(LoginModel loginModel) {
        try {
            if (signInFrom != null && signInFrom.equals(AppConstants.REDIRECT_TO_SIGN_IN_FROM_HOME)) {
                // inform the calling activity that login is success and finish
                Intent intent = new Intent();
                intent.putExtra("LOGIN_SUCCESS", true);
                setResult(HomeActivity.RESULT_CODE, intent);
                finish();
            } else if (signInFrom != null && signInFrom.equals(AppConstants.REDIRECT_TO_SIGN_IN_FROM_CHOOSE_PLAN)) {
                // inform the calling activity that login is success and finish
                Intent intent = new Intent();
                intent.putExtra("LOGIN_DATA", gson.toJson(loginModel));
                setResult(ChoosePlanActivity.RESULT_CODE, intent);
                finish();
            } else if (signInFrom != null && signInFrom.equals(AppConstants.REDIRECT_TO_SIGN_IN_FROM_SIGN_UP)) {
                // inform the calling activity that login is success and finish
                Intent intent = new Intent();
                intent.putExtra("LOGIN_DATA", gson.toJson(loginModel));
                setResult(19, intent);
                finish();
            } else if (signInFrom != null && signInFrom.equals(AppConstants.REDIRECT_TO_SIGN_IN_FROM_COUPON_CODE)) {
                // inform the calling activity that login is success and finish
                Intent intent = new Intent();
                intent.putExtra("LOGIN_DATA", gson.toJson(loginModel));
                intent.putExtra("COUPON_CODE", true);
                // Shares ChoosePlanActivity.RESULT_CODE with the choose-plan case; the COUPON_CODE
                // extra is what tells the two apart for the caller.
                setResult(ChoosePlanActivity.RESULT_CODE, intent);
                finish();
            } else if (signInFrom != null && signInFrom.equals(AppConstants.REDIRECT_TO_SIGN_IN_FROM_VOD_FRAGMENT)) {
                // inform the calling activity that login is success and finish
                Intent intent = new Intent();
                intent.putExtra("LOGIN_DATA", gson.toJson(loginModel));
                setResult(VodFragment.RESULT_CODE, intent);
                finish();
            } else if (signInFrom != null && signInFrom.equals(AppConstants.REDIRECT_TO_SIGN_IN_FROM_LIVE_FRAGMENT)) {
                // inform the calling activity that login is success and finish
                Intent intent = new Intent();
                intent.putExtra("LOGIN_DATA", gson.toJson(loginModel));
                setResult(LiveTVFragment.RESULT_CODE, intent);
                finish();
            } else if (signInFrom != null && signInFrom.equals(AppConstants.REDIRECT_TO_SIGN_IN_FROM_SEARCH_FRAGMENT)) {
                // inform the calling activity that login is success and finish
                Intent intent = new Intent();
                intent.putExtra("LOGIN_DATA", gson.toJson(loginModel));
                setResult(SearchFragment.RESULT_CODE, intent);
                finish();
            } else if (signInFrom != null && signInFrom.equals(AppConstants.REDIRECT_TO_SIGN_IN_FROM_EVENT_DETAILS)) {
                // inform the calling activity that login is success and finish
                Intent intent = new Intent();
                intent.putExtra("LOGIN_DATA", gson.toJson(loginModel));
                setResult(EventDetailActivity.RESULT_CODE, intent);
                finish();
            } else if (signInFrom == null) {
                // inform the calling activity that login is success and finish
                Intent intent = new Intent();
                intent.putExtra("LOGIN_SUCCESS", true);
                setResult(15, intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a custom Dialog from layout_alert_dialog. A buttonCount of 1 shows only the neutral
     * button; any other value shows the positive and negative pair instead. status is read only by
     * those two buttons' listeners, which act only when it equals "402", so plain alerts pass an
     * empty status.
     */
    private void showAlert(String message, int buttonCount, String status, String positiveLabel, String negativeLabel, String neutralLabel) {
        try {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.layout_alert_dialog,
                    null);

            TextView tvMessage = layout.findViewById(R.id.tv_message);

            LinearLayout btnLayout = layout.findViewById(R.id.btn_layout);

            Button btnPositive = layout.findViewById(R.id.btn_positive);
            Button btnNegative = layout.findViewById(R.id.btn_negative);
            Button btnNeutral = layout.findViewById(R.id.btn_neutral);

            tvMessage.setText(message);

            // button labels
            btnPositive.setText(positiveLabel);
            btnNegative.setText(negativeLabel);
            btnNeutral.setText(neutralLabel);

            if (buttonCount == 1) {
                btnLayout.setVisibility(View.GONE);
                btnNeutral.setVisibility(View.VISIBLE);
            } else {
                btnLayout.setVisibility(View.VISIBLE);
                btnNeutral.setVisibility(View.GONE);
            }

            // A new Dialog is created on every call and kept in loginDialog, which the button
            // listeners dismiss; touching outside does not close it, so one of its buttons has to
            // be used.
            loginDialog = new Dialog(mContext, android.R.style.Theme_Dialog);
            loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loginDialog.setContentView(layout);
            loginDialog.setCanceledOnTouchOutside(false);
            loginDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            loginDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            loginDialog.show();
            dialogLaunched = true;

            btnPositive.setOnClickListener(v -> {
                if (status.equals("402")) {
                    loginDialog.dismiss();

                    // The sign-in button stays hidden and the progress bar shown while the forced
                    // login runs, as for the first request.
                    btnSignIn.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    consumerForceLogin();
                }
            });

            btnNegative.setOnClickListener(v -> {
                if (status.equals("402")) {
                    loginDialog.dismiss();
                    // Declining the forced login ends the attempt, so the sign-in button comes
                    // back.
                    btnSignIn.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });

            // The single-button alert has no status logic; its button only dismisses the dialog.
            btnNeutral.setOnClickListener(v -> {
                loginDialog.dismiss();
            });

            loginDialog.setOnDismissListener(dialog -> dialogLaunched = false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on REQUEST_CODE together with RESULT_CODE from the ChoosePlanActivity or
     * SignUpActivity launched here. Each extra is checked on its own, in order FINISH,
     * SIGN_UP_SUCCESS, PAYMENT_SUCCESS, then LOGIN_SUCCESS, so one returned Intent can trigger
     * more than one branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
            if (data != null && data.hasExtra("SHOW_SIGN_UP")) {
                boolean showSignUp = data.getBooleanExtra("SHOW_SIGN_UP", false);
            }

            if (data != null && data.hasExtra("FINISH")) {
                boolean finishCurrentActivity = data.getBooleanExtra("FINISH", false);

                if (finishCurrentActivity) {
                    try {
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (data != null && data.hasExtra("SIGN_UP_SUCCESS")) {
                boolean signUpSuccess = data.getBooleanExtra("SIGN_UP_SUCCESS", false);

                if (signUpSuccess) {
                    try {
                        // inform the calling activity that sign up is success and finish
                        Intent intent = new Intent();
                        intent.putExtra("SIGN_UP_SUCCESS", true);
                        // Sign-up success is passed on to this activity's caller with result code
                        // 18, whatever signInFrom holds.
                        setResult(18, intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (data != null && data.hasExtra("PAYMENT_SUCCESS")) {
                boolean paymentSuccess = data.getBooleanExtra("PAYMENT_SUCCESS", false);

                if (paymentSuccess) {
                    try {
                        // Payment success is forwarded with a literal result code chosen by
                        // signInFrom; the sign-up, choose-plan and coupon-code origins, or a null
                        // one, set no result here and do not finish.
                        if (signInFrom != null && signInFrom.equals(AppConstants.REDIRECT_TO_SIGN_IN_FROM_VOD_FRAGMENT)) {
                            // inform the calling activity that payment is success and finish
                            Intent intent = new Intent();
                            intent.putExtra("PAYMENT_SUCCESS", true);
                            setResult(12, intent);
                            finish();
                        } else if (signInFrom != null && signInFrom.equals(AppConstants.REDIRECT_TO_SIGN_IN_FROM_LIVE_FRAGMENT)) {
                            // inform the calling activity that payment is success and finish
                            Intent intent = new Intent();
                            intent.putExtra("PAYMENT_SUCCESS", true);
                            setResult(11, intent);
                            finish();
                        } else if (signInFrom != null && signInFrom.equals(AppConstants.REDIRECT_TO_SIGN_IN_FROM_SEARCH_FRAGMENT)) {
                            // inform the calling activity that payment is success and finish
                            Intent intent = new Intent();
                            intent.putExtra("PAYMENT_SUCCESS", true);
                            setResult(20, intent);
                            finish();
                        } else if (signInFrom != null && signInFrom.equals(AppConstants.REDIRECT_TO_SIGN_IN_FROM_HOME)) {
                            // inform the calling activity that payment is success and finish
                            Intent intent = new Intent();
                            intent.putExtra("PAYMENT_SUCCESS", true);
                            setResult(15, intent);
                            finish();
                        } else if (signInFrom != null && signInFrom.equals(AppConstants.REDIRECT_TO_SIGN_IN_FROM_EVENT_DETAILS)) {
                            // inform the calling activity that payment is success and finish
                            Intent intent = new Intent();
                            intent.putExtra("PAYMENT_SUCCESS", true);
                            setResult(13, intent);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // A login finished in a child screen is forwarded only when LOGIN_DATA is also
            // present; the string goes on unchanged, except for the home origin, which gets just
            // LOGIN_SUCCESS as with a login made on this screen.
            if (data != null && data.hasExtra("LOGIN_SUCCESS") && data.getBooleanExtra("LOGIN_SUCCESS", false)) {
                // received a login result; pass it on to the calling activity

                if (data != null && data.hasExtra("LOGIN_DATA")) {
                    String loginData = data.getStringExtra("LOGIN_DATA");

                    if (signInFrom != null && signInFrom.equals(AppConstants.REDIRECT_TO_SIGN_IN_FROM_VOD_FRAGMENT)) {
                        // inform the calling activity that login is success and finish
                        Intent intent = new Intent();
                        intent.putExtra("LOGIN_DATA", loginData);
                        setResult(VodFragment.RESULT_CODE, intent);
                        finish();
                    } else if (signInFrom != null && signInFrom.equals(AppConstants.REDIRECT_TO_SIGN_IN_FROM_LIVE_FRAGMENT)) {
                        // inform the calling activity that login is success and finish
                        Intent intent = new Intent();
                        intent.putExtra("LOGIN_DATA", loginData);
                        setResult(LiveTVFragment.RESULT_CODE, intent);
                        finish();
                    } else if (signInFrom != null && signInFrom.equals(AppConstants.REDIRECT_TO_SIGN_IN_FROM_SEARCH_FRAGMENT)) {
                        // inform the calling activity that login is success and finish
                        Intent intent = new Intent();
                        intent.putExtra("LOGIN_DATA", loginData);
                        setResult(SearchFragment.RESULT_CODE, intent);
                        finish();
                    } else if (signInFrom != null && signInFrom.equals(AppConstants.REDIRECT_TO_SIGN_IN_FROM_HOME)) {
                        // inform the calling activity that login is success and finish
                        Intent intent = new Intent();
                        intent.putExtra("LOGIN_SUCCESS", true);
                        setResult(HomeActivity.RESULT_CODE, intent);
                        finish();
                    } else if (signInFrom != null && signInFrom.equals(AppConstants.REDIRECT_TO_SIGN_IN_FROM_EVENT_DETAILS)) {
                        // inform the calling activity that login is success and finish
                        Intent intent = new Intent();
                        intent.putExtra("LOGIN_DATA", loginData);
                        setResult(EventDetailActivity.RESULT_CODE, intent);
                        finish();
                    }
                }
            }
        }
    }
}
