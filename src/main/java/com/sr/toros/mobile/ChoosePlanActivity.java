/*
 * Shows subscription plans, applies coupon codes and takes payment, then returns a result to the
 * screen that opened it. onCreate reads the item to be played from the intent extras and asks the
 * server for countries. The first country's name is saved in preferences and used to request
 * plans, which fill a list whose taps arrive in onPlanSelected. This activity is the Retrofit
 * callback for every request, and onResponse routes each reply by comparing its request URL with
 * the URL saved in a field when the call was built. Continue opens sign-in or sign-up, claims a
 * free-days coupon, or runs a card payment through the TPVV library, whose success is posted to
 * the server before the player opens or a result code is set. Sign-in and sign-up results return
 * through onActivityResult, which resumes a pending coupon lookup or payment.
 */
package com.sr.toros.mobile;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.lorlavan.tpvvinapplibrary.ErrorResponse;
import com.lorlavan.tpvvinapplibrary.IPaymentResult;
import com.lorlavan.tpvvinapplibrary.ResultResponse;
import com.lorlavan.tpvvinapplibrary.TPVV;
import com.lorlavan.tpvvinapplibrary.TPVVConfiguration;
import com.sr.toros.mobile.adapter.SubscriptionPlanAdapter;
import com.sr.toros.mobile.constants.AppConstants;
import com.sr.toros.mobile.listener.PlanSelectListener;
import com.sr.toros.mobile.model.CountriesModel;
import com.sr.toros.mobile.model.EpgProgramModel;
import com.sr.toros.mobile.model.EventDetailModel;
import com.sr.toros.mobile.model.LoginModel;
import com.sr.toros.mobile.model.PromoCodeModel;
import com.sr.toros.mobile.model.SeriesDetailModel;
import com.sr.toros.mobile.model.SubscriptionPlanModel;
import com.sr.toros.mobile.model.VodItemModel;
import com.sr.toros.mobile.model.VodModel;
import com.sr.toros.mobile.network.ApiClient;
import com.sr.toros.mobile.network.ApiInterface;
import com.sr.toros.mobile.sharedprefs.SharedPrefUtils;
import com.sr.toros.mobile.utils.CommonUtil;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;


import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the Callback for every request it enqueues and as the PlanSelectListener handed to the
 * plan adapter, so network replies and plan taps all arrive at the methods below on the main
 * thread.
 */
