/*
 * Sends analytics events through NearMeStatistics.onCommon. Each public sender builds a fresh map
 * of event-specific fields and passes it, with a fixed event name, to sendCommonEvent.
 * sendCommonEvent then adds the shared fields (entry id, source page, session id, app version and
 * OS SDK level) before reporting under the application context. Click senders tag type "click" and
 * view senders tag type "view". The SDK level is read once when the class loads and is reused for
 * every event.
 */
package com.oplus.findphone.client.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.statistics.NearMeStatistics;
import com.oplus.findphone.client.util.AppUtils;
import com.oplus.findphone.client.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class StatisticsUtils {

    /**
     * Holds the SDK level as a string, set once in the static initializer and never changed
     * afterwards.
     */
    private static String osVersion;

    static {
        osVersion = String.valueOf(AppUtils.getSdkLevel());
    }

    /**
     * Expects a non-null, mutable map and adds fields to it in place. With a null context it
     * returns before touching the map. from_page, session_id, ocloud_version and os_version
     * overwrite any value the caller set, while enter_id is filled only when missing.
     */
    private static void sendCommonEvent(Context context,String eventName, Map<String, String> params) {
        if (context == null) {
            return;
        }
        String sCloudVersion = AppUtils.getVersionCodeString(context);
        // TextUtils.isEmpty treats both null and "" as empty. No sender in this class sets
        // enter_id, so every event reported here carries "setting_cloud".
        if (TextUtils.isEmpty(params.get("enter_id"))) {
            params.put("enter_id", "setting_cloud");
        }
        params.put("from_page", "unknown");
        params.put("session_id", "");
        params.put("ocloud_version", sCloudVersion);
        params.put("os_version", osVersion);
        LogUtils.logDebugOnly("StatisticsUtils2", "sCloudVersion:" + sCloudVersion + "  osVersion:" + osVersion);
        // Reports under the application context rather than the context passed in, using the same
        // "2023" id that the custom events use.
        NearMeStatistics.onCommon(context.getApplicationContext(), "2023", eventName, params);
    }

    /**
     * time is stored unchanged as stay_time with no format check, so a caller passing "1500"
     * reports exactly "1500".
     */
    public static void sendPageEnterEvent(Context context, String time) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("type", "view");
        hashMap.put("login_status", "1");
        hashMap.put("exposure_type", "page_in");
        hashMap.put("stay_time", time);
        sendCommonEvent(context, "enter_find_phone_application", hashMap);
    }

    /**
     * The location, ringtone, lock, rubout and remove senders all build the same three fields
     * (status "1", type "click", login_status "1") and differ only in the event name.
     */
    public static void sendLocationClickEvent(Context context) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("status", "1");
        hashMap.put("type", "click");
        hashMap.put("login_status", "1");

        sendCommonEvent(context, "find_phone_clk_location", hashMap);
    }

    public static void sendRingtoneClickEvent(Context context) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("status", "1");
        hashMap.put("type", "click");
        hashMap.put("login_status", "1");

        sendCommonEvent(context, "find_phone_clk_ringtone", hashMap);
    }
    public static void sendLockClickEvent(Context context) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("status", "1");
        hashMap.put("type", "click");
        hashMap.put("login_status", "1");

        sendCommonEvent(context, "find_phone_clk_lock", hashMap);
    }
    public static void sendRuboutClickEvent(Context context) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("status", "1");
        hashMap.put("type", "click");
        hashMap.put("login_status", "1");

        sendCommonEvent(context, "find_phone_clk_rubout", hashMap);
    }

    public static void sendRemoveClickEvent(Context context) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("status", "1");
        hashMap.put("type", "click");
        hashMap.put("login_status", "1");

        sendCommonEvent(context, "find_phone_clk_remove", hashMap);
    }

    /**
     * The device-lock, password-set, number-enter, screen and empty-page view events all report
     * event_result "empty" and type "view", whatever the page actually showed.
     */
    public static void sendDeviceLockViewEvent(Context context) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("event_result", "empty");
        hashMap.put("type", "view");

        sendCommonEvent(context, "find_phone_application_device_lock", hashMap);
    }

    public static void sendPasswordSetViewEvent(Context context) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("event_result", "empty");
        hashMap.put("type", "view");

        sendCommonEvent(context, "find_phone_application_password_set", hashMap);
    }

    public static void sendNumberEnterViewEvent(Context context) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("event_result", "empty");
        hashMap.put("type", "view");

        sendCommonEvent(context, "find_phone_application_number_enter", hashMap);
    }

    public static void sendScreenViewEvent(Context context) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("event_result", "empty");
        hashMap.put("type", "view");

        sendCommonEvent(context, "find_phone_application_screen", hashMap);
    }

    /**
     * Same fields as the other view events, plus the caller's text under page_info, which is
     * passed on as given, including null.
     */
    public static void sendEmptyViewEvent(Context context, String info) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("event_result", "empty");
        hashMap.put("type", "view");
        hashMap.put("page_info", info);

        sendCommonEvent(context, "find_phone_application_empty", hashMap);
    }

    /**
     * The refresh, check, map-change and map-select click events use event_result "page" instead
     * of the status and login_status fields used by the earlier click senders.
     */
    public static void sendRefreshClickEvent(Context context) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("event_result", "page");
        hashMap.put("type", "click");

        sendCommonEvent(context, "find_phone_application_refresh", hashMap);
    }

    public static void sendCheckClickEvent(Context context) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("event_result", "page");
        hashMap.put("type", "click");

        sendCommonEvent(context, "find_phone_application_check", hashMap);
    }

    public static void sendMapChangeClickEvent(Context context) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("event_result", "page");
        hashMap.put("type", "click");

        sendCommonEvent(context, "find_phone_application_mapchange_btn", hashMap);
    }

    /**
     * Adds the caller's selection text under click_info, which none of the other page click events
     * carry.
     */
    public static void sendMapSelectClickEvent(Context context, String info) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("event_result", "page");
        hashMap.put("type", "click");
        hashMap.put("click_info", info);

        sendCommonEvent(context, "find_phone_application_mapselect_btn", hashMap);
    }

    /**
     * Uses the same view fields as the lock and password pages, under its own event name.
     */
    public static void sendDevicePowerNetViewEvent(Context context) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("event_result", "empty");
        hashMap.put("type", "view");

        sendCommonEvent(context, "device_power_net_view", hashMap);
    }
}
