// Stand-in for the statistics SDK: events are logged and queued in memory; an upload empties the queue.
package com.heytap.statistics;

import android.content.Context;
import android.util.Log;

import com.heytap.statistics.event.BaseEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NearMeStatistics {
    private static final String TAG = "NearMeStatistics";
    private static final List<String> queue = new ArrayList<>();

    public static void onCommon(Context context, String logTag, String eventId, Map<String, String> map) {
        record(logTag + "/" + eventId + " " + map);
    }

    public static void onCommon(Context context, int sysId, String logTag, String eventId, Map<String, String> map) {
        record(sysId + ":" + logTag + "/" + eventId + " " + map);
    }

    public static void onBaseEvent(Context context, long appId, BaseEvent event) {
        record(appId + ":" + event);
    }

    /**
     * This stub only logs the count and empties the queue, while the statistics SDK sends the
     * queued events to its server.
     */
    public static void startUpload(Context context) {
        synchronized (queue) {
            Log.d(TAG, "upload " + queue.size() + " events");
            queue.clear();
        }
    }

    private static void record(String event) {
        synchronized (queue) {
            Log.d(TAG, event);
            queue.add(event);
        }
    }
}
