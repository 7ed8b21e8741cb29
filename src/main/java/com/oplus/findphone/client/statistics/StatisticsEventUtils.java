/*
 * Reports custom analytics events through CustomEvent, gated by a static switch that stays off
 * until setEnabled(true) is called. The convenience senders build a HashMap of string extras, such
 * as a logout status, an instruction result or the details of a tapped device, and route it
 * through the three-argument sendCustomEvent. That method logs the event, then fires it directly
 * when called off the main thread or hands it to a worker thread when called on the main looper.
 * Several senders drop a null context with a warning before building anything.
 */
package com.oplus.findphone.client.statistics;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.heytap.statistics.event.CustomEvent;
import com.oplus.findphone.client.device.DeviceInfoNew;
import com.oplus.findphone.client.util.LogUtils;
import com.oplus.findphone.client.util.WorkerThreadUtils;

import java.util.HashMap;

public class StatisticsEventUtils {
    public static boolean sActive = true;
    /**
     * Starts false, so every sendCustomEvent call returns without reporting until setEnabled(true)
     * runs.
     */
    public static boolean sEnabled = false;

    public static void setEnabled(boolean m) {
        sEnabled = m;
    }

    public static void sendCustomEvent(final Context context, final String eventName, final HashMap<String, String> extras) {
        if (!sEnabled) {
            return;
        }
        LogUtils.logDebugOnly("StatisticsEventUtils", "onCustomEvent, name = " + eventName + ", extra = " + extras);
        // Keep event reporting off the main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The context, name and extras are final so the Runnable can capture them, and the
            // event is fired later on the worker thread.
            WorkerThreadUtils.runOnWorkerThread(new Runnable() {
                @Override
                public void run() {
                    new CustomEvent("2023", eventName, extras).fire(context);
                }
            });
        } else {
            new CustomEvent("2023", eventName, extras).fire(context);
        }
    }

    public static void sendCustomEvent(Context context, String eventName) {
        if (context == null) {
            LogUtils.logWarning("StatisticsEventUtils", "onCustomEvent, context == null, return");
            return;
        }
        // Passes an empty map so that the three-argument overload always receives non-null extras.
        sendCustomEvent(context, eventName, new HashMap<String, String>());
    }

    public static void sendLogoutEvent(Context context, int status) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("status", String.valueOf(status));
        sendCustomEvent(context, "logout_findphone", extra);
    }

    public static void sendInstructionResultEvent(Context context, String eventName, boolean isSuccess, boolean isOpenOnceMore) {
        HashMap<String, String> extra = new HashMap<>();
        // The extras map is created before this check, so an early return simply discards it.
        if (context == null || TextUtils.isEmpty(eventName)) {
            LogUtils.logWarning("StatisticsEventUtils", "onInstructionsResultEvent, name is empty, return!");
            return;
        }
        extra.put("result", String.valueOf(isSuccess));
        extra.put("locateAll", String.valueOf(isOpenOnceMore));
        sendCustomEvent(context, eventName, extra);
    }

    public static void sendClickDeviceListItemEvent(Context context, DeviceInfoNew info) {
        if (info == null || context == null) {
            LogUtils.logWarning("StatisticsEventUtils", "onClickDeviceListItemEvent, info == null");
            return;
        }
        HashMap<String, String> extra = new HashMap<>();
        // Removes every ';' and ',' from the name, so "My;Phone,1" is reported as "MyPhone1".
        extra.put("deviceName", info.deviceName.replace(";", "").replace(",", ""));
        extra.put("imei", info.imei);
        extra.put("mIsLocatingSuccess", String.valueOf(info.onlineRemindStatus));
        extra.put("mIsCurrentDevice", String.valueOf(info.isCurrentDevice));
        extra.put("mUserDeviceStatus", String.valueOf(info.notificationType));
        extra.put("mLocationStatus", String.valueOf(info.locationStatus));
        extra.put("mOnlineStatus", String.valueOf(info.deviceType));
        extra.put("mLocateTime", String.valueOf(info.lastOnlineTime));
        extra.put("mDistance", String.valueOf(info.deviceState));
        sendCustomEvent(context, "click_devices_list_item", extra);
    }
}
