/*
 * Builds the sign-up form, loads the country list at start and sends the registration once the
 * form validates. Both requests go through the same Callback, and onResponse tells them apart by
 * comparing the response's request URL with the URL recorded in getCountryNames or registration
 * when each call was made. A successful registration writes the profile to shared preferences and
 * ends the screen with a result. The sign-in link either returns to the sign-in screen or opens it
 * and relays its login in onActivityResult.
 */
package com.sr.toros.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sr.toros.mobile.adapter.CountryAdapter;
import com.sr.toros.mobile.constants.AppConstants;
import com.sr.toros.mobile.listener.CountrySelectListener;
import com.sr.toros.mobile.model.CountriesModel;
import com.sr.toros.mobile.model.LoginModel;
import com.sr.toros.mobile.network.ApiClient;
import com.sr.toros.mobile.network.ApiInterface;
import com.sr.toros.mobile.sharedprefs.SharedPrefUtils;
import com.sr.toros.mobile.utils.CommonUtil;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-up screen: name, email, post code and a country from getCountryNames. consumerRegistration
 * signs the new consumer in (the server sends the password by email), the profile is stored as
 * sign-in stores it, and the screen finishes with the result its "SIGN_UP_FROM" origin expects:
 * 17 to SignInActivity, 18 to ChoosePlanActivity (plus "COUPON_CODE" from the coupon path).
 */
public class SignUpActivity extends AppCompatActivity implements Callback<ResponseBody>, CountrySelectListener {

    private Context mContext;
    /**
     * Request code of the sign-in opened from this screen; it answers with SIGN_IN_RESULT_CODE.
     */
    private static final int REQUEST_CODE = 1009;
    /**
     * Result code that onActivityResult accepts from the sign-in it started; any other code is
     * ignored.
     */
    private static final int SIGN_IN_RESULT_CODE = 19;

    /**
     * Origin passed in the intent; it picks what launchSignIn does and which result
     * setResultAndFinish and onActivityResult return. It is null when the extra is absent.
     */
    private String signUpFrom;
    /**
     * Null until a row of the country list is picked, and while null it blocks sign-up in
     * performSignUp.
     */
    private String selectedCountry;
    private ApiInterface apiService;
    /**
     * URLs of the last country and registration requests; registration stays null until a sign-up
     * is sent, so it matches no response before that.
     */
    private HttpUrl getCountryNames, registration;

    private EditText etFirstName, etLastName, etEmail, etPostCode;
    private TextView tvCountry;
    private RecyclerView rvCountries;
    private Button btnSignUp;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // Set before any use below, since the helpers, the layout manager and the client all take
        // it.
        mContext = this;

        signUpFrom = getIntent().getStringExtra("SIGN_UP_FROM");

        etFirstName = findViewById(R.id.et_first_name);
        etLastName = findViewById(R.id.et_last_name);
        etEmail = findViewById(R.id.et_sign_up_email);
        etPostCode = findViewById(R.id.et_post_code);
        tvCountry = findViewById(R.id.tv_country);
        rvCountries = findViewById(R.id.rv_countries);
        btnSignUp = findViewById(R.id.btn_sign_up);
        progressBar = findViewById(R.id.pb_sign_up);

        rvCountries.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvCountries.setNestedScrollingEnabled(false);