public class ChoosePlanActivity extends AppCompatActivity implements Callback<ResponseBody>,
        PlanSelectListener {

    /**
     * Set in onCreate before initNetwork and every request helper read it, so none of them may run
     * earlier.
     */
    private Context mContext;
    /**
     * One Gson instance parses the intent item JSON, the login data and all server replies that
     * map to models.
     */
    private Gson gson = new Gson();
    public static final String EXTRA_KEY_TEST = "choosePlanActivityExtra";
    /**
     * Result code that onActivityResult requires from the sign-in and sign-up screens; results
     * with any other code are ignored.
     */
    public static final int RESULT_CODE = 18;
    private int selectedPlan;
    /**
     * True while the dialog from showAlert is on screen; its dismiss listener sets it back to
     * false.
     */
    private boolean dialogLaunched = false;
    /**
     * Cleared by showNoPlansLayout; onBackPressed then finishes without setting a result.
     */
    private boolean plansAvailable = true;
    /**
     * Set when sign-in is opened from the login button, so onActivityResult records the login
     * without starting a payment; that handler clears it when the result arrives.
     */
    private boolean loginBtnClicked = false;
    /**
     * Set, together with loginSuccess, after a sign-up or login returns without an active
     * subscription; onBackPressed reads both.
     */
    private boolean signUpSuccess = false;
    private boolean loginSuccess = false;
    /**
     * Playback fields are filled from the intent item in onCreate and passed to PlayerActivity
     * after a purchase or sign-in. They stay null for item types the switch has no case for.
     */
    String playbackUrl;
    String videoKey;
    String bumperUrl;
    String drmProxyUrl;
    private boolean drmEnabled = false;
    String playbackItemType;
    String playbackItemName;
    /**
     * Null until a plan is tapped; onContinueBtnClicked refuses to go on while it is null.
     */
    private String planId = null;
    private String planPrice = null;
    /**
     * Request code for every sign-in and sign-up launch; onActivityResult handles only this code.
     */
    private static final int REQUEST_CODE = 1008;
    /**
     * Seeded from the intent in onCreate, then overwritten from the userLogin preference in
     * onResume and after each sign-in or sign-up result.
     */
    private boolean isUserLoggedIn = false;
    String epgId;
    /**
     * Holds the most recent alert from showAlert; each call replaces it.
     */
    private Dialog dialog;
    /**
     * Last plan tapped. makePayment, postFreeSubscription and both payment posts read it without a
     * null check, and the discount display skips its total while it is null.
     */
    SubscriptionPlanModel.PlanItem selectedPlanItem;
    private ApiInterface apiService;
    /**
     * URL of the last request built for each endpoint. onResponse matches replies against these,
     * so each must be saved before its call is enqueued. A field still null matches no reply, and
     * routing depends on the endpoints having distinct URLs.
     */
    private HttpUrl getPlans;
    private HttpUrl getCountries;
    private HttpUrl postPaymentSuccess;
    private HttpUrl postPaymentRequest;
    private HttpUrl postFreeSubscription;
    private HttpUrl getPromoCode;
    String selectedCountry = null;
    String selectedCountryId = null;
    /**
     * Plan list from the last successful plans reply, also handed to the adapter.
     */
    List<SubscriptionPlanModel.PlanItem> plans;
    Intent intent;
    String loginDataString;
    /**
     * Trimmed text of the coupon box at the last Apply; it is sent to the server only while
     * couponType is non-null.
     */
    private String couponCode = "";
    /**
     * Null means no coupon has been accepted. Otherwise it holds the code type from the promo
     * reply, which the code compares with freeDays, discount and discountWithFreeDays.
     */
    private String couponType = null;
    /**
     * Percentage taken off the plan price; for example, 20 turns 10.00 into 8.00.
     */
    private int couponDiscount = 0;
    /**
     * Days of free access from the promo reply, sent with postFreeSubscription.
     */
    private int couponFreeDays = 0;
    /**
     * Kept so a new choose-a-plan toast cancels the previous one instead of queuing behind it.
     */
    Toast toast;
    @BindView(R.id.plans_layout)
    CoordinatorLayout plansLayout;
    @BindView(R.id.btn_plan_continue)
    Button btnContinue;
    @BindView(R.id.loading_plans)
    RelativeLayout loading;
    @BindView(R.id.tv_message)
    TextView loadingMessage;
    @BindView(R.id.no_plans_layout)
    RelativeLayout noPlansLayout;
    @BindView(R.id.btn_login_choose_plan)
    Button btnLogin;
    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;
    @BindView(R.id.rvPlans)
    RecyclerView rvPlans;
    @BindView(R.id.et_coupon_code)
    EditText etCouponCode;
    @BindView(R.id.btn_apply_coupon_code)
    Button btnApplyCouponCode;
    /**
     * Shows coupon errors in red and coupon confirmations in green.
     */
    @BindView(R.id.tv_coupon_code_msg)
    TextView couponCodeError;
    /**
     * Created in setupRecyclerView once plans arrive, with this activity as its selection
     * listener.
     */
    SubscriptionPlanAdapter subscriptionPlanAdapter;

    /**
     * Views are bound before anything touches them, and the API service is built only after
     * mContext is set. The countries request at the end starts the chain that loads plans.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_plan);
        mContext = ChoosePlanActivity.this;
        //Bind Views
        ButterKnife.bind(this);
        initNetwork();
        String languageName = SharedPrefUtils.getStringPreference(mContext, "langName");
        updateLocale(languageName);
        ViewGroup.LayoutParams params = appBarLayout.getLayoutParams();
        // The app bar takes 35% of the display height; on a 2000 px tall screen it becomes 700 px.
        params.height = (int) (getHeight() * .35);
        appBarLayout.setLayoutParams(params);
        this.intent = getIntent();
        // The item type decides which JSON model is parsed below and, later, which player extras
        // and result code are used. It must be present, because switching on a null String throws
        // NullPointerException.
        this.playbackItemType = intent.getStringExtra(AppConstants.INTENT_ITEM_TYPE);
        // Initial login state from the caller; onResume replaces it with the stored preference
        // straight after.
        this.isUserLoggedIn = intent.getBooleanExtra("USER_LOGGED_IN", false);
        if (isUserLoggedIn) {
            btnLogin.setVisibility(View.GONE);
        } else {
            btnLogin.setVisibility(View.VISIBLE);
        }
        // Each case parses the item JSON into the model its caller sent and copies the playback
        // fields; types with no case leave those fields null.
        switch (this.playbackItemType) {
            case "itemTypeVod":
            case "itemTypeVodSearch":
                String jsonVod = getIntent().getStringExtra(AppConstants.INTENT_ITEM);
                VodModel.VodItem vodItem = gson.fromJson(jsonVod, VodModel.VodItem.class);
                playbackUrl = vodItem.getStreamingURL();
                // The DRM flag arrives as a string, and only the exact value "1" enables DRM.
                drmEnabled = vodItem.getIsDRM().equals("1");
                videoKey = vodItem.getVideoKey();
                playbackItemName = vodItem.getTitle();
                bumperUrl = vodItem.getBumperVideoURL();
                drmProxyUrl = vodItem.getDrmProxyURL();
                break;
            // The view-all model supplies only the URL and the DRM flag; name, key, bumper and
            // proxy stay null.
            case "itemTypeVodViewAll":
                String jsonVodItem = getIntent().getStringExtra(AppConstants.INTENT_ITEM);
                VodItemModel.VodItem vodItemViewAll = gson.fromJson(jsonVodItem, VodItemModel.VodItem.class);
                playbackUrl = vodItemViewAll.getStreamingURL();
                drmEnabled = vodItemViewAll.getIsDRM().equals("1");
                break;
            // Catch-up programmes play their catch-up URL without DRM, and the EPG id later
            // reaches the player as EPG_ID.
            case "itemTypeEpg":
            case "itemTypeEpgSearch":
                String jsonEpg = getIntent().getStringExtra(AppConstants.INTENT_ITEM);
                EpgProgramModel.EpgItem epgItem = gson.fromJson(jsonEpg, EpgProgramModel.EpgItem.class);
                playbackUrl = epgItem.getCatchupURL();
                playbackItemName = epgItem.getTitle();
                epgId = epgItem.getEpgId();
                drmEnabled = false;
                break;
            // The event id is kept in epgId, so the player receives it under the EPG_ID extra.
            case "itemTypeEvent":
                String jsonEvent = getIntent().getStringExtra(AppConstants.INTENT_ITEM);
                EventDetailModel.SeriesEventItem eventItem = gson.fromJson(jsonEvent, EventDetailModel.SeriesEventItem.class);
                playbackUrl = eventItem.getStreamingURL();
                playbackItemName = eventItem.getEventTitle();
                epgId = eventItem.getId();
                drmEnabled = false;
                break;
            // Episodes give DRM as an int flag, where 1 means on. They carry no video key, so an
            // empty one is passed on.
            case "itemTypeSeriesEpisode":
                String jsonEpisode = getIntent().getStringExtra(AppConstants.INTENT_ITEM);
                SeriesDetailModel.EpisodeItem episodeItem = gson.fromJson(jsonEpisode, SeriesDetailModel.EpisodeItem.class);
                playbackUrl = episodeItem.getStreamingURL();
                drmEnabled = episodeItem.getIsDrm() == 1;
                videoKey = "";
                playbackItemName = episodeItem.getEpisodeTitle();
                bumperUrl = episodeItem.getBumperVideoURL();
                drmProxyUrl = episodeItem.getDrmProxyURL();
                break;
        }
        // Letters entered in the coupon box are turned into capitals, so validation and lookup see
        // an upper-case code.
        etCouponCode.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        // Only afterTextChanged does work. Any edit hides the coupon message, both red errors and
        // green confirmations.
        etCouponCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Hide the coupon message once the user edits the code
                couponCodeError.setVisibility(View.GONE);
            }
        });
        // Its reply stores the first country and then triggers the plans request.
        getCountriesList();
    }

    /**
     * Runs after onCreate and again on return from other screens, so the stored userLogin
     * preference, not the intent extra, decides whether the login button shows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.isUserLoggedIn = SharedPrefUtils.getBooleanPreference(mContext, "userLogin", false);
        if (isUserLoggedIn) {
            btnLogin.setVisibility(View.GONE);
        } else {
            btnLogin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the Retrofit service that every request below uses; mContext must already be set.
     */
    private void initNetwork() {
        this.apiService = ApiClient.getClient(mContext).create(ApiInterface.class);
    }

    /**
     * Maps the saved language name to a locale code and applies it to this activity's resources.
     * French keeps its first two letters, "Fr", which Locale lowercases to "fr". Spanish maps to
     * "es". Any other name keeps its first three letters, so "English" gives "eng". Math.min keeps
     * names shorter than the cut whole.
     */
    public void updateLocale(String languageName) {
        String lang;
        if (languageName.equals("French")) {
            lang = languageName.substring(0, Math.min(languageName.length(), 2));
        } else if (languageName.equals("Spanish")) {
            lang = "es";
        } else {
            lang = languageName.substring(0, Math.min(languageName.length(), 3));
        }
        Locale locale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
    }

    /**
     * Sends the countries request. With no connection it hides the loader and shows a one-button
     * alert, and plans are then never requested. A stored platformId must parse as an integer;
     * when none is stored, 2 is sent.
     */
    private void getCountriesList() {
        if (CommonUtil.checkInternetConnection(mContext)) {
            String platformIdString = SharedPrefUtils.getStringPreference(mContext, "platformId");
            Integer platformId = platformIdString != null ? Integer.parseInt(platformIdString) : 2;
            Call<ResponseBody> call = apiService.getCountries("API_USERNAME_PLACEHOLDER",
                    "API_KEY_PLACEHOLDER",
                    platformId,
                    SharedPrefUtils.getStringPreference(mContext, "langId"),
                    CommonUtil.getMacAddress(mContext),
                    Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID),
                    CommonUtil.getAppVersionName(mContext),
                    Build.VERSION.RELEASE);
            // The URL is saved before sending so onResponse can recognise this reply. The clone is
            // what actually runs; the original only supplies the request URL.
            this.getCountries = call.request().url();
            call.clone().enqueue(this);
        } else {
            loading.setVisibility(View.GONE);
            showAlert(getString(R.string.request_failed), 1, "", "", getString(R.string.ok));
        }
    }

    /**
     * Requests plans for the country name saved by the countries reply. With no connection it
     * returns without any message.
     */
    private void getSubscriptionPlans() {
        if (CommonUtil.checkInternetConnection(this)) {
            String platformIdString = SharedPrefUtils.getStringPreference(mContext, "platformId");
            Integer platformId = platformIdString != null ? Integer.parseInt(platformIdString) : 2;
            Call<ResponseBody> call = apiService.getPlans("API_USERNAME_PLACEHOLDER",
                    "API_KEY_PLACEHOLDER",
                    platformId,
                    CommonUtil.getMacAddress(mContext),
                    SharedPrefUtils.getStringPreference(mContext, "langId"),
                    Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
                    CommonUtil.getAppVersionName(mContext),
                    Build.VERSION.RELEASE,
                    "android_mobile_v1",
                    SharedPrefUtils.getStringPreference(mContext, "countryName"));
            this.getPlans = call.request().url();
            // The reply is handled in the getPlans branch of onResponse, which fills the list or
            // shows the no-plans view.
            call.clone().enqueue(this);
        }
    }

    /**
     * Reads and trims the code, hides the keyboard, then validates. A valid code is looked up at
     * once for a logged-in user. Otherwise the sign-in/sign-up sheet opens, and the lookup resumes
     * from onActivityResult.
     */
    @OnClick(R.id.btn_apply_coupon_code)
    public void applyCouponCode() {
        try {
            this.couponCode = etCouponCode.getText().toString().trim();
            etCouponCode.clearFocus();
            // After clearFocus, getCurrentFocus may return null. The exception that follows is
            // caught here, so validation below still runs.
            try {
                // Check if no view has focus, and then dismiss the keyboard manually
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (validateCouponCode(couponCode)) {
                if (isUserLoggedIn) {
                    loading.setVisibility(View.VISIBLE);
                    fetchCouponCodeDetails(couponCode);
                } else {
                    // The code is already stored in couponCode, so onActivityResult can look it up
                    // after the user signs in or signs up.
                    showDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Marks the sign-in as started by the login button; onActivityResult then records the login
     * without starting a payment.
     */
    @OnClick(R.id.btn_login_choose_plan)
    public void onLoginBtnClick() {
        try {
            loginBtnClicked = true;
            Intent intent = new Intent(mContext, SignInActivity.class);
            intent.putExtra("SIGN_IN_FROM", AppConstants.REDIRECT_TO_SIGN_IN_FROM_CHOOSE_PLAN);
            startActivityForResult(intent, REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a full-width sheet at the bottom of the screen offering sign-in or sign-up. Both
     * launches carry the coupon-code redirect and REQUEST_CODE, and the sheet closes once the new
     * screen starts. Back dismisses it, but a touch outside does not.
     */
    private void showDialog() {
        try {
            final Dialog mBottomSheetDialog = new Dialog(mContext);
            mBottomSheetDialog.setContentView(R.layout.bottom_sheet_dialog);
            mBottomSheetDialog.setCancelable(true);
            mBottomSheetDialog.setCanceledOnTouchOutside(false);
            mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
            mBottomSheetDialog.show();
            Button btnSignIn = mBottomSheetDialog.findViewById(R.id.btn_signin_dialog);
            Button btnSignUp = mBottomSheetDialog.findViewById(R.id.btn_signUp);
            btnSignIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChoosePlanActivity.this, SignInActivity.class);
                    intent.putExtra("SIGN_IN_FROM", AppConstants.REDIRECT_TO_SIGN_IN_FROM_COUPON_CODE);
                    startActivityForResult(intent, REQUEST_CODE);
                    mBottomSheetDialog.dismiss();
                }
            });

            btnSignUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChoosePlanActivity.this, SignUpActivity.class);
                    intent.putExtra("SIGN_UP_FROM", AppConstants.REDIRECT_TO_SIGN_UP_FROM_COUPON_CODE);
                    startActivityForResult(intent, REQUEST_CODE);
                    mBottomSheetDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server about the code. The reply is handled in the getPromoCode branch of
     * onResponse, which also hides the loader the caller showed. When no consumer key is stored,
     * an empty string is sent.
     */
    private void fetchCouponCodeDetails(String code) {
        if (CommonUtil.checkInternetConnection(this)) {
            String platformIdString = SharedPrefUtils.getStringPreference(mContext, "platformId");
            Integer platformId = platformIdString != null ? Integer.parseInt(platformIdString) : 2;
            String consumerKeyString = SharedPrefUtils.getStringPreference(mContext, "consumerKey");
            String consumerKey = consumerKeyString != null ? consumerKeyString : "";
            Call<ResponseBody> call = apiService.getPromoCode("API_USERNAME_PLACEHOLDER",
                    "API_KEY_PLACEHOLDER",
                    platformId,
                    CommonUtil.getMacAddress(mContext),
                    Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
                    CommonUtil.getAppVersionName(mContext),
                    Build.VERSION.RELEASE,
                    "android_mobile_v1",
                    consumerKey,
                    code);
            this.getPromoCode = call.request().url();
            call.clone().enqueue(this);
        } else {
            loading.setVisibility(View.GONE);
            showAlert(getString(R.string.request_failed), 1, "", "", getString(R.string.ok));
        }
    }

    /**
     * Claims a free-days subscription for the selected plan under a fresh order code. Plan and
     * package ids must parse as integers. selectedPlanItem is set whenever planId is, which
     * onContinueBtnClicked checks before calling this.
     */
    private void postFreeSubscription() {
        if (CommonUtil.checkInternetConnection(this)) {
            String platformIdString = SharedPrefUtils.getStringPreference(mContext, "platformId");
            Integer platformId = platformIdString != null ? Integer.parseInt(platformIdString) : 2;
            String consumerKeyString = SharedPrefUtils.getStringPreference(mContext, "consumerKey");
            String consumerKey = consumerKeyString != null ? consumerKeyString : "";
            Call<ResponseBody> call = apiService.subscriptionForFreeDays("API_USERNAME_PLACEHOLDER",
                    "API_KEY_PLACEHOLDER",
                    platformId,
                    CommonUtil.getMacAddress(mContext),
                    Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
                    CommonUtil.getAppVersionName(mContext),
                    Build.VERSION.RELEASE,
                    "android_mobile_v1",
                    consumerKey,
                    Integer.parseInt(selectedPlanItem.getId()),
                    Integer.parseInt(selectedPlanItem.getPackageId()),
                    generateOrderCode(),
                    this.couponFreeDays,
                    this.couponType != null ? this.couponCode : ""
            );
            this.postFreeSubscription = call.request().url();
            call.clone().enqueue(this);
        } else {
            loading.setVisibility(View.GONE);
            showAlert(getString(R.string.request_failed), 1, "", "", getString(R.string.ok));
        }
    }

    /**
     * Accepts any trimmed code of six or more characters. An empty code or a shorter one shows a
     * red message and returns false; "AB12" fails with the second message, while "AB1234" passes.
     */
    private boolean validateCouponCode(String couponCode) {
        boolean isValid = false;
        if (couponCode.equals("")) {
            couponCodeError.setText(R.string.coupon_code_err_1);
            couponCodeError.setTextColor(getResources().getColor(android.R.color.holo_red_light));
            couponCodeError.setVisibility(View.VISIBLE);
        } else if (couponCode.length() < 6) {
            couponCodeError.setText(R.string.coupon_code_err_2);
            couponCodeError.setTextColor(getResources().getColor(android.R.color.holo_red_light));
            couponCodeError.setVisibility(View.VISIBLE);
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * A plan must be chosen first, or a short toast asks for one. Logged-in users go by coupon
     * type: freeDays logs a zero-value purchase and claims the free subscription; discount, or no
     * coupon, goes to makePayment; any other accepted type does nothing. Logged-out users go to
     * sign-up when the screen came from sign-in and to sign-in otherwise, with the result
     * returning through onActivityResult.
     */
    @OnClick(R.id.btn_plan_continue)
    public void onContinueBtnClicked() {
        try {
            if (planId != null) {
                if (isUserLoggedIn) {
                    if (this.couponType != null) {
                        switch (this.couponType) {
                            case "freeDays":
                                loading.setVisibility(View.VISIBLE);
                                Bundle bundleFreeSubs = new Bundle();
                                bundleFreeSubs.putString(FirebaseAnalytics.Param.TRANSACTION_ID, "FREE_SUBSCRIPTION");
                                bundleFreeSubs.putString(FirebaseAnalytics.Param.AFFILIATION, "Lorlavan Payment Gateway");
                                bundleFreeSubs.putString(FirebaseAnalytics.Param.CURRENCY, "EUR");
                                // A description of 100 or more characters is cut to its first 99;
                                // one of 150 characters is logged as 99.
                                bundleFreeSubs.putString(FirebaseAnalytics.Param.ITEM_NAME, this.selectedPlanItem.getDescription().length() >= 100 ? this.selectedPlanItem.getDescription().substring(0, 99) : this.selectedPlanItem.getDescription());
                                bundleFreeSubs.putDouble(FirebaseAnalytics.Param.VALUE, 0);
                                bundleFreeSubs.putString(FirebaseAnalytics.Param.COUPON, this.couponType != null ? this.couponCode : "");
                                ((TorosApp) getApplication()).mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundleFreeSubs);
                                postFreeSubscription();
                                break;
                            case "discount":
                                makePayment();
                                break;
                        }
                    } else {
                        makePayment();
                    }
                } else {
                    // Callers of the sign-in type are sent to create an account, and every other
                    // caller to log in.
                    if (this.playbackItemType.equals(AppConstants.ITEM_TYPE_SIGN_IN)) {
                        Intent intent = new Intent(ChoosePlanActivity.this, SignUpActivity.class);
                        intent.putExtra("SIGN_UP_FROM", AppConstants.REDIRECT_TO_SIGN_UP_FROM_CHOOSE_PLAN);
                        startActivityForResult(intent, REQUEST_CODE);
                    } else {
                        Intent intent = new Intent(ChoosePlanActivity.this, SignInActivity.class);
                        intent.putExtra("SIGN_IN_FROM", AppConstants.REDIRECT_TO_SIGN_IN_FROM_CHOOSE_PLAN);
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                }
            } else {
                // Cancelling the earlier toast keeps taps from stacking several identical
                // messages.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(mContext, R.string.choose_plan, Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a completed card payment to the server. It sends the plan and package ids; the
     * gateway's amount, order, authorisation code, card country, merchant code and identifier; the
     * coupon when one is accepted; and the card-on-file transaction id. Card brand, expiry, number
     * and type become empty strings when null. The reply lands in the postPaymentSuccess branch of
     * onResponse.
     */
    private void postPaymentResponse(ResultResponse resultResponse, String cofTxnId) {
        if (CommonUtil.checkInternetConnection(mContext)) {
            String platformIdString = SharedPrefUtils.getStringPreference(mContext, "platformId");
            Integer platformId = platformIdString != null ? Integer.parseInt(platformIdString) : 2;
            String consumerKeyString = SharedPrefUtils.getStringPreference(mContext, "consumerKey");
            String consumerKey = consumerKeyString != null ? consumerKeyString : "";
            Call<ResponseBody> call = apiService.paymentSuccess("API_USERNAME_PLACEHOLDER",
                    "API_KEY_PLACEHOLDER",
                    platformId,
                    CommonUtil.getMacAddress(mContext),
                    Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
                    CommonUtil.getAppVersionName(mContext),
                    android.os.Build.VERSION.RELEASE,
                    consumerKey,
                    selectedPlanItem.getId(), selectedPlanItem.getPackageId(),
                    resultResponse.getAmount(), resultResponse.getOrder(),
                    resultResponse.getAuthorisationCode(), resultResponse.getCardCountry(),
                    resultResponse.getMerchantCode(), resultResponse.getIdentifier(),
                    this.couponType != null ? this.couponCode : "",
                    resultResponse.getCardBrand() != null ? resultResponse.getCardBrand() : "",
                    resultResponse.getExpiryDate() != null ? resultResponse.getExpiryDate() : "",
                    resultResponse.getCardNumber() != null ? resultResponse.getCardNumber() : "",
                    resultResponse.getCardType() != null ? resultResponse.getCardType() : "",
                    cofTxnId);
            this.postPaymentSuccess = call.request().url();
            call.clone().enqueue(this);
        } else {
            loading.setVisibility(View.GONE);
            showAlert(getString(R.string.request_failed), 1, "", "", getString(R.string.ok));
        }
    }

    /**
     * Records the amount and order code with the user's stored email before the card form opens.
     * The amount is sent twice as Double.toString text, so 9.99 becomes "9.99". With no connection
     * it sends nothing and shows nothing.
     */
    private void postPaymentRequest(double amount, String orderId) {
        if (CommonUtil.checkInternetConnection(mContext)) {
            String platformIdString = SharedPrefUtils.getStringPreference(mContext, "platformId");
            Integer platformId = platformIdString != null ? Integer.parseInt(platformIdString) : 2;
            String consumerKeyString = SharedPrefUtils.getStringPreference(mContext, "consumerKey");
            String consumerKey = consumerKeyString != null ? consumerKeyString : "";
            Call<ResponseBody> call = apiService.paymentRequest("API_USERNAME_PLACEHOLDER",
                    "API_KEY_PLACEHOLDER",
                    platformId,
                    CommonUtil.getMacAddress(mContext),
                    Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
                    CommonUtil.getAppVersionName(mContext),
                    android.os.Build.VERSION.RELEASE,
                    consumerKey,
                    selectedPlanItem.getId(), selectedPlanItem.getPackageId(),
                    "android_mobile_v1", SharedPrefUtils.getStringPreference(mContext, "email"),
                    String.valueOf(amount), String.valueOf(amount), orderId);
            this.postPaymentRequest = call.request().url();
            call.clone().enqueue(this);
        }
    }

    /**
     * onResponse also calls this, with a null Throwable, for non-2xx replies, so HTTP errors and
     * network errors share one alert.
     */
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // Nothing waits for the order saved before the card payment
        if (!call.request().url().equals(this.postPaymentRequest)) {
            loading.setVisibility(View.GONE);
            showAlert(getString(R.string.request_failed), 1, "", "", getString(R.string.ok));
        }
    }

    /**
     * Routes each successful reply by matching its request URL against the fields saved when the
     * calls were built, and a reply that matches none is dropped. Any exception while parsing is
     * caught and printed.
     */
    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            if (response.isSuccessful()) {
                // A body can be read only once, so it is taken as a string here and parsed inside
                // each branch.
                String res = response.body().string();
                if (call.request().url().equals(this.getPlans)) {
                    boolean status = CommonUtil.parseStatus(res);
                    // A false status in the plans reply shows the no-plans view instead of the
                    // list.
                    if (status) {
                        SubscriptionPlanModel subscriptionPlanModel = gson.fromJson(res, SubscriptionPlanModel.class);
                        this.plans = subscriptionPlanModel.getPlans();
                        setupRecyclerView(this.plans);
                    } else {
                        showNoPlansLayout();
                    }
                } else if (call.request().url().equals(this.getCountries)) {
                    boolean status = CommonUtil.parseStatus(res);
                    if (status) {
                        CountriesModel countriesModel = gson.fromJson(res, CountriesModel.class);
                        List<CountriesModel.CountryItem> countryItems = countriesModel.getCountryItems();
                        // Only the first country is used. An empty list leaves plans unrequested.
                        if (countryItems.size() > 0) {
                            CountriesModel.CountryItem countryItem = countryItems.get(0);
                            SharedPrefUtils.setStringPreference(mContext, "countryName", countryItem.getCountryName());
                            getSubscriptionPlans();
                        }
                    } else {
                        showNoPlansLayout();
                    }
                } else if (call.request().url().equals(this.getPromoCode)) {
                    boolean status = CommonUtil.parseStatus(res);
                    if (status) {
                        PromoCodeModel promoCodeModel = gson.fromJson(res, PromoCodeModel.class);
                        // Saving the type marks the coupon as accepted. The box is then locked and
                        // Apply hidden, so no second code can be entered.
                        this.couponType = promoCodeModel.getResult().getCodeType();
                        // Both numbers arrive as strings and must parse as integers, even when the
                        // type uses only one of them.
                        this.couponDiscount = Integer.parseInt(promoCodeModel.getResult().getDiscount());
                        this.couponFreeDays = Integer.parseInt(promoCodeModel.getResult().getFreeDays());
                        etCouponCode.setFocusable(false);
                        etCouponCode.setFocusableInTouchMode(false);
                        btnApplyCouponCode.setVisibility(View.INVISIBLE);
                        switch (this.couponType) {
                            // With 30 free days the message reads as the free-subscription text,
                            // then "30", the days word and a full stop.
                            case "freeDays":
                                couponCodeError.setText(getString(R.string.free_subscription_message)
                                        .concat(" ").concat(String.valueOf(this.couponFreeDays)).concat(" ").concat(getString(R.string.days)).concat("."));
                                couponCodeError.setTextColor(getResources().getColor(android.R.color.holo_green_light));
                                couponCodeError.setVisibility(View.VISIBLE);
                                break;
                            case "discount":
                                // With no plan chosen yet, onPlanSelected shows the total
                                if (selectedPlanItem == null) {
                                    break;
                                }
                                // Prices may use a comma as the decimal separator, so "9,99"
                                // becomes 9.99. With a 20% discount, 9.99 - 9.99*20/100.0 = 7.992,
                                // which the formatter shows as 7.99 in the plan's currency.
                                Double amount = Double.valueOf(selectedPlanItem.getPrice().replace(",", "."));
                                double finalAmount = amount - amount * this.couponDiscount / 100.0;
                                // The formatter follows the device locale, but its currency comes
                                // from the plan, which must hold an ISO 4217 code for
                                // Currency.getInstance.
                                NumberFormat formatter = NumberFormat.getCurrencyInstance();
                                formatter.setMaximumFractionDigits(2);
                                formatter.setCurrency(Currency.getInstance(selectedPlanItem.getCurrency()));
                                couponCodeError.setText(getString(R.string.discount)
                                        .concat(" ").concat(String.valueOf(this.couponDiscount)).concat("%").concat(" ")
                                        .concat(getString(R.string.applied)).concat(".").concat("\n\n")
                                        .concat(getString(R.string.total_amount_payable)).concat(" : ").concat(formatter.format(finalAmount))
                                );
                                couponCodeError.setTextColor(getResources().getColor(android.R.color.holo_green_light));
                                couponCodeError.setVisibility(View.VISIBLE);
                                break;
                        }
                    } else {
                        // When the status is false, the server's message field is shown in red.
                        JSONObject jsonObject = new JSONObject(res);
                        couponCodeError.setText(jsonObject.getString("message"));
                        couponCodeError.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                        couponCodeError.setVisibility(View.VISIBLE);
                    }
                    // Hides the loader shown by applyCouponCode or onActivityResult once the reply
                    // is handled, whether or not the coupon was accepted.
                    loading.setVisibility(View.GONE);
                } else if (call.request().url().equals(this.postPaymentSuccess)) {
                    boolean status = CommonUtil.parseStatus(res);
                    if (status) {
                        loadingMessage.setText(R.string.payment_success);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The player opens for every item type except channel, settings,
                                // sign-in, home, my account and event go-live. It is started with
                                // request code 1005 just before this activity finishes.
                                if (!playbackItemType.equals(AppConstants.ITEM_TYPE_CHANNEL)
                                        && !playbackItemType.equals(AppConstants.ITEM_TYPE_SETTINGS)
                                        && !playbackItemType.equals(AppConstants.ITEM_TYPE_SIGN_IN)
                                        && !playbackItemType.equals(AppConstants.ITEM_TYPE_HOME)
                                        && !playbackItemType.equals(AppConstants.ITEM_TYPE_MY_ACCOUNT)
                                        && !playbackItemType.equals(AppConstants.ITEM_TYPE_EVENT_GO_LIVE)) {
                                    Intent intent = new Intent(mContext, PlayerActivity.class)
                                            .setData(Uri.parse(playbackUrl));
                                    intent.putExtra("DRM_ENABLED", drmEnabled);
                                    // VOD, VOD search and series episodes receive the video
                                    // extras. Other types receive EPG_ID, tagged as Event for the
                                    // event type and as Catchup otherwise.
                                    if (playbackItemType.equals(AppConstants.ITEM_TYPE_VOD)
                                            || playbackItemType.equals(AppConstants.ITEM_TYPE_VOD_SEARCH)
                                            || playbackItemType.equals(AppConstants.ITEM_TYPE_SERIES_EPISODE)) {
                                        intent.putExtra("VIDEO_KEY", videoKey);
                                        intent.putExtra("BUMPER_VIDEO_URL", bumperUrl);
                                        intent.putExtra("DRM_PROXY_URL", drmProxyUrl);
                                        intent.putExtra("POST_VIDEO_VIEW_ENTRY", true);
                                        intent.putExtra("ITEM_NAME", playbackItemName);
                                        intent.putExtra("ITEM_TYPE", "Video");
                                    } else {
                                        intent.putExtra("ITEM_NAME", playbackItemName);
                                        if (playbackItemType.equals(AppConstants.ITEM_TYPE_EVENT)) {
                                            intent.putExtra("EPG_ID", epgId);
                                            intent.putExtra("ITEM_TYPE", "Event");
                                        } else {
                                            intent.putExtra("EPG_ID", epgId);
                                            intent.putExtra("ITEM_TYPE", "Catchup");
                                        }
                                    }
                                    startActivityForResult(intent, 1005);
                                }
                                // The result code tells the caller where the purchase came from:
                                // 11 for EPG or channel, 12 VOD, 16 settings, 17 sign-in, 15 home,
                                // 20 either search, 21 my account and 13 events. Several of these
                                // also carry PAYMENT_SUCCESS. Types with no branch finish without
                                // a result set here.
                                if (playbackItemType.equals(AppConstants.ITEM_TYPE_EPG) || playbackItemType.equals(AppConstants.ITEM_TYPE_CHANNEL)) {
                                    Intent i = new Intent();
                                    i.putExtra("PAYMENT_SUCCESS", true);
                                    setResult(11, i);
                                } else if (playbackItemType.equals(AppConstants.ITEM_TYPE_VOD)) {
                                    setResult(12);
                                } else if (playbackItemType.equals(AppConstants.ITEM_TYPE_SETTINGS)) {
                                    setResult(16);
                                } else if (playbackItemType.equals(AppConstants.ITEM_TYPE_SIGN_IN)) {
                                    Intent i = new Intent();
                                    i.putExtra("PAYMENT_SUCCESS", true);
                                    setResult(17, i);
                                } else if (playbackItemType.equals(AppConstants.ITEM_TYPE_HOME)) {
                                    Intent i = new Intent();
                                    i.putExtra("PAYMENT_SUCCESS", true);
                                    setResult(15, i);
                                } else if (playbackItemType.equals(AppConstants.ITEM_TYPE_EPG_SEARCH)
                                        || playbackItemType.equals(AppConstants.ITEM_TYPE_VOD_SEARCH)) {
                                    setResult(20);
                                } else if (playbackItemType.equals(AppConstants.ITEM_TYPE_MY_ACCOUNT)) {
                                    Intent i = new Intent();
                                    i.putExtra("PAYMENT_SUCCESS", true);
                                    setResult(21, i);
                                } else if (playbackItemType.equals(AppConstants.ITEM_TYPE_EVENT) ||
                                        playbackItemType.equals(AppConstants.ITEM_TYPE_EVENT_GO_LIVE)) {
                                    Intent i = new Intent();
                                    i.putExtra("PAYMENT_SUCCESS", true);
                                    setResult(13, i);
                                }
                                finish();
                            }
                        }, 1500);
                    }
                } else if (call.request().url().equals(this.postFreeSubscription)) {
                    boolean status = CommonUtil.parseStatus(res);
                    if (status) {
                        loadingMessage.setText(R.string.payment_success);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!playbackItemType.equals(AppConstants.ITEM_TYPE_CHANNEL)
                                        && !playbackItemType.equals(AppConstants.ITEM_TYPE_SETTINGS)
                                        && !playbackItemType.equals(AppConstants.ITEM_TYPE_SIGN_IN)
                                        && !playbackItemType.equals(AppConstants.ITEM_TYPE_HOME)
                                        && !playbackItemType.equals(AppConstants.ITEM_TYPE_MY_ACCOUNT)
                                        && !playbackItemType.equals(AppConstants.ITEM_TYPE_EVENT_GO_LIVE)) {
                                    Intent intent = new Intent(mContext, PlayerActivity.class)
                                            .setData(Uri.parse(playbackUrl));
                                    intent.putExtra("DRM_ENABLED", drmEnabled);
                                    if (playbackItemType.equals(AppConstants.ITEM_TYPE_VOD)
                                            || playbackItemType.equals(AppConstants.ITEM_TYPE_VOD_SEARCH)
                                            || playbackItemType.equals(AppConstants.ITEM_TYPE_SERIES_EPISODE)) {
                                        intent.putExtra("VIDEO_KEY", videoKey);
                                        intent.putExtra("BUMPER_VIDEO_URL", bumperUrl);
                                        intent.putExtra("DRM_PROXY_URL", drmProxyUrl);
                                        intent.putExtra("POST_VIDEO_VIEW_ENTRY", true);
                                        intent.putExtra("ITEM_NAME", playbackItemName);
                                        intent.putExtra("ITEM_TYPE", "Video");
                                    } else {
                                        intent.putExtra("ITEM_NAME", playbackItemName);
                                        if (playbackItemType.equals(AppConstants.ITEM_TYPE_EVENT)) {
                                            intent.putExtra("EPG_ID", epgId);
                                            intent.putExtra("ITEM_TYPE", "Event");
                                        } else {
                                            intent.putExtra("EPG_ID", epgId);
                                            intent.putExtra("ITEM_TYPE", "Catchup");
                                        }
                                    }
                                    startActivityForResult(intent, 1005);
                                }
                                // Uses the same item-type-to-result-code mapping as the card
                                // payment branch above.
                                if (playbackItemType.equals(AppConstants.ITEM_TYPE_EPG) || playbackItemType.equals(AppConstants.ITEM_TYPE_CHANNEL)) {
                                    Intent i = new Intent();
                                    i.putExtra("PAYMENT_SUCCESS", true);
                                    setResult(11, i);
                                } else if (playbackItemType.equals(AppConstants.ITEM_TYPE_VOD)) {
                                    setResult(12);
                                } else if (playbackItemType.equals(AppConstants.ITEM_TYPE_SETTINGS)) {
                                    setResult(16);
                                } else if (playbackItemType.equals(AppConstants.ITEM_TYPE_SIGN_IN)) {
                                    Intent i = new Intent();
                                    i.putExtra("PAYMENT_SUCCESS", true);
                                    setResult(17, i);
                                } else if (playbackItemType.equals(AppConstants.ITEM_TYPE_HOME)) {
                                    Intent i = new Intent();
                                    i.putExtra("PAYMENT_SUCCESS", true);
                                    setResult(15, i);
                                } else if (playbackItemType.equals(AppConstants.ITEM_TYPE_EPG_SEARCH)
                                        || playbackItemType.equals(AppConstants.ITEM_TYPE_VOD_SEARCH)) {
                                    setResult(20);
                                } else if (playbackItemType.equals(AppConstants.ITEM_TYPE_MY_ACCOUNT)) {
                                    Intent i = new Intent();
                                    i.putExtra("PAYMENT_SUCCESS", true);
                                    setResult(21, i);
                                } else if (playbackItemType.equals(AppConstants.ITEM_TYPE_EVENT) ||
                                        playbackItemType.equals(AppConstants.ITEM_TYPE_EVENT_GO_LIVE)) {
                                    Intent i = new Intent();
                                    i.putExtra("PAYMENT_SUCCESS", true);
                                    setResult(13, i);
                                }
                                finish();
                            }
                        }, 1500);
                    }
                }
            } else {
                // Non-2xx replies take the same path as network failures.
                onFailure(call, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces the plan list with the no-plans view and hides the loader. plansAvailable set to
     * false makes back simply finish.
     */
    private void showNoPlansLayout() {
        try {
            this.plansAvailable = false;
            loading.setVisibility(View.GONE);
            plansLayout.setVisibility(View.GONE);
            noPlansLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a vertical list, giving the adapter the screen width and this activity as the
     * selection listener, then swaps the loader for the plans layout.
     */
    private void setupRecyclerView(List<SubscriptionPlanModel.PlanItem> planItems) {
        rvPlans.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        subscriptionPlanAdapter = new SubscriptionPlanAdapter(mContext, planItems, getWidth(), this);
        rvPlans.setAdapter(subscriptionPlanAdapter);
        loading.setVisibility(View.GONE);
        plansLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Display width in pixels from the default display's metrics, passed to the plan adapter.
     */
    public int getWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Display height in pixels from the same metrics, used to size the app bar.
     */
    public int getHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }


    /**
     * Stores the tapped plan as the one Continue will buy. When a discount coupon is already
     * accepted, it recomputes and shows the payable total for this plan; "15,00" at 10% shows
     * 13.50. A free-days coupon keeps its message.
     */
    @Override
    public void onPlanSelected(View view, SubscriptionPlanModel.PlanItem planItem, int position) {
        try {
            this.planId = planItem.getId();
            this.planPrice = planItem.getPrice();
            selectedPlanItem = planItem;
            if (this.couponType != null) {
                switch (this.couponType) {
                    case "discount":
                        Double amount = Double.valueOf(selectedPlanItem.getPrice().replace(",", "."));
                        double finalAmount = amount - amount * this.couponDiscount / 100.0;
                        NumberFormat formatter = NumberFormat.getCurrencyInstance();
                        formatter.setMaximumFractionDigits(2);
                        formatter.setCurrency(Currency.getInstance(selectedPlanItem.getCurrency()));
                        couponCodeError.setText(getString(R.string.discount)
                                .concat(" ").concat(String.valueOf(this.couponDiscount)).concat("%").concat(" ")
                                .concat(getString(R.string.applied)).concat(".").concat("\n\n")
                                .concat(getString(R.string.total_amount_payable)).concat(" : ").concat(formatter.format(finalAmount))
                        );
                        couponCodeError.setTextColor(getResources().getColor(android.R.color.holo_green_light));
                        couponCodeError.setVisibility(View.VISIBLE);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a 12-character order code: a random number from 1000 to 9999, a hyphen, then seven
     * characters from A–Z and 0–9, such as "4821-K7Q2ZA9". A new code is made for each payment or
     * free claim.
     */
    private String generateOrderCode() {
        String AB = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        SecureRandom rnd = new SecureRandom();
        StringBuilder sb1 = new StringBuilder((rnd.nextInt(9000) + 1000) + "-");
        for (int i = 0; i < 7; i++) {
            sb1.append(AB.charAt(rnd.nextInt(AB.length())));
        }
        return sb1.toString();
    }


    /**
     * Configures the TPVV library, works out the amount from the selected plan and coupon, and
     * opens the library's web payment form. selectedPlanItem must be set. Exceptions are caught
     * and printed, and then no form opens.
     */
    public void makePayment() {
        try {
            DecimalFormat format = new DecimalFormat("0.00");
            // Basic configuration to make payment
            TPVVConfiguration.setLicense("TPVV_LICENSE_PLACEHOLDER");
            TPVVConfiguration.setEnvironment("2");
            TPVVConfiguration.setTerminal("01");
            // The gateway takes the plan's getCurrencyCode value, while the on-screen totals use
            // getCurrency.
            TPVVConfiguration.setCurrency(selectedPlanItem.getCurrencyCode());
            TPVVConfiguration.setFuc("MERCHANT_FUC_PLACEHOLDER");
            TPVVConfiguration.setMerchantUrl("https://sis.lorlavan.es/sis/realizarPago");
            // Payment data
            String order = generateOrderCode();
            // Final price in plan units, such as 7.992 for 20% off "9,99". Below it is rounded to
            // two decimals and its separators are removed, which gives "799".
            double finalAmount;
            if (this.couponType != null) {
                switch (this.couponType) {
                    case "discount":
                        Double amount = Double.valueOf(selectedPlanItem.getPrice().replace(",", "."));
                        finalAmount = amount - amount * this.couponDiscount / 100.0;
                        break;
                    // This coupon type sets the charge to zero, so the amount sent becomes "000".
                    case "discountWithFreeDays":
                        finalAmount = 0;
                        break;
                    default:
                        finalAmount = Double.parseDouble(selectedPlanItem.getPrice().replace(",", "."));
                        break;
                }
            } else {
                finalAmount = Double.parseDouble(selectedPlanItem.getPrice().replace(",", "."));
                // With no coupon, the full price and the order code are recorded on the server
                // before the form opens.
                postPaymentRequest(finalAmount, order);
            }
            // Copied into an effectively final local so the callback below can log it.
            double finalAmount1 = finalAmount;
            // Amount in cents, without separators
            String amount = format.format(finalAmount).replace(".", "").replace(",", "");
            String productName = "";
            String cardHolder = "0";
            String requestIdentifier = "REQUIRED";
            // The gateway reports the outcome here: success logs the purchase and posts it to the
            // server, and failure shows the gateway error.
            IPaymentResult callbackResult = new IPaymentResult() {
                @Override
                public void paymentResultOK(ResultResponse resultResponse) {
                    String cofTxnId = "";
                    try {
                        // If the extra params lack Ds_Merchant_Cof_Txnid or are not JSON, cofTxnId
                        // stays empty and is still posted.
                        JSONObject extraParams = new JSONObject(resultResponse.getExtraParams());
                        cofTxnId = extraParams.getString("Ds_Merchant_Cof_Txnid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The loader returns with a processing message while the server post is
                    // pending.
                    loading.setVisibility(View.VISIBLE);
                    loadingMessage.setText(R.string.processing_payment);
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, resultResponse.getOrder());
                    bundle.putString(FirebaseAnalytics.Param.AFFILIATION, "Lorlavan Payment Gateway");
                    bundle.putString(FirebaseAnalytics.Param.CURRENCY, "EUR");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, selectedPlanItem.getDescription().length() >= 100 ? selectedPlanItem.getDescription().substring(0, 99) : selectedPlanItem.getDescription());
                    bundle.putDouble(FirebaseAnalytics.Param.VALUE, finalAmount1);
                    bundle.putString(FirebaseAnalytics.Param.COUPON, couponType != null ? couponCode : "");
                    ((TorosApp) getApplication()).mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
                    String finalCof_txnId = cofTxnId;
                    // postPaymentResponse runs 1.5 s later on the main thread, with the result
                    // captured here.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            postPaymentResponse(resultResponse, finalCof_txnId);
                        }
                    }, 1500);
                }

                @Override
                public void paymentResultKO(ErrorResponse errorResponse) {
                    // A failed payment drops any accepted coupon, so later plan taps and payments
                    // use the full price.
                    clearCouponCode();
                    new Handler().postDelayed(() -> {
                        // The message joins the gateway's error code and its description with a
                        // blank line between them.
                        String message = "Error Code : " + errorResponse.getCode() + "\n\n" + errorResponse.getDesc();
                        showAlert(message, 1, "", "", getString(R.string.ok));
                    }, 1000);
                }
            };
            // Send payment data
            TPVV.doWebViewPayment(mContext, order, Double.valueOf(amount),
                    cardHolder, requestIdentifier, productName, new HashMap<>(), callbackResult);
        } catch (
                Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Empties the box, hides the message and resets the coupon state to no coupon.
     */
    private void clearCouponCode() {
        etCouponCode.getText().clear();
        couponCodeError.setVisibility(View.GONE);
        this.couponType = null;
        this.couponDiscount = 0;
        this.couponFreeDays = 0;
    }

    /**
     * Shows a titleless dialog from the shared alert layout. With noOfBtns equal to 1 only the
     * neutral button shows; any other value shows the positive and negative row. Every button only
     * dismisses the dialog, and dismissing sets dialogLaunched back to false.
     */
    private void showAlert(String message, int noOfBtns, String positiveBtnText, String cancelBtnText, String neutralBtnText) {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.layout_alert_dialog, null);
            TextView tvMessage = popupView.findViewById(R.id.tv_message);
            LinearLayout btnLayout = popupView.findViewById(R.id.btn_layout);
            Button btnPositive = popupView.findViewById(R.id.btn_positive);
            Button btnNegative = popupView.findViewById(R.id.btn_negative);
            Button btnNeutral = popupView.findViewById(R.id.btn_neutral);
            tvMessage.setText(message);
            btnPositive.setText(positiveBtnText);
            btnNegative.setText(cancelBtnText);
            btnNeutral.setText(neutralBtnText);
            if (noOfBtns == 1) {
                btnLayout.setVisibility(View.GONE);
                btnNeutral.setVisibility(View.VISIBLE);
            } else {
                btnLayout.setVisibility(View.VISIBLE);
                btnNeutral.setVisibility(View.GONE);
            }
            // A touch outside does not close the dialog, and the soft keyboard stays hidden while
            // it is open.
            dialog = new Dialog(mContext, android.R.style.Theme_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(popupView);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.show();
            dialogLaunched = true;
            btnPositive.setOnClickListener(v -> dialog.dismiss());
            btnNegative.setOnClickListener(v -> dialog.dismiss());
            btnNeutral.setOnClickListener(v -> {
                dialog.dismiss();
            });
            dialog.setOnDismissListener(dialogInterface -> {
                dialogLaunched = false;
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles results from sign-in and sign-up that were launched with REQUEST_CODE and returned
     * RESULT_CODE. A login with an active subscription goes straight to the player or back to the
     * caller. Otherwise a pending coupon is looked up, or a payment starts unless the login button
     * began the flow. A sign-up result follows the same steps without the subscription check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
            if (data != null && data.hasExtra("LOGIN_DATA")) {
                String loginData = data.getStringExtra("LOGIN_DATA");
                // This local shares its name with the field, so this.couponCode below still means
                // the text saved by applyCouponCode.
                boolean couponCode = data.getBooleanExtra("COUPON_CODE", false);
                LoginModel loginModel = gson.fromJson(loginData, LoginModel.class);
                // Login state is read back from the preference that sign-in is expected to have
                // written, not from the returned data.
                this.isUserLoggedIn = SharedPrefUtils.getBooleanPreference(mContext, "userLogin", false);
                if (isUserLoggedIn) {
                    btnLogin.setVisibility(View.GONE);
                } else {
                    btnLogin.setVisibility(View.VISIBLE);
                }
                // Users who already hold a subscription skip payment. Playable types open the
                // player, and the caller gets a result code carrying LOGIN_DATA or LOGIN_SUCCESS,
                // using the same codes as a purchase.
                if (loginModel.getResults().isSubscriptionStatus()) {
                    if (!playbackItemType.equals(AppConstants.ITEM_TYPE_CHANNEL)
                            && !playbackItemType.equals(AppConstants.ITEM_TYPE_SETTINGS)
                            && !playbackItemType.equals(AppConstants.ITEM_TYPE_SIGN_IN)
                            && !playbackItemType.equals(AppConstants.ITEM_TYPE_HOME)
                            && !playbackItemType.equals(AppConstants.ITEM_TYPE_MY_ACCOUNT)
                            && !playbackItemType.equals(AppConstants.ITEM_TYPE_EVENT_GO_LIVE)) {
                        Intent intent = new Intent(mContext, PlayerActivity.class)
                                .setData(Uri.parse(playbackUrl));
                        intent.putExtra("DRM_ENABLED", drmEnabled);
                        if (playbackItemType.equals(AppConstants.ITEM_TYPE_VOD)
                                || playbackItemType.equals(AppConstants.ITEM_TYPE_VOD_SEARCH)
                                || playbackItemType.equals(AppConstants.ITEM_TYPE_SERIES_EPISODE)) {
                            intent.putExtra("VIDEO_KEY", videoKey);
                            intent.putExtra("BUMPER_VIDEO_URL", bumperUrl);
                            intent.putExtra("DRM_PROXY_URL", drmProxyUrl);
                            intent.putExtra("POST_VIDEO_VIEW_ENTRY", true);
                            intent.putExtra("ITEM_NAME", playbackItemName);
                            intent.putExtra("ITEM_TYPE", "Video");
                        } else {
                            intent.putExtra("ITEM_NAME", playbackItemName);
                            if (playbackItemType.equals(AppConstants.ITEM_TYPE_EVENT)) {
                                intent.putExtra("EPG_ID", epgId);
                                intent.putExtra("ITEM_TYPE", "Event");
                            } else {
                                intent.putExtra("EPG_ID", epgId);
                                intent.putExtra("ITEM_TYPE", "Catchup");
                            }
                        }
                        startActivityForResult(intent, 1005);

                    }
                    if (playbackItemType.equals(AppConstants.ITEM_TYPE_EPG) || playbackItemType.equals(AppConstants.ITEM_TYPE_CHANNEL)) {
                        Intent i = new Intent();
                        i.putExtra("LOGIN_DATA", loginData);
                        setResult(11, i);
                    } else if (playbackItemType.equals(AppConstants.ITEM_TYPE_VOD)) {
                        setResult(12);
                    } else if (playbackItemType.equals(AppConstants.ITEM_TYPE_SETTINGS)) {
                        setResult(16);
                    } else if (playbackItemType.equals(AppConstants.ITEM_TYPE_SIGN_IN)) {
                        Intent i = new Intent();
                        i.putExtra("LOGIN_SUCCESS", true);
                        i.putExtra("LOGIN_DATA", loginData);
                        setResult(17, i);
                    } else if (playbackItemType.equals(AppConstants.ITEM_TYPE_HOME)) {
                        Intent i = new Intent();
                        i.putExtra("LOGIN_SUCCESS", true);
                        setResult(15, i);
                    } else if (playbackItemType.equals(AppConstants.ITEM_TYPE_EPG_SEARCH)
                            || playbackItemType.equals(AppConstants.ITEM_TYPE_VOD_SEARCH)) {
                        setResult(20);
                    } else if (playbackItemType.equals(AppConstants.ITEM_TYPE_EVENT) ||
                            playbackItemType.equals(AppConstants.ITEM_TYPE_EVENT_GO_LIVE)) {
                        Intent i = new Intent();
                        i.putExtra("LOGIN_SUCCESS", true);
                        setResult(13, i);
                    }
                    finish();
                } else {
                    // When the result carries COUPON_CODE true, the code saved at Apply is looked
                    // up now.
                    if (couponCode) {
                        loading.setVisibility(View.VISIBLE);
                        fetchCouponCodeDetails(this.couponCode);
                    } else {
                        // A sign-in from the login button only records the login. Any other
                        // sign-in without the coupon flag goes straight to makePayment, which
                        // needs selectedPlanItem to be set.
                        if (loginBtnClicked) {
                            this.loginBtnClicked = false;
                            this.loginDataString = loginData;
                            this.loginSuccess = true;
                        } else {
                            this.loginDataString = loginData;
                            this.loginSuccess = true;
                            makePayment();
                        }
                    }
                }
            }
            // A sign-up result repeats the login steps but has no subscription check, so a new
            // account goes to the coupon lookup or to payment.
            if (data != null && data.hasExtra("SIGN_UP_SUCCESS")) {
                boolean signUpSuccess = data.getBooleanExtra("SIGN_UP_SUCCESS", false);
                boolean couponCode = data.getBooleanExtra("COUPON_CODE", false);
                if (signUpSuccess) {
                    this.isUserLoggedIn = SharedPrefUtils.getBooleanPreference(mContext, "userLogin", false);
                    if (isUserLoggedIn) {
                        btnLogin.setVisibility(View.GONE);
                    } else {
                        btnLogin.setVisibility(View.VISIBLE);
                    }
                    if (couponCode) {
                        loading.setVisibility(View.VISIBLE);
                        fetchCouponCodeDetails(this.couponCode);
                    } else {
                        if (loginBtnClicked) {
                            this.loginBtnClicked = false;
                            this.signUpSuccess = true;
                        } else {
                            this.signUpSuccess = true;
                            makePayment();
                        }
                    }
                }
            }
        }
    }

    /**
     * With no plans available, the activity just finishes. Otherwise it returns FINISH true with
     * code 16 for settings callers and 17 for all others, whatever the login and sign-up flags
     * hold.
     */
    @Override
    public void onBackPressed() {
        if (!plansAvailable) {
            finish();
        } else {
            if (loginSuccess || signUpSuccess) {
                if (playbackItemType.equals(AppConstants.ITEM_TYPE_SETTINGS)) {
                    Intent intent = new Intent();
                    intent.putExtra("FINISH", true);
                    setResult(16, intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("FINISH", true);
                    setResult(17, intent);
                    finish();
                }
            } else {
                if (playbackItemType.equals(AppConstants.ITEM_TYPE_SETTINGS)) {
                    Intent intent = new Intent();
                    intent.putExtra("FINISH", true);
                    setResult(16, intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("FINISH", true);
                    setResult(17, intent);
                    finish();
                }
            }
        }
    }
}
