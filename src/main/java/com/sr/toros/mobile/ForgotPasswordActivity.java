package com.sr.toros.mobile;

import android.content.Context;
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

import com.sr.toros.mobile.network.ApiClient;
import com.sr.toros.mobile.network.ApiInterface;
import com.sr.toros.mobile.sharedprefs.SharedPrefUtils;
import com.sr.toros.mobile.utils.CommonUtil;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Password reset: sends the email to resetPassword (path forgotPassword) and shows the server's
 * message, whether the reset was made or refused.
 */
public class ForgotPasswordActivity extends AppCompatActivity implements Callback<ResponseBody> {

    private Context mContext;
    private ApiInterface apiService;

    private EditText etEmail;
    private Button btnReset;
    private ProgressBar progressBar;
    private TextView tvMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        mContext = this;

        etEmail = findViewById(R.id.et_reset_email);
        btnReset = findViewById(R.id.btn_reset_password);
        progressBar = findViewById(R.id.pb_reset_password);
        tvMessage = findViewById(R.id.tv_reset_message);

        apiService = ApiClient.getClient(mContext).create(ApiInterface.class);
        btnReset.setOnClickListener(v -> resetPassword());
    }

    private void resetPassword() {
        String email = etEmail.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            etEmail.setError(getString(R.string.valid_email_address_error));
        } else if (CommonUtil.checkInternetConnection(mContext)) {
            btnReset.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            tvMessage.setText("");
            apiService.resetPassword("API_KEY_PLACEHOLDER", "API_SECRET_PLACEHOLDER",
                    CommonUtil.getMacAddress(mContext), SharedPrefUtils.getStringPreference(mContext, "langId"),
                    Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
                    CommonUtil.getAppVersionName(mContext), Build.VERSION.RELEASE, "android_mobile_v1",
                    email).enqueue(this);
        }
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            btnReset.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            if (response.isSuccessful()) {
                tvMessage.setText(CommonUtil.parseMessage(response.body().string()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        btnReset.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }
}
