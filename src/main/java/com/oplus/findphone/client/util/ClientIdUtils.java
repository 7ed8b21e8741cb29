/*
 * Resolves a device identifier and checks whether a given identifier belongs to this device.
 * Identifiers are resolved in tiers: a static in-process cache, then the default
 * SharedPreferences, and for the GUID only, the HeytapIDSDK library, whose result is written back
 * to preferences. getDeviceId prefers the IMEI value and falls back to the GUID. isSamePhone asks
 * the com.coloros.findmyphone content provider through callProvider, and compares locally only
 * when that provider returns no bundle. All helpers share the static prefs field and the three
 * cache fields without synchronization.
 */
package com.oplus.findphone.client.util;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.heytap.a.a.a.a_2;
import com.heytap.openid.sdk.HeytapIDSDK;

public final class ClientIdUtils {
    /**
     * Filled from the context of the first helper call that needs it and kept for the process; it
     * is a separate field from PreferenceUtils' one, though both read the default preferences.
     */
    private static SharedPreferences prefs;
    /**
     * Filled by getDeviceId; a blank value, including whitespace only, makes the next call resolve
     * it again.
     */
    private static String deviceId = "";
    /**
     * Once non-empty it is returned without touching preferences or the library again; an empty
     * result is stored as "" so the next call retries.
     */
    private static String guid = "";
    private static String imei = "";

    /**
     * True for null, "" or whitespace only; for example "  " is blank here but not empty for
     * TextUtils.isEmpty, which the other methods use.
     */
    private static boolean isBlank(String value) {
        if (value == null) {
            return true;
        }
        return "".equals(value.trim());
    }

    /**
     * Reads only the cache and then the "device_id_imei" preference, which nothing in this class
     * writes; the result, even "", is stored in the cache.
     */
    public static String getImei(Context context) {
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        imei = getImeiFromPrefs(context);
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        return imei;
    }

    /**
     * Returns "" unless the first a_2 call returns true and the second call then succeeds; each
     * failure is logged and swallowed rather than thrown.
     */
    private static String getImeiFromMigrate(Context context) {
        String strImei = "";
        boolean supportMigrate = false;
        try {
            supportMigrate = a_2.a().a(context);
        } catch (Exception e) {
            LogUtils.logWarning("ClientIdUtils", "getIMEIFromMigrate() isDataMigrationAppExists " + e.getMessage());
        }
        if (supportMigrate) {
            try {
                strImei = a_2.a().a(context, 0);
            } catch (Exception e2) {
                LogUtils.logWarning("ClientIdUtils", "getIMEIFromMigrate() getDeviceMessage " + e2.getMessage());
            }
        } else {
            LogUtils.logInfo("ClientIdUtils", "getIMEIFromMigrate() supportMigrate: " + supportMigrate);
        }
        return strImei;
    }

    private static String getImeiFromPrefs(Context context) {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return prefs.getString("device_id_imei", "");
    }

    /**
     * Returns false for a null context or when the com.coloros.findmyphone package is not
     * installed. When the provider returns a non-null bundle, its "result" boolean alone decides.
     * Only a null bundle leads to comparing imei2 with the migration value and then with the GUID.
     * Any exception, including a null imei2 on that fallback path, is logged, and the flag keeps
     * its last value, which is false unless it was already set.
     */
    public static boolean isSamePhone(Context context, String imei2) {
        if (context == null) {
            LogUtils.logInfo("ClientIdUtils", "getIsTheSamePhoneFromSharedProvider content is null");
            return false;
        } else if (!PackageUtils.isPackageInstalled(context, "com.coloros.findmyphone")) {
            LogUtils.logInfo("ClientIdUtils", "getIsTheSamePhoneFromSharedProvider findPhone is not install");
            return false;
        } else {
            Uri parse = Uri.parse("content://com.coloros.findmyphone.provider.SharedProvider");
            boolean theSameFlag = false;
            if (parse == null) {
                LogUtils.logInfo("ClientIdUtils", "getIsTheSamePhoneFromSharedProvider parse is null");
                return false;
            }
            try {
                Bundle bundle = callProvider(context, parse, "isTheSamePhone", imei2, null);
                LogUtils.logInfo("ClientIdUtils", "getIsTheSamePhoneFromSharedProvider bundle = " + bundle);
                if (bundle != null) {
                    theSameFlag = bundle.getBoolean("result", false);
                    LogUtils.logInfo("ClientIdUtils", "getIsTheSamePhoneFromSharedProvider theSameFlag = " + theSameFlag);
                } else {
                    theSameFlag = imei2.equals(getImeiFromMigrate(context));
                    LogUtils.logInfo("ClientIdUtils", "getIsTheSamePhoneFromSharedProvider getIMEIFromMigrate theSameFlag = " + theSameFlag);
                    if (!theSameFlag) {
                        theSameFlag = imei2.equals(getGuid(context));
                        LogUtils.logInfo("ClientIdUtils", "getIsTheSamePhoneFromSharedProvider guid theSameFlag = " + theSameFlag);
                    }
                }
            } catch (Exception e) {
                LogUtils.logError("ClientIdUtils", "getIsTheSamePhoneFromSharedProvider call happen a exception = " + e);
            }
            return theSameFlag;
        }
    }