        // The country list opens under its field once the countries are loaded
        tvCountry.setOnClickListener(v -> {
            if (rvCountries.getAdapter() != null) {
                // Each tap flips the list between visible and gone; picking a country hides it
                // again.
                rvCountries.setVisibility(rvCountries.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        btnSignUp.setOnClickListener(v -> performSignUp());
        findViewById(R.id.tv_sign_in).setOnClickListener(v -> launchSignIn());

        // The client must exist before getCountries, which uses it at once.
        apiService = ApiClient.getClient(mContext).create(ApiInterface.class);
        getCountries();
    }

    private void getCountries() {
        if (CommonUtil.checkInternetConnection(mContext)) {
            // When checkInternetConnection returns false no request is sent, and the country list
            // keeps no adapter.
            Call<ResponseBody> call = apiService.getCountryNames("API_KEY_PLACEHOLDER", "API_SECRET_PLACEHOLDER", CommonUtil.getPlatformId(mContext),
                    SharedPrefUtils.getStringPreference(mContext, "langId"), CommonUtil.getMacAddress(mContext),
                    Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
                    CommonUtil.getAppVersionName(mContext), Build.VERSION.RELEASE);
            // The URL is recorded before the call is enqueued, so it is in place when onResponse
            // compares against it; the enqueued clone has the same request URL.
            getCountryNames = call.request().url();
            call.clone().enqueue(this);
        }
    }

    @Override
    public void onCountryItemSelected(View view, CountriesModel.CountryItem countryItem, int position) {
        selectedCountry = countryItem.getCountryName();
        tvCountry.setText(selectedCountry);
        // Clears the error that performSignUp may have set for a missing country.
        tvCountry.setError(null);
        rvCountries.setVisibility(View.GONE);
    }

    /**
     * When sign-in opened this screen, going back to it is enough; otherwise sign-in opens with the
     * sign-up origin and its login is passed on in onActivityResult.
     */
    private void launchSignIn() {
        // Only the sign-in origin simply finishes here; every other origin, null included, opens a
        // new sign-in.
        if (AppConstants.REDIRECT_TO_SIGN_UP_FROM_SIGN_IN.equals(signUpFrom)) {
            finish();
        } else {
            Intent intent = new Intent(mContext, SignInActivity.class);
            intent.putExtra("SIGN_IN_FROM", AppConstants.REDIRECT_TO_SIGN_IN_FROM_SIGN_UP);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    private void performSignUp() {
        String firstName = etFirstName.getText().toString().trim();
        String lastName = etLastName.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        String postCode = etPostCode.getText().toString().trim();

        // Every check runs even after one fails, so all invalid fields show their errors at once.
        boolean isValid = true;
        if (firstName.isEmpty()) {
            etFirstName.setError(getString(R.string.first_name_error));
            isValid = false;
        }
        if (lastName.isEmpty()) {
            etLastName.setError(getString(R.string.last_name_error));
            isValid = false;
        }
        // An empty email fails this pattern, so it needs no separate empty check.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            etEmail.setError(getString(R.string.valid_email_address_error));
            isValid = false;
        }
        if (postCode.isEmpty()) {
            etPostCode.setError(getString(R.string.post_code_error));
            isValid = false;
        }
        if (selectedCountry == null) {
            tvCountry.setError(getString(R.string.select_country));
            isValid = false;
        }

        // When a field is invalid or there is no connection, nothing is sent and the button stays
        // visible.
        if (isValid && CommonUtil.checkInternetConnection(mContext)) {
            // The button is hidden while the request runs so it cannot be pressed again;
            // onResponse restores it when the registration answers.
            btnSignUp.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            Call<ResponseBody> call = apiService.consumerRegistration("API_KEY_PLACEHOLDER", "API_SECRET_PLACEHOLDER",
                    CommonUtil.getPlatformId(mContext), CommonUtil.getMacAddress(mContext), SharedPrefUtils.getStringPreference(mContext, "langId"),
                    Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
                    CommonUtil.getAppVersionName(mContext), Build.VERSION.RELEASE,
                    email, selectedCountry, firstName, lastName, postCode, "android_mobile_v1", selectedCountry);
            registration = call.request().url();
            call.clone().enqueue(this);
        }
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            if (response.isSuccessful()) {
                // The body can be read only once, so its text is kept and every parse below works
                // on the string.
                String responseStr = response.body().string();

                // A response whose URL matches neither recorded request is ignored.
                if (call.request().url().equals(getCountryNames)) {
                    if (CommonUtil.parseStatus(responseStr)) {
                        CountriesModel countriesModel = new Gson().fromJson(responseStr, CountriesModel.class);
                        // Setting the adapter is what enables the country field's tap toggle; a
                        // failed status leaves the list without an adapter.
                        rvCountries.setAdapter(new CountryAdapter(mContext, countriesModel.getCountryItems(),
                                getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, this));
                    }
                } else if (call.request().url().equals(registration)) {
                    // Restored before the status check, so the form can be sent again after a
                    // failed registration.
                    btnSignUp.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    // The server's message tells where the password was sent, or what failed
                    CommonUtil.showToast(CommonUtil.parseMessage(responseStr), mContext);
                    if (CommonUtil.parseStatus(responseStr)) {
                        LoginModel loginModel = new Gson().fromJson(responseStr, LoginModel.class);
                        // If storing throws, for example on a missing part of the results, the
                        // catch below skips setResultAndFinish and the screen stays open.
                        storeLogin(loginModel);
                        setResultAndFinish();
                    }
                }
            }
        } catch (Exception e) {
            // Errors from reading or parsing are only logged.
            e.printStackTrace();
        }
    }

    /**
     * The signed-in state, stored under the same keys as SignInActivity stores it.
     */
    private void storeLogin(LoginModel loginModel) {
        // The full model is kept as JSON under loginData, besides the separate fields below.
        SharedPrefUtils.setStringPreference(mContext, "loginData", new Gson().toJson(loginModel));
        SharedPrefUtils.setStringPreference(mContext, "appLogo", loginModel.getResults().getAppLogo().getLogo());
        SharedPrefUtils.setStringPreference(mContext, "platformId", loginModel.getResults().getPlatformId());
        SharedPrefUtils.setStringPreference(mContext, "firstName", loginModel.getResults().getFirstName());
        SharedPrefUtils.setStringPreference(mContext, "lastName", loginModel.getResults().getLastName());
        SharedPrefUtils.setStringPreference(mContext, "email", loginModel.getResults().getEmail());
        SharedPrefUtils.setStringPreference(mContext, "consumerKey", loginModel.getResults().getConsumerKey());
        SharedPrefUtils.setStringPreference(mContext, "countryName", loginModel.getResults().getCountry());
        SharedPrefUtils.setStringPreference(mContext, "postCode", loginModel.getResults().getPostCode());
        // userLogin is written after every profile field, and the service is started only once
        // they are all stored.
        SharedPrefUtils.setBooleanPreference(mContext, "userLogin", true);

        startService(new Intent(mContext, DeviceStatusCheck.class));
    }

    private void setResultAndFinish() {
        Intent intent = new Intent();
        intent.putExtra("SIGN_UP_SUCCESS", true);
        // One of the three origins sets a result; any other value, null included, finishes without
        // one, so the caller gets RESULT_CANCELED.
        if (AppConstants.REDIRECT_TO_SIGN_UP_FROM_SIGN_IN.equals(signUpFrom)) {
            setResult(SignInActivity.RESULT_CODE, intent);
        } else if (AppConstants.REDIRECT_TO_SIGN_UP_FROM_CHOOSE_PLAN.equals(signUpFrom)) {
            setResult(ChoosePlanActivity.RESULT_CODE, intent);
        } else if (AppConstants.REDIRECT_TO_SIGN_UP_FROM_COUPON_CODE.equals(signUpFrom)) {
            intent.putExtra("COUPON_CODE", true);
            setResult(ChoosePlanActivity.RESULT_CODE, intent);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A login made on the sign-in screen opened from here goes to the plan screen as its own
        if (requestCode == REQUEST_CODE && resultCode == SIGN_IN_RESULT_CODE && data != null && data.hasExtra("LOGIN_DATA")) {
            // Reached only when all four conditions hold; a cancelled sign-in or one without
            // LOGIN_DATA leaves this screen open.
            Intent intent = new Intent();
            intent.putExtra("LOGIN_DATA", data.getStringExtra("LOGIN_DATA"));
            if (AppConstants.REDIRECT_TO_SIGN_UP_FROM_COUPON_CODE.equals(signUpFrom)) {
                intent.putExtra("COUPON_CODE", true);
            }
            // The plan result is used whatever the origin, because launchSignIn opens a sign-in
            // from here only for origins other than sign-in.
            setResult(ChoosePlanActivity.RESULT_CODE, intent);
            finish();
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {

    }
}
