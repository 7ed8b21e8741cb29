// Stand-in for the statistics SDK's event: an app id, a name and its values.
package com.heytap.statistics.event;

import java.util.Map;

public class BaseEvent {
    final String appId;
    final String name;
    final Map<String, String> values;

    BaseEvent(String appId, String name, Map<String, String> values) {
        this.appId = appId;
        this.name = name;
        this.values = values;
    }

    @Override
    public String toString() {
        return appId + "/" + name + " " + values;
    }
}
