package com.sr.toros.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sr.toros.mobile.adapter.LanguageAdapter;
import com.sr.toros.mobile.listener.LanguageSelectListener;
import com.sr.toros.mobile.model.LanguagesModel;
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
 * Language screen, shown at first start and from the home screen's action bar. Lists the
 * languages from getLanguages; a tap stores "langId", "langName" and "langLocale", tells the
 * server when the user is signed in, and reopens the home screen in that language.
 */
public class LanguageActivity extends AppCompatActivity implements Callback<ResponseBody>, LanguageSelectListener {

    private Context mContext;
    private ApiInterface apiService;
    private HttpUrl getLanguages, updateUserLanguage;

    private RecyclerView rvLanguages;
    private ProgressBar progressBar;
    private TextView tvMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        mContext = this;

        rvLanguages = findViewById(R.id.rv_languages);
        progressBar = findViewById(R.id.pb_languages);
        tvMessage = findViewById(R.id.tv_language_message);
        rvLanguages.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

        apiService = ApiClient.getClient(mContext).create(ApiInterface.class);
        getLanguagesList();
    }

    private void getLanguagesList() {
        if (CommonUtil.checkInternetConnection(mContext)) {
            Call<ResponseBody> call = apiService.getLanguages("API_KEY_PLACEHOLDER", "API_SECRET_PLACEHOLDER", CommonUtil.getPlatformId(mContext));
            getLanguages = call.request().url();
            call.clone().enqueue(this);
        }
    }

    @Override
    public void onItemClicked(View view, LanguagesModel.Result language, int position) {
        SharedPrefUtils.setStringPreference(mContext, "langId", language.getLanguageKay());
        SharedPrefUtils.setStringPreference(mContext, "langName", language.getLanguage());
        SharedPrefUtils.setStringPreference(mContext, "langLocale", HomeActivity.getLocaleCode(language.getLanguage()));

        // A signed-in user's language is also kept by the server; home opens once it answers
        if (SharedPrefUtils.getBooleanPreference(mContext, "userLogin", false) && CommonUtil.checkInternetConnection(mContext)) {
            Call<ResponseBody> call = apiService.updateUserLanguage("API_KEY_PLACEHOLDER", "API_SECRET_PLACEHOLDER",
                    CommonUtil.getPlatformId(mContext), CommonUtil.getMacAddress(mContext), Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
                    CommonUtil.getAppVersionName(mContext), Build.VERSION.RELEASE, "android_mobile_v1",
                    CommonUtil.getConsumerKey(mContext), language.getLanguage());
            updateUserLanguage = call.request().url();
            call.clone().enqueue(this);
        } else {
            openHome();
        }
    }

    /**
     * Starts a fresh home screen, which applies the stored language, in place of any open one.
     */
    private void openHome() {
        Intent intent = new Intent(mContext, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            if (call.request().url().equals(updateUserLanguage)) {
                openHome();
            } else if (response.isSuccessful() && call.request().url().equals(getLanguages)) {
                String responseStr = response.body().string();
                progressBar.setVisibility(View.GONE);
                if (CommonUtil.parseStatus(responseStr)) {
                    LanguagesModel languagesModel = new Gson().fromJson(responseStr, LanguagesModel.class);
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    rvLanguages.setAdapter(new LanguageAdapter(mContext, languagesModel.getResults(),
                            displayMetrics.widthPixels, displayMetrics.heightPixels, this));
                } else {
                    tvMessage.setVisibility(View.VISIBLE);
                    tvMessage.setText(CommonUtil.parseMessage(responseStr));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // The language is stored already; only the server copy is missed
        if (call.request().url().equals(updateUserLanguage)) {
            openHome();
        }
    }
}
