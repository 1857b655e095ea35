/*
 * Prefills three profile fields from shared preferences and sends the trimmed values through
 * updateConsumerData. The host must be HomeActivity, because onCreateView casts the context to it.
 * onUpdateClick saves both the sent values and the request URL in fields, then enqueues a clone of
 * the call. onResponse acts only on a reply whose URL equals the saved one. On a positive status
 * it writes the sent values, not the current field text, back to preferences, and it toasts the
 * server message in every matched case.
 */
package com.sr.toros.mobile.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sr.toros.mobile.HomeActivity;
import com.sr.toros.mobile.R;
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
 * Edits the stored profile (first name, last name, post code) through updateConsumerData; the
 * stored profile is updated when the server accepts the change.
 */
public class EditProfileFragment extends Fragment implements Callback<ResponseBody> {

    /**
     * These fields are package-visible and not private because EditProfileFragment_ViewBinding
     * assigns them directly; after unbind they are null.
     */
    @BindView(R.id.loading_layout_edit_profile)
    RelativeLayout loading;

    @BindView(R.id.et_first_name)
    EditText etFirstName;

    @BindView(R.id.et_last_name)
    EditText etLastName;

    @BindView(R.id.et_post_code)
    EditText etPostCode;

    /**
     * Set per view creation in onCreateView; onUpdateClick would throw on it before then.
     */
    private ApiInterface apiService;
    /**
     * Holds the URL of the latest update request; onResponse ignores any reply whose URL differs.
     */
    private HttpUrl updateProfile;
    /**
     * Snapshot of what was sent, kept so onResponse stores exactly those values even if the user
     * edits the fields while the request is pending.
     */
    private String firstName, lastName, postCode;
    /**
     * Set in onAttach, before onCreateView runs, and used as both context and HomeActivity.
     */
    private Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        ButterKnife.bind(this, rootView);
        ((HomeActivity) mContext).showActionBarTitle(getString(R.string.edit_profile));
        // A new service is built each time the view is created.
        apiService = ApiClient.getClient(mContext).create(ApiInterface.class);
        // Keys "firstName", "lastName" and "postCode" are the same keys onResponse writes on
        // success, so a reopened screen shows the last accepted values.
        etFirstName.setText(SharedPrefUtils.getStringPreference(mContext, "firstName"));
        etLastName.setText(SharedPrefUtils.getStringPreference(mContext, "lastName"));
        etPostCode.setText(SharedPrefUtils.getStringPreference(mContext, "postCode"));
        return rootView;
    }

    @OnClick(R.id.btn_update_profile)
    void onUpdateClick() {
        try {
            // Trimming means leading and trailing spaces are neither sent nor stored.
            firstName = etFirstName.getText().toString().trim();
            lastName = etLastName.getText().toString().trim();
            postCode = etPostCode.getText().toString().trim();
            // When offline, nothing is sent, the loading layout stays hidden and no message is
            // shown.
            if (CommonUtil.checkInternetConnection(mContext)) {
                Call<ResponseBody> call = apiService.updateConsumerData("YOUR_API_KEY", "YOUR_API_SECRET",
                        CommonUtil.getPlatformId(mContext), CommonUtil.getMacAddress(mContext),
                        SharedPrefUtils.getStringPreference(mContext, "langId"),
                        Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID),
                        CommonUtil.getAppVersionName(mContext), Build.VERSION.RELEASE, "android_mobile_v1",
                        CommonUtil.getConsumerKey(mContext), firstName, lastName, postCode);
                // The URL is read from the unexecuted original, and the clone carries the same
                // request, so the equality check in onResponse matches it.
                updateProfile = call.request().url();
                loading.setVisibility(View.VISIBLE);
                // The clone is the one executed, which leaves the original call free for request()
                // reads.
                call.clone().enqueue(this);
            }
        } catch (Exception e) {
            // An exception here is only logged; if it is thrown before setVisibility, the loading
            // layout stays hidden.
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            if (response.isSuccessful()) {
                // The body can be read only once, so it is kept as a string for both parseStatus
                // and parseMessage.
                String responseString = response.body().string();
                if (call.request().url().equals(updateProfile)) {
                    loading.setVisibility(View.GONE);
                    // On a negative status the stored profile stays as it was, but the server
                    // message is still toasted below.
                    if (CommonUtil.parseStatus(responseString)) {
                        // The stored profile follows the server so My Account shows the new name.
                        SharedPrefUtils.setStringPreference(mContext, "firstName", firstName);
                        SharedPrefUtils.setStringPreference(mContext, "lastName", lastName);
                        SharedPrefUtils.setStringPreference(mContext, "postCode", postCode);
                    }
                    CommonUtil.showToast(CommonUtil.parseMessage(responseString), mContext);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // The null check covers a failure that arrives after unbind has cleared the bound views.
        if (loading != null)
            loading.setVisibility(View.GONE);
    }
}
