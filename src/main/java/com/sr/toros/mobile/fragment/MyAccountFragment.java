/*
 * Shows the signed-in user's name and subscription on the account screen, and lets the user edit
 * the profile, change plan or cancel a pending plan change. onCreateView binds the views and runs
 * init, which builds the API service, locks portrait, fills in the name from preferences and
 * requests the subscription. Both the subscription call and the cancel call report to this
 * fragment. onResponse tells them apart by comparing the call's URL with the URL saved when each
 * call was built. A successful payment or upgrade reported by the plan screen triggers the same
 * subscription request again.
 */
package com.sr.toros.mobile.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.sr.toros.mobile.HomeActivity;
import com.sr.toros.mobile.R;
import com.sr.toros.mobile.UpgradePlanActivity;
import com.sr.toros.mobile.model.SubscriptionModel;
import com.sr.toros.mobile.model.UpgradePlanModel;
import com.sr.toros.mobile.network.ApiClient;
import com.sr.toros.mobile.network.ApiInterface;
import com.sr.toros.mobile.sharedprefs.SharedPrefUtils;
import com.sr.toros.mobile.utils.CommonUtil;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyAccountFragment extends Fragment implements Callback<ResponseBody> {

    /**
     * Request code for the plan screen. onActivityResult acts only when this code comes back
     * together with RESULT_CODE.
     */
    private static final int REQUEST_CODE = 1011;
    /**
     * Result code the plan screen must return before its PAYMENT_SUCCESS and UPGRADE_SUCCESS flags
     * are read.
     */
    public static final int RESULT_CODE = 21;

    @BindView(R.id.account_name)
    TextView userAccountName;

    @BindView(R.id.loading_layout_my_account)
    RelativeLayout loadingLayout;

    @BindView(R.id.account_layout)
    ScrollView accountLayout;

    /**
     * Order matters: index 0 is the duration, 1 the price and 2 the next billing date, as
     * onResponse uses them.
     */
    @BindViews({R.id.my_plan_duration, R.id.my_plan_price, R.id.my_billing_date})
    List<TextView> billingTextViews;

    @BindViews({R.id.active_subscription_layout, R.id.no_subscription_layout})
    List<LinearLayout> subscriptionLayoutList;

    /**
     * The same view as the first item of subscriptionLayoutList.
     */
    @BindView(R.id.active_subscription_layout)
    LinearLayout activePlanLayout;

    @BindView(R.id.upgrade_plan_layout)
    LinearLayout upgradePlanLayout;

    @BindView(R.id.upgrade_plan_duration)
    TextView upgradePlanDuration;

    @BindView(R.id.upgrade_plan_price)
    TextView upgradePlanPrice;

    @BindView(R.id.btn_cancel_upgrade_plan)
    Button btnCancelUpgrade;

    @BindView(R.id.btn_edit_profile)
    Button btnEditProfile;

    @BindView(R.id.btn_upgrade_plan)
    Button btnUpgradePlan;

    public static final String EXTRA_KEY_TEST = "myAccountFragmentExtra";
    private ApiInterface apiService;
    private Gson gson;
    private boolean userLoginStatus;
    private Context mContext;
    /**
     * Id of the pending plan change, parsed from the last subscription reply and sent by
     * cancelUpgrade. It stays 0 until a reply carries one.
     */
    private int upgradePlanId;
    /**
     * Every alert is stored here, so the button listeners dismiss whichever dialog the field holds
     * when they run.
     */
    private Dialog cancelUpgradeDialog;
    /**
     * Set true when an alert is shown and false when it is dismissed.
     */
    private boolean dialogLaunched;

    /**
     * URLs of the latest subscription and cancel requests, used by onResponse to route each reply.
     * Each is null until its request has been built.
     */
    private HttpUrl getSubscription, cancelUpgrade;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The context is kept because init and both requests need it, and onCreateView runs only
        // after attach.
        mContext = context;
    }

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public MyAccountFragment() {
        gson = new Gson();
        userLoginStatus = false;
        dialogLaunched = false;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_account, container, false);
        ButterKnife.bind(this, view);
        userLoginStatus = SharedPrefUtils.getBooleanPreference(mContext,
                "userLogin", false);

        ((HomeActivity) mContext).showActionBarTitle(getString(R.string.my_account));

        // Runs after binding because it writes to the bound views. Any exception inside it is
        // caught and only printed.
        init();

        return view;
    }


    private void init() {
        try {
            initNetwork();

            // The account screen is locked to portrait for as long as the activity keeps this
            // request.
            requireActivity().setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            String fName = SharedPrefUtils.getStringPreference(mContext, "firstName");
            String lName = SharedPrefUtils.getStringPreference(mContext, "lastName");
            // Both names must be stored; if either is missing, the guest label is shown instead.
            if ((fName != null) && (lName != null)) {
                userAccountName.setText(fName.concat(" ").concat(lName));
            } else
                userAccountName.setText(mContext.getResources().getString(R.string.guest));

            // The result arrives later in onResponse, which hides the loading layout.
            getSubscriptionDetails();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initNetwork() {
        apiService = ApiClient.getClient(mContext).create(ApiInterface.class);
    }

    private void getSubscriptionDetails() {
        // Without a connection no request is sent, so onResponse is not called for it.
        if (CommonUtil.checkInternetConnection(mContext)) {
            String platform_id = SharedPrefUtils.getStringPreference(mContext, "platformId");
            // parseInt throws for a non-numeric stored id; when no id is stored, 2 is sent.
            Integer platformId = (platform_id != null) ? Integer.parseInt(platform_id) : 2;

            String key = SharedPrefUtils.getStringPreference(mContext, "consumerKey");
            if (key == null) key = "";

            Call<ResponseBody> call = apiService.getSubscription ("YOUR_PROJECT_ID", "YOUR_SECRET_KEY",
                    platformId, CommonUtil.getMacAddress(mContext), SharedPrefUtils.getStringPreference(mContext, "langId"),
                    Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID),
                    CommonUtil.getAppVersionName(mContext), Build.VERSION.RELEASE,
                    "android_mobile_v1", key);
            // The URL is saved before sending so onResponse can recognise this reply. The clone
            // carries the same request, so its URL matches.
            getSubscription = call.request().url();
            call.clone().enqueue(this);
        }
    }

    private void cancelUpgrade() {
        if (CommonUtil.checkInternetConnection(mContext)) {
            String platform_id = SharedPrefUtils.getStringPreference(mContext, "platformId");
            Integer platformId = (platform_id != null) ? Integer.parseInt(platform_id) : 2;

            String key = SharedPrefUtils.getStringPreference(mContext, "consumerKey");
            if (key == null) key = "";

            // The argument order differs from getSubscription: language comes before MAC, and the
            // key comes before the client string. It must match the interface's parameters.
            Call<ResponseBody> call = apiService.cancelUpgradePlan ("YOUR_PROJECT_ID", "YOUR_SECRET_KEY",
                    platformId, SharedPrefUtils.getStringPreference(mContext, "langId"), CommonUtil.getMacAddress(mContext),
                    Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID),
                    CommonUtil.getAppVersionName(mContext), Build.VERSION.RELEASE,
                    key, "android_mobile_v1", upgradePlanId);
            // Saved for routing in onResponse, the same way as the subscription URL.
            cancelUpgrade = call.request().url();
            call.clone().enqueue(this);
        }
    }


    /**
     * One handler serves the three buttons, choosing the action by view id.
     */
    @OnClick({R.id.btn_edit_profile, R.id.btn_upgrade_plan, R.id.btn_cancel_upgrade_plan})
    void onBtnClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_edit_profile:
                    ((HomeActivity) mContext).loadEditProfileFragment();
                    break;
                case R.id.btn_upgrade_plan:
                    // The plan screen's outcome comes back through onActivityResult with
                    // REQUEST_CODE.
                    startActivityForResult (new Intent(mContext, UpgradePlanActivity.class), REQUEST_CODE);
                    break;
                case R.id.btn_cancel_upgrade_plan:
                    // Alert type 2 shows the Yes/No pair, and Yes sends the cancel request.
                    showAlert(getString (R.string.cancel_plan_change), 2,
                            getResources().getString(R.string.yes), getResources().getString(R.string.no), "");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            if (response.isSuccessful()) {
                // The body stream can be read once, so the text is kept for both the status check
                // and parsing.
                String responseBody = response.body().string();

                if (call.request().url().equals(getSubscription)) {

                    // If parseStatus is false, the else branch shows the no-subscription layout
                    // instead.
                    if (CommonUtil.parseStatus(responseBody)) {

                        SubscriptionModel model = gson.fromJson(responseBody, SubscriptionModel.class);
                        SubscriptionModel.Results result = model.getResults();

                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        // The expiry date is parsed and printed with the same pattern. A value in
                        // another shape throws, and the catch leaves the loading layout as it was.
                        Date goToDate = dateFormat.parse(result.getExpiryDate());

                        // Uses the default locale's currency format with the reply's ISO code.
                        // Commas become dots before parsing, so a price of "9,99" parses to 9.99.
                        NumberFormat fmt = NumberFormat.getCurrencyInstance();
                        fmt.setMaximumFractionDigits(2);
                        fmt.setCurrency(Currency.getInstance(result.getCurrency()));
                        billingTextViews.get(1).setText(fmt.format(Double.parseDouble(result.getPrice().replace(",", "."))));

                        billingTextViews.get(2).setText(mContext.getResources().getString(R.string.next_billing_date)
                                .concat(" ").concat(dateFormat.format(goToDate)));

                        // The period is matched ignoring case. Month and year get localised words;
                        // any other period is shown as sent, so value 3 with period week reads "3
                        // week".
                        switch (result.getPeriod().toLowerCase()) {
                            case "month":
                                billingTextViews.get(0).setText(result.getPeriodValue().concat(" ")
                                        .concat(mContext.getResources().getString(R.string.month)));
                                break;
                            case "year":
                                billingTextViews.get(0).setText(result.getPeriodValue().concat(" ")
                                        .concat(mContext.getResources().getString(R.string.year)));
                                break;
                            default:
                                billingTextViews.get(0).setText(result.getPeriodValue().concat(" ").concat(result.getPeriod()));
                                break;
                        }

                        // A pending plan change shows its duration and price; its id is the one
                        // sent when the change is cancelled.
                        UpgradePlanModel.PlanItem upgradePlan = result.getUpgradePlan();
                        if (upgradePlan != null) {
                            // Kept for cancelUpgrade. A non-numeric id throws and stops the
                            // remaining updates.
                            upgradePlanId = Integer.parseInt(upgradePlan.getId());
                            String period = upgradePlan.getPeriod().toLowerCase();
                            // Applies the same month/year mapping as the active plan, inline.
                            upgradePlanDuration.setText(upgradePlan.getPeriodValue().concat(" ").concat(period.equals("month")
                                    ? mContext.getResources().getString(R.string.month) : period.equals("year")
                                    ? mContext.getResources().getString(R.string.year) : upgradePlan.getPeriod()));
                            // The formatter is reused with the pending plan's currency and keeps
                            // the two-digit maximum.
                            fmt.setCurrency(Currency.getInstance(upgradePlan.getCurrency()));
                            upgradePlanPrice.setText(fmt.format(Double.parseDouble(upgradePlan.getPrice().replace(",", "."))));
                            upgradePlanLayout.setVisibility(View.VISIBLE);
                        } else {
                            upgradePlanLayout.setVisibility(View.GONE);
                        }

                        loadingLayout.setVisibility(View.GONE);
                        // Index 0 is the active plan layout and index 1 the no-subscription layout.
                        subscriptionLayoutList.get(0).setVisibility(View.VISIBLE);
                        subscriptionLayoutList.get(1).setVisibility(View.GONE);
                    } else {
                        // A failed status hides the pending-change block and shows the
                        // no-subscription layout.
                        loadingLayout.setVisibility(View.GONE);
                        upgradePlanLayout.setVisibility(View.GONE);
                        subscriptionLayoutList.get(1).setVisibility(View.VISIBLE);
                        subscriptionLayoutList.get(0).setVisibility(View.GONE);
                    }

                } else if (call.request().url().equals(cancelUpgrade)) {
                    // optString avoids an exception when the reply has no message key.
                    JSONObject object = new JSONObject(responseBody);
                    String message = object.optString("message");

                    loadingLayout.setVisibility(View.GONE);
                    // Alert type 1 shows only the OK button, whose click reloads the subscription.
                    showAlert (message, 1,
                            "", "", getResources().getString(R.string.ok));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {

    }


    /**
     * Builds a custom dialog from layout_alert_dialog. alertType 1 shows only the neutral button,
     * and any other value shows the positive/negative pair. Labels come straight from the
     * arguments, so callers pass blank labels for the hidden buttons.
     */
    private void showAlert(String message, int alertType, String textPositive, String textNegative, String textNeutral) {

        try {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // No parent is given because the dialog becomes the view's parent in setContentView.
            final View layout = inflater.inflate(R.layout.layout_alert_dialog, null);
            TextView content = layout.findViewById(R.id.tv_message);
            LinearLayout buttons = layout.findViewById(R.id.btn_layout);
            Button positive = layout.findViewById(R.id.btn_positive);
            Button negative = layout.findViewById(R.id.btn_negative);
            Button neutral = layout.findViewById(R.id.btn_neutral);

            content.setText(message);
            positive.setText(textPositive);
            negative.setText(textNegative);
            neutral.setText(textNeutral);

            if (alertType == 1) {
                buttons.setVisibility(View.GONE);
                neutral.setVisibility(View.VISIBLE);
            } else {
                buttons.setVisibility(View.VISIBLE);
                neutral.setVisibility(View.GONE);
            }

            cancelUpgradeDialog = new Dialog(mContext, android.R.style.Theme_Dialog);
            cancelUpgradeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            cancelUpgradeDialog.setContentView(layout);
            // The dialog can only be closed through its buttons or the back key, not by tapping
            // outside.
            cancelUpgradeDialog.setCanceledOnTouchOutside(false);

            cancelUpgradeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            cancelUpgradeDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

            cancelUpgradeDialog.show();
            dialogLaunched = true;

            // Listeners may be set after show because they only run on a later click.
            positive.setOnClickListener(v -> {
                cancelUpgradeDialog.dismiss();
                // Loading is shown before the request; onResponse hides it when the reply arrives.
                loadingLayout.setVisibility(View.VISIBLE);
                cancelUpgrade();
            });

            negative.setOnClickListener(v -> {
                cancelUpgradeDialog.dismiss();
            });

            neutral.setOnClickListener(v -> {
                cancelUpgradeDialog.dismiss();
                loadingLayout.setVisibility(View.VISIBLE);
                getSubscriptionDetails();
            });

            // Resets the flag on every kind of dismissal, including the button clicks and the back
            // key.
            cancelUpgradeDialog.setOnDismissListener(dialog -> dialogLaunched = false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes must match; any other result is ignored.
        if ((requestCode == REQUEST_CODE) && (resultCode == RESULT_CODE)) {
            // hasExtra combined with a false default means only an explicit true triggers a
            // reload.
            if ((data != null) && (data.hasExtra("PAYMENT_SUCCESS")) &&
                    (data.getBooleanExtra("PAYMENT_SUCCESS", false))) {
                loadingLayout.setVisibility(View.VISIBLE);
                getSubscriptionDetails();
            }

            // If both flags are true, the subscription is requested twice.
            if ((data != null) && (data.hasExtra("UPGRADE_SUCCESS")) &&
                    (data.getBooleanExtra("UPGRADE_SUCCESS", false))) {
                loadingLayout.setVisibility(View.VISIBLE);
                getSubscriptionDetails();
            }
        }
    }
}
