/*
 * Describes one of a user's devices as a Gson-mapped object holding identity, status, and both
 * last-known and real-time location fields, and renders itself as JSON in toString.
 */
package com.valradex.findphone.dto;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class UserDevice {

    /**
     * Gson skips only static and transient fields by default, so this instance field also appears
     * in the JSON that toString produces.
     */
    private final int DEFAULT_VALUE = -1;
    @SerializedName("deviceId")
    public String deviceId;

    @SerializedName("deviceName")
    public String deviceName;

    @SerializedName("deviceType")
    public int deviceType = -1;

    /**
     * Boxed Integer with a -1 default, so an absent JSON key keeps -1 while an explicit JSON null
     * sets the field to null.
     */
    @SerializedName("deviceStatus")
    public Integer deviceStatus = DEFAULT_VALUE;

    @SerializedName("locationStatus")
    public Integer locationStatus = DEFAULT_VALUE;

    @SerializedName("onlineStatus")
    public Integer onlineStatus = DEFAULT_VALUE;

    @SerializedName("formatOnlineTime")
    public String formatOnlineTime;

    @SerializedName("formatOnlineTimeSource")
    public Integer formatOnlineTimeSource;

    @SerializedName("lastCoordinate")
    public String lastCoordinate;

    @SerializedName("lastPoi")
    public String lastPoi;

    @SerializedName("lastCoordinateType")
    public Integer lastCoordinateType;

    /**
     * Primitive long, so an absent key leaves 0, and null is not possible.
     */
    @SerializedName("lastCoordinateTime")
    public long lastCoordinateTime;

    @SerializedName("realTimeCoordinate")
    public String realTimeCoordinate;

    @SerializedName("realTimePoi")
    public String realTimePoi;

    @SerializedName("realTimeCoordinateType")
    public Integer realTimeCoordinateType;

    @SerializedName("realTimeCoordinateTime")
    public long realTimeCoordinateTime;

    /**
     * Defaults to -1 like deviceType, so a missing key is distinguishable from an explicit 0.
     */
    @SerializedName("support")
    public long support = -1;

    @Override
    public String toString() {
        // Builds a new Gson on each call; with default settings, null fields are left out of the
        // output.
        return new Gson().toJson(this);
    }
}
