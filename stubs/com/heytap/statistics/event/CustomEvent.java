// Stand-in for the statistics SDK's custom event; firing it hands it to NearMeStatistics.
package com.heytap.statistics.event;

import android.content.Context;

import com.heytap.statistics.NearMeStatistics;

import java.util.Map;

public class CustomEvent extends BaseEvent {
    public CustomEvent(String appId, String name, Map<String, String> values) {
        super(appId, name, values);
    }

    public void fire(Context context) {
        NearMeStatistics.onBaseEvent(context, Long.parseLong(appId), this);
    }
}
