/*
 * Builds a language tag from the default locale in the form language-country. On OS 12.1 or later,
 * the result is narrowed to zh-HK, zh-CN or en-US.
 */
package com.oplus.findphone.client.util;

import android.text.TextUtils;

import java.util.Locale;

public class LanguageUtils {
    public static String getTargetLanguage() {
        String languageTag = "en-US";
        String language = null;
        String country = null;
        try {
            Locale locale = Locale.getDefault();
            language = locale.getLanguage();
            country = locale.getCountry();
            // For example, locale zh_TW gives "zh-TW" before the narrowing below. The string is
            // never empty after this concatenation, so the en-US default applies only when an
            // exception is thrown before this line.
            language = language + "-" + country;
            if (AndroidVersionUtils.isOplusOs12_1OrLater()) {
                if (language.startsWith("zh-")) {
                    String script = locale.getScript();
                    LogUtils.logDebugOnly("LanguageUtils", "getTargetLanguage script=" + script);
                    // Traditional Han script maps to zh-HK; any other or empty script, such as
                    // plain zh_TW with no script, maps to zh-CN.
                    if ("Hant".equalsIgnoreCase(script)) {
                        language = "zh-HK";
                    } else {
                        language = "zh-CN";
                    }
                } else {
                    // Every non-Chinese language falls back to English
                    language = "en-US";
                }
            }
            LogUtils.logDebugOnly("LanguageUtils", "getTargetLanguage language=" + language);
        } catch (Exception e) {
            LogUtils.logError("LanguageUtils", "getTargetLanguage getLanguage happen e = " + e);
        }
        return !TextUtils.isEmpty(language) ? language : languageTag;
    }
}
