/*
 * Loads the plans the consumer can change to when the screen opens and shows them in a list or an
 * empty layout. When continue is pressed, it sends the change for the plan picked through
 * onPlanSelected. Both requests share one Callback, and onResponse tells them apart by comparing
 * the request URL with the URL stored in getPlans or upgradePlan before enqueueing. The loading
 * layout shows while a request runs.
 */
package com.sr.toros.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.sr.toros.mobile.adapter.UpgradePlanAdapter;
import com.sr.toros.mobile.fragment.MyAccountFragment;
import com.sr.toros.mobile.listener.UpgradePlanSelectListener;
import com.sr.toros.mobile.model.UpgradePlanModel;
import com.sr.toros.mobile.network.ApiClient;
import com.sr.toros.mobile.network.ApiInterface;
import com.sr.toros.mobile.sharedprefs.SharedPrefUtils;
import com.sr.toros.mobile.utils.CommonUtil;

import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the plans the subscription can change to (planChange), sends upgradeConsumerPlan for the
 * chosen one and finishes with MyAccountFragment.RESULT_CODE and UPGRADE_SUCCESS.
 */
public class UpgradePlanActivity extends AppCompatActivity implements Callback<ResponseBody>,
        UpgradePlanSelectListener {

    /**
     * Filled by ButterKnife.bind in onCreate; null before that.
     */
    @BindView(R.id.loading_upgrade_plans)
    RelativeLayout loading;

    @BindView(R.id.rv_upgrade_plans)
    RecyclerView rvPlans;

    @BindView(R.id.no_upgrade_plans_layout)
    RelativeLayout noPlansLayout;

    private Context mContext;
    private Gson gson = new Gson();
    private ApiInterface apiService;
    private HttpUrl getPlans, upgradePlan;
    /**
     * The last plan the adapter reported; while it is null no change request is sent.
     */
    private UpgradePlanModel.PlanItem selectedPlanItem;
    /**
     * Kept so that a new prompt cancels the previous one instead of queueing behind it.
     */
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_plan);
        mContext = UpgradePlanActivity.this;
        // Must run after setContentView, so that the bound ids exist in the layout.
        ButterKnife.bind(this);
        apiService = ApiClient.getClient(mContext).create(ApiInterface.class);
        getUpgradePlans();
    }

    private void getUpgradePlans() {
        if (CommonUtil.checkInternetConnection(mContext)) {
            Call<ResponseBody> call = apiService.planChange("API_USERNAME_PLACEHOLDER", "API_KEY_PLACEHOLDER",
                    CommonUtil.getPlatformId(mContext), SharedPrefUtils.getStringPreference(mContext, "langId"),
                    CommonUtil.getMacAddress(mContext),
                    Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
                    CommonUtil.getAppVersionName(mContext), Build.VERSION.RELEASE,
                    SharedPrefUtils.getStringPreference(mContext, "countryName"), CommonUtil.getConsumerKey(mContext));
            // Stored before enqueueing so the response can be matched by URL.
            getPlans = call.request().url();
            call.clone().enqueue(this);
        }
    }

    @OnClick(R.id.btn_upgrade_plan_continue)
    void onContinueClick() {
        try {
            // A plan must be chosen before the change is sent.
            if (selectedPlanItem == null) {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(mContext, R.string.select_upgrade_plan, Toast.LENGTH_SHORT);
                toast.show();
                return;
            }
            // Without a connection the tap sends nothing and the loading layout stays hidden.
            if (CommonUtil.checkInternetConnection(mContext)) {
                // Both ids are parsed while the arguments are built, so a non-numeric id throws
                // before upgradePlan or the loading layout changes, and the catch only logs it.
                Call<ResponseBody> call = apiService.upgradeConsumerPlan("API_USERNAME_PLACEHOLDER", "API_KEY_PLACEHOLDER",
                        CommonUtil.getPlatformId(mContext), SharedPrefUtils.getStringPreference(mContext, "langId"),
                        CommonUtil.getMacAddress(mContext),
                        Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
                        CommonUtil.getAppVersionName(mContext), Build.VERSION.RELEASE, CommonUtil.getConsumerKey(mContext),
                        Integer.parseInt(selectedPlanItem.getId()), Integer.parseInt(selectedPlanItem.getPackageId()),
                        "android_mobile_v1");
                upgradePlan = call.request().url();
                // Shown before enqueueing and hidden when the matching response arrives.
                loading.setVisibility(View.VISIBLE);
                call.clone().enqueue(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlanSelected(View view, UpgradePlanModel.PlanItem planItem, int position) {
        // Each selection replaces the previous one.
        selectedPlanItem = planItem;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            if (response.isSuccessful()) {
                // The body text is read once and reused for the status check, the message and the
                // parsing.
                String res = response.body().string();
                if (call.request().url().equals(getPlans)) {
                    loading.setVisibility(View.GONE);
                    // A failed status yields null, which takes the same empty-layout branch as an
                    // empty list.
                    List<UpgradePlanModel.PlanItem> plans = CommonUtil.parseStatus(res)
                            ? gson.fromJson(res, UpgradePlanModel.class).getPlans() : null;
                    if (plans != null && plans.size() > 0) {
                        // The layout manager and adapter are set only when there is at least one
                        // plan; getWidth passes the display width in pixels to the adapter.
                        rvPlans.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
                        rvPlans.setAdapter(new UpgradePlanAdapter(mContext, plans, getWidth(), this));
                    } else {
                        noPlansLayout.setVisibility(View.VISIBLE);
                    }
                } else if (call.request().url().equals(upgradePlan)) {
                    loading.setVisibility(View.GONE);
                    // A failed status keeps the screen open and shows the server's message, so
                    // continue can be pressed again.
                    if (CommonUtil.parseStatus(res)) {
                        Intent intent = new Intent();
                        intent.putExtra("UPGRADE_SUCCESS", true);
                        setResult(MyAccountFragment.RESULT_CODE, intent);
                        finish();
                    } else {
                        CommonUtil.showToast(CommonUtil.parseMessage(res), mContext);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {

    }

    public int getWidth() {
        // Width of the default display in pixels, which follows the current orientation.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }
}
