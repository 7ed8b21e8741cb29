// Stand-in for the NearMe statistics SDK: events are written to android.util.Log, nothing is uploaded.
package com.heytap.statistics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class NearMeStatistics {
    private static final String TAG = "NearMeStatistics";

    private NearMeStatistics() {
    }

    public static void onCommon(Context context, String appId, String logTag, String eventId, Map<String, String> map) {
        Log.i(TAG, appId + " " + logTag + " " + eventId + " " + map);
    }

    public static void onCommon(Context context, int appId, String logTag, String eventId, Map<String, String> map) {
        onCommon(context, String.valueOf(appId), logTag, eventId, map);
    }

    public static void onCommon(Context context, String logTag, String eventId, Map<String, String> map) {
        Log.i(TAG, logTag + " " + eventId + " " + map);
    }

    public static void startUpload(Context context) {
        Log.i(TAG, "startUpload");
    }
}
