/*
 * Builds language-country tags from the default locale and rewrites id-ID as in-ID. isChinese
 * accepts only zh-CN and zh-TW. getRegionCode returns "2" when AppUtils.isDarkModeActive is true
 * and "1" otherwise.
 */
package com.oplus.findphone.client.util;

import java.util.Locale;

public class LocaleUtils {
    public static String getLanguageTag() {
        String sReturn = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        if ("id-ID".equalsIgnoreCase(sReturn)) {
            return "in-ID";
        }
        return sReturn;
    }

    public static boolean isChinese() {
        return "zh-CN".equals(getLanguageTag()) || "zh-TW".equals(getLanguageTag());
    }

    public static String getRegionCode() {
        return AppUtils.isDarkModeActive() ? "2" : "1";
    }
}
