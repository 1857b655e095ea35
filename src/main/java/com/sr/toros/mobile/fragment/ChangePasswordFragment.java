/*
 * Lets a signed-in user change their password. Three fields (old, new, confirm) are checked
 * locally, then sent through a Retrofit call, and the answer switches the screen between the form
 * and a success panel. ButterKnife binds the views in onCreateView; init then creates the API
 * service, locks the screen to portrait, and clears each field's error as the user types. The
 * fragment is its own Callback: onResponse matches the reply's URL against the stored
 * changePassword URL, reads a status from the body, and either shows the success layout or toasts
 * the server's "message". The loading overlay shown on submit is hidden when the reply is handled
 * or the request fails, and the attached context must be a HomeActivity.
 */
package com.sr.toros.mobile.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sr.toros.mobile.HomeActivity;
import com.sr.toros.mobile.R;
import com.sr.toros.mobile.network.ApiClient;
import com.sr.toros.mobile.network.ApiInterface;
import com.sr.toros.mobile.sharedprefs.SharedPrefUtils;
import com.sr.toros.mobile.utils.CommonUtil;

import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementing Callback lets the enqueued request deliver its result straight to this fragment's
 * onResponse and onFailure.
 */
public class ChangePasswordFragment extends Fragment implements Callback<ResponseBody> {

