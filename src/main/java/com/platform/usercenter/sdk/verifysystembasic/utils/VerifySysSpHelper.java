/*
 * Wraps one private SharedPreferences file that holds the supported-countries JSON string, behind
 * a lazily made, process-wide single instance. A read returns an empty string until a list is
 * saved, so hasSupportCountriesList is the way to tell whether a list is cached.
 */
package com.platform.usercenter.sdk.verifysystembasic.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The SDK's saved settings: the last supported-countries list from the server.
 */
public final class VerifySysSpHelper {
    private static final String SP_NAME = "verify_sys_sp";
    private static final String KEY_SUPPORT_COUNTRIES = "support_countries_list";
    private static volatile VerifySysSpHelper sInstance;
    private final SharedPreferences mSp;

    private VerifySysSpHelper(Context context) {
        // Only the application context is kept, so the singleton does not hold on to the first
        // caller's activity.
        mSp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static VerifySysSpHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (VerifySysSpHelper.class) {
                // The second check under the lock stops two threads that both passed the first
                // check from building two instances.
                if (sInstance == null) {
                    sInstance = new VerifySysSpHelper(context);
                }
            }
        }
        return sInstance;
    }

    public String getSupportCountriesList() {
        return mSp.getString(KEY_SUPPORT_COUNTRIES, "");
    }

    public boolean hasSupportCountriesList() {
        return !TextUtils.isEmpty(getSupportCountriesList());
    }

    public void setSupportCountriesList(String json) {
        mSp.edit().putString(KEY_SUPPORT_COUNTRIES, json).apply();
    }
}
