/*
 * Holds one past-location record parsed by Gson, whose SerializedName keys match the field names.
 * The adapter shows poi, falls back to coordinate when poi is empty, and formats gmtCreate for
 * display.
 */
package com.oplus.findphone.client.device;

import com.google.gson.annotations.SerializedName;

public class HistoryLocationBean {

    @SerializedName("userId")
    public String userId;
    @SerializedName("deviceId")
    public String deviceId;
    @SerializedName("coordinate")
    public String coordinate;
    @SerializedName("poi")
    public String poi;
    /**
     * Timestamp passed to AppUtils.formatTime for display; it stays 0 when the key is absent from
     * the JSON.
     */
    @SerializedName("gmtCreate")
    public long gmtCreate;
    @SerializedName("gmtModified")
    public long gmtModified;

    @Override
    public String toString() {
        return "HistoryLocationBean{" +
                "userId='" + userId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", coordinate='" + coordinate + '\'' +
                ", poi='" + poi + '\'' +
                ", gmtCreate=" + gmtCreate +
                ", gmtModified=" + gmtModified +
                '}';
    }
}