    @BindView(R.id.loading_layout_change_password) RelativeLayout loading;
    @BindView(R.id.layout_success_change_password) LinearLayout successLayout;
    @BindView(R.id.layout_change_password) ScrollView changePasswordLayout;
    /**
     * The order of ids fixes the list indices the rest of the class relies on: 0 is old, 1 is new,
     * 2 is confirm.
     */
    @BindViews({R.id.et_old_password, R.id.et_new_password, R.id.et_confirm_password})
    List<EditText> editTextList;
    //network instances
    private ApiInterface apiService;
    /**
     * Holds the URL of the last change-password request so onResponse can recognise which call
     * answered.
     */
    private HttpUrl changePassword;
    //Context object
    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for network setup, preferences and toasts. onCreateView casts it to HomeActivity to
        // set the title.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_change_password, container, false);
        // Binding has to happen before init, because init reads editTextList.
        ButterKnife.bind(this, rootView);
        ((HomeActivity) mContext).showActionBarTitle(getString(R.string.change_password));
        init();
        return rootView;
    }

    private void init() {
        // Any exception during setup is printed and the fragment still returns its view.
        try {
            // initialize network
            initNetwork();
            requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Each watcher clears its field's error once the text changes, so a message set by
            // isValid disappears as soon as the user edits that field.
            editTextList.get(0).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    editTextList.get(0).setError(null);
                }
            });

            editTextList.get(1).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    editTextList.get(1).setError(null);
                }
            });

            editTextList.get(2).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    editTextList.get(2).setError(null);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initNetwork() {
        // Must run before updatePassword, which uses apiService.
        apiService = ApiClient.getClient(mContext).create(ApiInterface.class);
    }

    @OnClick({R.id.btn_change_password, R.id.btn_continue_change_password})
    void onBtnClick(View view) {
        try {
            // The binding routes both buttons here, and the view id chooses the action.
            switch (view.getId()) {
                case R.id.btn_continue_change_password:
                    //show change password layout again
                    successLayout.setVisibility(View.GONE);
                    changePasswordLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.btn_change_password:
                    //update password
                    String oldPassword = editTextList.get(0).getText().toString();
                    String newPassword = editTextList.get(1).getText().toString();
                    String confirmPassword = editTextList.get(2).getText().toString();
                    //Hide the keyboard when change password button pressed.
                    try {
                        // If no view has focus, getCurrentFocus returns null and the call throws;
                        // the inner catch keeps that from stopping validation.
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null)
                            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The loading overlay stays visible until the request is answered or fails.
                    if (isValid(oldPassword, newPassword, confirmPassword)) {
                        loading.setVisibility(View.VISIBLE);
                        //make network call to change password
                        updatePassword(oldPassword, newPassword, confirmPassword);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks all three fields instead of stopping at the first failure, so every error shows at
     * once. Example: old "", new "abc123", confirm "abc124" gives old the empty-password error,
     * gives new and confirm the mismatch error, and returns false.
     */
    private boolean isValid(String oldPassword, String newPassword, String confirmPassword) {
        boolean isValid = true;
        // An empty field gets the empty-password message; the length message appears only for 1 to
        // 5 characters.
        if (oldPassword.equals("")) {
            editTextList.get(0).setError(getString(R.string.valid_password_error));
            isValid = false;
        } else if (oldPassword.length() < 6) {
            editTextList.get(0).setError(getString(R.string.password_length_error));
            isValid = false;
        }

        if (newPassword.equals("")) {
            editTextList.get(1).setError(getString(R.string.valid_password_error));
            isValid = false;
        } else if (newPassword.length() < 6) {
            editTextList.get(1).setError(getString(R.string.password_length_error));
            isValid = false;
        }

        if (confirmPassword.equals("")) {
            editTextList.get(2).setError(getString(R.string.valid_password_error));
            isValid = false;
        } else if (confirmPassword.length() < 6) {
            editTextList.get(2).setError(getString(R.string.password_length_error));
            isValid = false;
        }

        // The mismatch check runs only when both new and confirm have passed their own checks, so
        // a length error is never replaced by the mismatch message.
        if (!newPassword.equals("") && newPassword.length() >= 6 &&
                !confirmPassword.equals("") && confirmPassword.length() >= 6 &&
                !newPassword.equals(confirmPassword)) {
            editTextList.get(1).setError(getString(R.string.password_not_matching));
            editTextList.get(2).setError(getString(R.string.password_not_matching));
            isValid = false;
        }

        return isValid;
    }

    private void updatePassword(String oldPassword, String newPassword, String confirmPassword) {
        // Without a connection nothing is sent; the loading overlay set by the caller is hidden
        // and a toast says so.
        if (CommonUtil.checkInternetConnection(mContext)) {
            //Need platformId to change password
            String platformIdStr = SharedPrefUtils.getStringPreference(mContext, "platformId");
            // The stored platform id is sent as a number, with 2 used when none is stored.
            Integer platformId = platformIdStr != null ? Integer.parseInt(platformIdStr) : 2;
            //Need consumer to change password
            String consumer = SharedPrefUtils.getStringPreference(mContext, "consumerKey");
            // A missing consumer key is sent as an empty string.
            if (consumer == null)
                consumer = "";
            // Device details go with the passwords: MAC address, language id, Android ID, app
            // version name and OS release.
            Call<ResponseBody> updatePasswordCall = apiService.updatePassword(
                    "YOUR_API_KEY", "YOUR_API_SECRET",
                    platformId, CommonUtil.getMacAddress(mContext), SharedPrefUtils.getStringPreference(mContext, "langId"),
                    Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID),
                    CommonUtil.getAppVersionName(mContext), Build.VERSION.RELEASE, "android_mobile_v1",
                    consumer, oldPassword, newPassword, confirmPassword
            );
            // The URL is stored before the request is sent so it is ready when onResponse compares
            // it.
            changePassword = updatePasswordCall.request().url();
            // The clone is a new call carrying the same request, so its URL equals the stored one.
            updatePasswordCall.clone().enqueue(this);
        } else {
            // With no connection nothing is sent, and the overlay shown by onBtnClick is hidden
            // here.
            loading.setVisibility(View.GONE);
            CommonUtil.showToast(mContext.getString(R.string.request_failed), mContext);
        }
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            // A non-2xx response hides the loading overlay with a toast, as a failure does.
            if (response.isSuccessful()) {
                // The body can be read only once, so it is kept as a string for both the status
                // check and the error message.
                String responseString = response.body().string();
                //check which api came
                if (call.request().url().equals(changePassword)) {
                    //check status of changePassword from server
                    if (CommonUtil.parseStatus(responseString)) {
                        loading.setVisibility(View.GONE);
                        //clear old fields
                        editTextList.get(0).getText().clear();
                        editTextList.get(1).getText().clear();
                        editTextList.get(2).getText().clear();
                        //show success layout
                        changePasswordLayout.setVisibility(View.GONE);
                        successLayout.setVisibility(View.VISIBLE);
                    } else {
                        loading.setVisibility(View.GONE);
                        // Expects a JSON body with a "message" key. If parsing fails, the catch
                        // below prints the error, and the overlay has already been hidden.
                        JSONObject object = new JSONObject(responseString);
                        //show error message
                        CommonUtil.showToast(object.getString("message"), mContext);
                    }
                }
            } else {
                // Passes a null throwable, which onFailure ignores; non-2xx replies therefore end
                // exactly like network errors.
                onFailure(call, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // Shared by transport failures and unsuccessful HTTP replies, so both hide the overlay and
        // show the same toast.
        loading.setVisibility(View.GONE);
        CommonUtil.showToast(mContext.getString(R.string.request_failed), mContext);
    }
}
