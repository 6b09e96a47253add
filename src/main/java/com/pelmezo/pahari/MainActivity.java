/*
 * Launch flow that makes sure a user id is stored and then fetches the server's settings. With no
 * stored id, it sends the device's ANDROID_ID to getUserId, saves the answer, and only then calls
 * loadSettings. With a stored id, it goes straight to loadSettings. Both requests run
 * asynchronously through ApiClient's shared ApiService. A failed or empty answer stores nothing,
 * so a launch that cannot get an id leaves it empty and the next launch asks again.
 */
package com.pelmezo.pahari;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.pelmezo.pahari.model.Setting;
import com.pelmezo.pahari.services.ApiClient;
import com.pelmezo.pahari.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The launcher: gets the user id from the server once, then the settings on every launch. */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getApplicationContext();
        // getUserId gives an empty string until saveUserId has run, as UtilTest checks, so empty
        // means no id is stored yet.
        if (!Util.getUserId(context).isEmpty()) {
            loadSettings(context);
            return;
        }
        // ApiServiceTest shows the server answering the same device id with the same user id.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        ApiClient.getApiService(context).getUserId(deviceId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Util.saveUserId(context, response.body());
                    // This runs only after the id is saved, because loadSettings reads the id back
                    // from storage.
                    loadSettings(context);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    // saveSetting counts this open too.
    private static void loadSettings(Context context) {
        // The count sent is the one from before this open, because saveSetting raises it only once
        // the answer has arrived.
        ApiClient.getApiService(context).getSettings(Util.getUserId(context), Util.getAppOpenCount(context)).enqueue(new Callback<Setting>() {
            @Override
            public void onResponse(Call<Setting> call, Response<Setting> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Util.saveSetting(context, response.body());
                }
            }

            @Override
            public void onFailure(Call<Setting> call, Throwable t) {
            }
        });
    }
}
