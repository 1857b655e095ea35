package com.sr.toros.mobile;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;

import com.sr.toros.mobile.network.ApiClient;
import com.sr.toros.mobile.network.ApiInterface;
import com.sr.toros.mobile.sharedprefs.SharedPrefUtils;
import com.sr.toros.mobile.utils.CommonUtil;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Started by sign-in and sign-up. While the user is signed in it asks checkDeviceStatus once a
 * minute; when the server no longer holds this device's session (the account was signed in on
 * another device, or signed out), it signs this device out, keeping the language and country,
 * and opens sign-in.
 */
public class DeviceStatusCheck extends Service implements Callback<ResponseBody> {

    private static final long CHECK_INTERVAL = 60 * 1000;

    private Handler handler;
    private ApiInterface apiService;
    private final Runnable checkStatus = this::checkDeviceStatus;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        apiService = ApiClient.getClient(this).create(ApiInterface.class);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new sign-in restarts the checks from now
        handler.removeCallbacks(checkStatus);
        handler.post(checkStatus);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(checkStatus);
        super.onDestroy();
    }

    private void checkDeviceStatus() {
        if (!SharedPrefUtils.getBooleanPreference(this, "userLogin", false)) {
            stopSelf();
        } else if (CommonUtil.checkInternetConnection(this)) {
            apiService.checkDeviceStatus("API_KEY_PLACEHOLDER", "API_SECRET_PLACEHOLDER",
                    CommonUtil.getPlatformId(this), CommonUtil.getMacAddress(this),
                    Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
                    CommonUtil.getAppVersionName(this), Build.VERSION.RELEASE, "android_mobile_v1",
                    SharedPrefUtils.getStringPreference(this, "consumerKey"),
                    SharedPrefUtils.getStringPreference(this, "langId")).enqueue(this);
        } else {
            handler.postDelayed(checkStatus, CHECK_INTERVAL);
        }
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            if (response.isSuccessful()) {
                String responseStr = response.body().string();
                if (!CommonUtil.parseStatus(responseStr)
                        && SharedPrefUtils.getBooleanPreference(this, "userLogin", false)) {
                    CommonUtil.showToast(CommonUtil.parseMessage(responseStr), this);
                    signOut();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.postDelayed(checkStatus, CHECK_INTERVAL);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        handler.postDelayed(checkStatus, CHECK_INTERVAL);
    }

    /**
     * Clears the preferences as the other sign-out paths do, keeping the language, country and
     * subscription image, then opens sign-in.
     */
    private void signOut() {
        try {
            ((TorosApp) getApplication()).mFirebaseAnalytics.logEvent("USER_LOGOUT", new Bundle());
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPrefUtils.clearAllKeepingLanguage(this);

        Intent intent = new Intent(this, SignInActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        stopSelf();
    }
}
