/*
 * Saves two strings in one private preferences file through a single instance that is built
 * eagerly. Each setter opens the file again through sp() and writes with apply(), so the value is
 * saved in the background and the caller does not wait for the disk.
 */
package com.platform.usercenter.uws.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.platform.usercenter.uws.UwsAppStarter;

/**
 * The UWS library's saved settings: the domain score list and the SHA-256 salt.
 */
public final class UwsSpHelper {
    private static final UwsSpHelper INSTANCE = new UwsSpHelper();
    private static final String SP_NAME = "uws_sp";

    private UwsSpHelper() {
    }

    public static UwsSpHelper getInstance() {
        return INSTANCE;
    }

    public void setDomainScoreListString(String scoreListString) {
        sp().edit().putString("domain_score_list", scoreListString).apply();
    }

    public void setSha256Salt(String salt) {
        sp().edit().putString("sha256_salt", salt).apply();
    }

    /**
     * Takes the context from UwsAppStarter on every call, so that context must be set before any
     * setter runs.
     */
    private SharedPreferences sp() {
        return UwsAppStarter.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
