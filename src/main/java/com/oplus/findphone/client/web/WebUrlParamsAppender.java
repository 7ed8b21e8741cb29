/*
 * Adds query parameters to a URL string and keeps any fragment at the end. appendClientParams puts
 * the language tag, brand and region code under OCLOUD-* keys and hands them to appendQueryParams,
 * which splices them into the URL.
 */
package com.oplus.findphone.client.web;

import android.net.Uri;
import android.text.TextUtils;

import com.device.info.BrandUtils;
import com.oplus.findphone.client.FindPhoneApplication;
import com.oplus.findphone.client.util.LocaleUtils;

import java.util.HashMap;
import java.util.Map;

public class WebUrlParamsAppender {
    public static String appendClientParams(String str) {
        // Both guards return an empty string rather than the input.
        if (FindPhoneApplication.getAppContext() == null) {
            return "";
        }
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // HashMap iteration order is unspecified, so the three parameters can appear in any order.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("OCLOUD-LANG", LocaleUtils.getLanguageTag());
        hashMap.put("OCLOUD-BRAND", BrandUtils.getBrand());
        hashMap.put("OCLOUD-THEME-STYLE", LocaleUtils.getRegionCode());
        return appendQueryParams(str, hashMap);
    }

    public static String appendQueryParams(String str, Map<String, Object> map) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // A null or empty map returns the input unchanged.
        if (map != null && !map.isEmpty()) {
            Uri uri = Uri.parse(str);
            StringBuilder builder = new StringBuilder();
            String fragment = uri.getEncodedFragment();
            // Query parameters go before the fragment part
            if (!TextUtils.isEmpty(fragment)) {
                builder.append(str.substring(0, str.lastIndexOf(fragment) - 1));
            } else {
                builder.append(str);
            }
            builder.append(builder.toString().contains("?") ? "&" : "?");
            for (String key : map.keySet()) {
                builder.append(key);
                builder.append("=");
                // Each value is appended through its string form with no URL encoding.
                builder.append(map.get(key));
                builder.append("&");
            }
            // Removes the trailing & that the loop leaves.
            builder.deleteCharAt(builder.length() - 1);
            if (!TextUtils.isEmpty(fragment)) {
                builder.append("#");
                builder.append(fragment);
            }
            str = builder.toString();
        }
        return str;
    }
}
