/*
 * Static helpers shared across the app's screens: click throttling, system bar and dark-mode
 * styling, version lookup, network and preference checks, coordinate and number parsing, request
 * headers, status bar height and device traits. The methods are independent except for a few
 * lazily filled statics. The OS version level and the status bar height are computed once and
 * reused by later calls from any context. The preference helpers all use the default
 * SharedPreferences, so a flag stored by one method is seen by its matching getter.
 */
package com.oplus.findphone.client.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.oplus.findphone.client.FindPhoneApplication;
import com.oplus.findphone.client.LoginActivity;
import com.platform.usercenter.tools.os.SystemPropertyUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {
    /**
     * Elapsed-realtime millisecond of the last click accepted by isRapidClick; it is static, so
     * one throttle covers every caller.
     */
    private static long lastClickTime;

    /**
     * Accepts a click only if more than 600 ms have passed since the last accepted one, and only
     * accepted clicks move the mark. Clicks at 1000, 1400 and 1700 ms return false, true, false:
     * 1400 is 400 ms after 1000, while 1700 is 700 ms after it.
     */
    public static boolean isRapidClick() {
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - lastClickTime > 600) {
            lastClickTime = currentTime;
            return false;
        }
        return true;
    }

    public static boolean isEmptyOrNullString(String str) {
        // The literal text "null", in any letter case, also counts as empty, so a value that was
        // stringified from null is treated as missing.
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str);
    }

    /**
     * dark=true adds the light-bar flag, which asks for dark icons. The old flags are read after
     * the LoginActivity override, so the light-bar flag joins it.
     */
    public static void setLightStatusBar(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (activity instanceof LoginActivity) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        int oldSystemUiVisibility = window.getDecorView().getSystemUiVisibility();
        if (dark) {
            int systemUiVisibility;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                systemUiVisibility = oldSystemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                window.getDecorView().setSystemUiVisibility(systemUiVisibility);
            } else {
                systemUiVisibility = oldSystemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                window.getDecorView().setSystemUiVisibility(systemUiVisibility);
            }
        } else {
            int systemUiVisibility;
            //Android6.0以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                systemUiVisibility = oldSystemUiVisibility & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                systemUiVisibility = oldSystemUiVisibility & (~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
            // Clearing just the one bit keeps every other flag already on the decor view,
            // including the LoginActivity layout flags.
            window.getDecorView().setSystemUiVisibility(systemUiVisibility);
        }
    }

    /**
     * Picks status bar icon colour from the app-wide night setting. In dark mode the light-bar bit
     * is cleared to get light icons; otherwise the bar background flag is added and the bit is set
     * to get dark icons. A null window or decor view leaves everything unchanged.
     */
    public static void applyWindowUiFlags(Window window) {
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }
        if (AppUtils.isDarkModeActive()) {
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static String channel = "baidu";

    public static String subChannel = "";

    /**
     * -1 means the version level has not been read yet; see getSdkLevel.
     */
    private static int sdkLevel = -1;

    private static boolean darkModeCache = false;

    private static boolean fixedFlag = false;

    public static boolean enabled = true;
    public static boolean featureFlag = false;
    public static String appVersionName;
    public static boolean initialized = false;

    /**
     * Reads the OS version code once and caches it. A negative result is not treated as cached, so
     * the lookup repeats on the next call.
     */
    public static int getSdkLevel() {
        if (sdkLevel > -1) {
            return sdkLevel;
        }
        sdkLevel = ColorOsVersionUtils.getColorOsVersionCode();
        return sdkLevel;
    }

    /**
     * Without a context this returns the fixed "1.0.0", but a failed package lookup returns null,
     * so callers must handle both cases.
     */
    public static String getAppVersionName(Context context) {
        if (context == null) {
            Log.d("Utilities", "getAPPVersionName context = null");
            return "1.0.0";
        }
        String versionName = null;
        PackageManager pm = context.getPackageManager();
        try {
            versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            LogUtils.logError("Utilities", "getAPPVersionName e=" + e);
            versionName = null;
        }

        return versionName;
    }

    public static boolean isFeatureSupported() {
        // Needs OS version level 6 or higher and Android 5.0 (API 21) or newer.
        return getSdkLevel() >= 6 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager)
                context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection at all; a network must be both connected and
        // available to count.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            return networkInfo.isAvailable(); // 检查获取到的网络信息是否可用
        } else {
            return false;
        }
    }

    public static void showToast(Context context, int resId) {
        String msg = context.getString(resId);
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Accepts any number of leading plus signs followed by digits, such as "+86123" or "123".
     * "12a" fails, while "+" alone matches because both parts may be empty.
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        Pattern pattern = Pattern.compile("[+]*[0-9]*");
        Matcher isNum = pattern.matcher(str);
        //匹配失败
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    // 解析经纬度,获取经度和纬度信息
    public static double[] parseCoordinates(String coordinate) {
        // -1000.0 marks a missing or unparsable value; it lies outside any real latitude or
        // longitude.
        double[] resultCoordinates = {-1000.0, -1000.0};
        if (TextUtils.isEmpty(coordinate)) {
            return resultCoordinates;
        }
        // Limit 2 splits only at the first comma. "22.5,113.9" gives 22.5 and 113.9, "22.5" gives
        // two -1000.0 values, and "1,2,3" leaves "2,3" as the second part, which fails to parse
        // and becomes -1000.0.
        String[] split = coordinate.split("\\,", 2);

        if (split.length < 2) {
            return resultCoordinates;
        }
        resultCoordinates[0] = parseCoordinate(split[0]);
        resultCoordinates[1] = parseCoordinate(split[1]);
        return resultCoordinates;
    }

    // 解析坐标信息
    public static double parseCoordinate(String deviceCoordinate) {
        // Empty, "null" and unparsable text all fall back to -1000.0; parse errors are logged and
        // swallowed.
        double result = -1000.0;
        try {
            if (isEmptyOrNullString(deviceCoordinate)) {
                return result;
            } else {
                return Double.parseDouble(deviceCoordinate);
            }
        } catch (Exception e) {
            LogUtils.logError("Utilities", "parseDeviceCoordinate e=" + e);
        }
        return result;
    }

    public static void showInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            boolean result = imm.showSoftInput(view, 0);
            LogUtils.logDebugOnly("Utilities", "showInputMethod, result = " + result);
        }
    }

    public static void hideInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            boolean result = imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            LogUtils.logDebugOnly("Utilities", "hideInputMethod, result = " + result);
        }
    }

    public static boolean isFirstLogin(Context context) {
        // Reads true until some code stores false under "first_login".
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean("first_login", true);
    }

    /**
     * Defaults to false, so network use stays off until setNetworkPermitted stores true.
     */
    public static boolean isNetworkPermitted(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean("network_permitted", false);
    }

    /**
     * apply() updates the in-memory preferences at once and writes them to disk in the background.
     */
    public static void setNetworkPermitted(Context context, boolean isPermitted) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        settings.edit().putBoolean("network_permitted", isPermitted).apply();
    }

    public static boolean hasCheckedStatement(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean("has_checked_statement", false);
    }

    /**
     * Only ever stores true, so hasCheckedStatement keeps returning true after the first call.
     */
    public static void setStatementChecked(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        settings.edit().putBoolean("has_checked_statement", true).apply();
    }

    /**
     * Builds device id headers and adds each one only when it is non-empty. Both lookups share one
     * try block, so if the imei lookup throws, udid is never attempted and the map may come back
     * empty.
     */
    public static Map<String, String> getRequestHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        String imei;
        String udid;
        try {
            imei = ClientIdUtils.getImei(context);
            if (!TextUtils.isEmpty(imei)) {
                headers.put("imei", imei);
            }
            udid = ClientIdUtils.getGuid(context);
            if (!TextUtils.isEmpty(udid)) {
                headers.put("udid", udid);
            }
        } catch (Exception e) {
            LogUtils.logError("Utilities", "getHeader  e= " + e);
        }
        return headers;
    }

    /**
     * Yields "-1" when the package info cannot be found.
     */
    public static String getVersionCodeString(Context context) {
        return Integer.toString(getVersionCode(context));
    }

    // 当前客户端的实际版本号
    private static int getVersionCode(Context context) {
        int versionCode = -1;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo pInfo = null;
        try {
            pInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 0 means not computed yet; once positive, the value is reused for every context.
     */
    private static int statusBarHeight = 0;

    /**
     * Reads the internal status_bar_height dimension by reflection and caches it; if reflection
     * fails, the public resource lookup is used instead. A result of 0 is not cached, so the next
     * call tries again.
     */
    public static int getStatusBarHeight2(Context context) {
        if (context == null) {
            LogUtils.logError("Utilities", "getStatusBarHeight() context = null");
            return 0;
        }
        if (statusBarHeight <= 0) {
            Resources res = context.getResources();
            if (res == null) {
                LogUtils.logError("Utilities", "getStatusBarHeight() res = null");
                return 0;
            }
            try {
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
                statusBarHeight = res.getDimensionPixelSize(height);
            } catch (Exception e) {
                LogUtils.logException("Utilities", e);
                statusBarHeight = getStatusBarHeightCompat(context);
            }
        }
        LogUtils.logDebugOnly("Utilities", "getStatusBarHeight mStatusBarHeight = " + statusBarHeight);
        return statusBarHeight;
    }

    public static int getStatusBarHeightCompat(Context context) {
        if (context == null) {
            LogUtils.logDebugOnly("Utilities", "getStatusBarHeight context is null");
            return 0;
        }
        int result = 0;
        // getIdentifier returns 0 when the resource is absent, which leaves the result at 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        LogUtils.logDebugOnly("Utilities", "getStatusBarHeightCompat result = " + result);
        return result;
    }

    // 判断平台是否为深色模式
    public static boolean isDarkMode(Context context) {
        return Configuration.UI_MODE_NIGHT_YES == (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK);
    }

    /**
     * Non-positive timestamps give an empty string. Other times show month and day without leading
     * zeros plus 24-hour time, in the default locale and time zone.
     */
    public static String formatTime(long time) {
        if (time <= 0) {
            return "";
        }
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("M/d HH:mm", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * Returns "" rather than null when the global setting is absent or the read throws.
     */
    public static String getFoldingMode(Context context) {
        String foldingMode = null;
        try {
            foldingMode = Settings.Global.getString(context.getContentResolver(), "oplus_system_folding_mode");
        } catch (Exception e) {
            LogUtils.logError("Utilities", e.getMessage());
        }
        return foldingMode == null ? "" : foldingMode;
    }

    public static boolean isTablet(Context context) {
        // True only when the build characteristics property contains "tablet"; an empty property
        // gives false.
        String value = SystemPropertyUtils.get("ro.build.characteristics", "");
        return value != null && !value.isEmpty() ? value.contains("tablet") : false;
    }

    /**
     * Unlike isDarkMode, this reads the application context's configuration rather than the
     * caller's, and it returns a boxed Boolean.
     */
    public static Boolean isDarkModeActive() {
        Configuration configuration = FindPhoneApplication.getAppContext().getResources().getConfiguration();
        return (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES;
    }
}
