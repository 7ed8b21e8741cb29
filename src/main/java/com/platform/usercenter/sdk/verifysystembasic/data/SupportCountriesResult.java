/*
 * Holds the supported ISO codes parsed with Gson. A private preferences file keeps two strings:
 * the last saved result as JSON, and a comma-joined list of up to three recently picked codes,
 * newest first.
 */
package com.platform.usercenter.sdk.verifysystembasic.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ISO codes of the countries the account server supports, and the user's recently picked ones.
 */
public class SupportCountriesResult {
    private static final String SP_NAME = "verify_sys_countries";
    private static final String KEY_FAVOR = "favor_countries";
    private static final String KEY_RESULTS = "support_countries";
    private static final int MAX_FAVOR = 3;

    public List<String> isoCodes;

    /**
     * Empty input, or JSON that Gson can't parse, gives null rather than an exception.
     */
    public static SupportCountriesResult fromGson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, SupportCountriesResult.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJSON(SupportCountriesResult result) {
        return new Gson().toJson(result);
    }

    public static void saveResults(Context context, SupportCountriesResult result) {
        sp(context).edit().putString(KEY_RESULTS, toJSON(result)).apply();
    }

    /** Most recent first. */
    public static List<String> getFavorCountries(Context context) {
        String saved = sp(context).getString(KEY_FAVOR, "");
        // Copying into a new ArrayList makes the split result resizable, since setFavorCountries
        // removes from it and inserts into it.
        return TextUtils.isEmpty(saved) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(saved.split(",")));
    }

    /** Moves the code to the front; keeps the last three. */
    public static void setFavorCountries(Context context, String countryCode) {
        if (TextUtils.isEmpty(countryCode)) {
            return;
        }
        List<String> favor = getFavorCountries(context);
        // Removing first keeps the codes unique. With "CN,IN,US" saved, picking "FR" gives
        // FR,CN,IN,US and the loop drops US; picking "IN" gives IN,CN,US.
        favor.remove(countryCode);
        favor.add(0, countryCode);
        while (favor.size() > MAX_FAVOR) {
            favor.remove(favor.size() - 1);
        }
        // apply() writes to disk in the background, but a read right after in the same process
        // already sees the new value.
        sp(context).edit().putString(KEY_FAVOR, TextUtils.join(",", favor)).apply();
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