    /**
     * Returns null for a null context or an empty method name, or when no client can be acquired.
     * A RemoteException on the first call leads to exactly one retry with a fresh unstable client.
     * Other exceptions propagate to the caller, which isSamePhone catches. The finally block
     * closes whichever clients were acquired, on every path.
     */
    private static Bundle callProvider(Context context, Uri uri, String method, String arg, Bundle extras) {
        Bundle bundle = null;
        if (context == null || TextUtils.isEmpty(method)) {
            LogUtils.logError("ClientIdUtils", "callProvider context = " + context + ", methodName = " + method);
            return null;
        }
        ContentProviderClient cpc = null;
        ContentProviderClient cpc2 = null;
        try {
            cpc = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (cpc != null) {
                bundle = cpc.call(method, arg, extras);
            }
        } catch (RemoteException remoteException) {
            // Retry once with a fresh client
            LogUtils.logError("ClientIdUtils", "callProvider try again, remoteException = " + remoteException);
            try {
                cpc2 = context.getContentResolver().acquireUnstableContentProviderClient(uri);
                if (cpc2 != null) {
                    bundle = cpc2.call(method, arg, extras);
                }
            } catch (RemoteException remoteExceptionAgain) {
                LogUtils.logError("ClientIdUtils", "callProvider remoteExceptionAgain = " + remoteExceptionAgain);
            }
        } finally {
            if (cpc != null) {
                cpc.close();
            }
            if (cpc2 != null) {
                cpc2.close();
            }
        }
        return bundle;
    }

    /**
     * The lookup order is cache, then the "device_id_guid" preference, then the library. Only a
     * non-empty library result is persisted, so a failed request is tried again on the next call.
     */
    public static String getGuid(Context context) {
        if (!TextUtils.isEmpty(guid)) {
            return guid;
        }
        guid = getGuidFromPrefs(context);
        if (!TextUtils.isEmpty(guid)) {
            return guid;
        }
        guid = requestGuid(context);
        if (!TextUtils.isEmpty(guid)) {
            saveString(context, "device_id_guid", guid);
        }
        return guid;
    }

    private static String getGuidFromPrefs(Context context) {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return prefs.getString("device_id_guid", "");
    }

    /**
     * The library is initialised on every request before the GUID is read; any exception yields ""
     * and is logged at debug level only.
     */
    private static String requestGuid(Context context) {
        String strGuild = "";
        try {
            HeytapIDSDK.init(context);
            strGuild = HeytapIDSDK.getGUID(context);
        } catch (Exception e) {
            LogUtils.logDebugOnly("ClientIdUtils", "getGUID() e: " + e.getMessage());
        }
        return strGuild;
    }

    /**
     * commit writes synchronously on the calling thread and its boolean result is ignored;
     * PreferenceUtils.saveString uses apply instead.
     */
    private static void saveString(Context context, String key, String value) {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * With a null context the cached value is returned unchanged, initially "". Otherwise a blank
     * cache is filled from getImei and, if that is still blank, from getGuid. For example, a
     * stored IMEI of "  " is non-empty for getImei but blank here, so the GUID is used.
     */
    public static String getDeviceId(Context context) {
        if (context != null) {
            if (isBlank(deviceId)) {
                deviceId = getImei(context);
                if (isBlank(deviceId)) {
                    deviceId = getGuid(context);
                }
            }
            LogUtils.logDebugOnly("ClientIdUtils", "getDeviceId sDeviceId = " + deviceId);
        }
        return deviceId;
    }
}
