/*
 * Holds the server's description of one device, filled by Gson from the JSON keys named in the
 * annotations, and prints every field through toString for logging. Gson writes these val fields
 * by reflection after the no-argument constructor has run. Each initializer is therefore only the
 * value kept when its key is missing from the JSON.
 */
package com.oplus.findphone.client.model

import com.google.gson.annotations.SerializedName
import com.valradex.findphone.dto.ExtraDeviceInfo

class DeviceDetailModel {
    @SerializedName("deviceId")
    val deviceId: String? = null

    @SerializedName("deviceName")
    val deviceName: String? = null

    @SerializedName("deviceType")
    val deviceType = 0

    @SerializedName("deviceStatus")
    val deviceStatus = 0

    @SerializedName("onlineRemindStatus")
    val onlineRemindStatus = 0

    /**
     * Nullable, so an explicit JSON null replaces the -1 default here, while the primitive Int
     * fields such as deviceStatus keep 0 in that case.
     */
    @SerializedName("locationStatus")
    val locationStatus: Int? = -1

    @SerializedName("realTimeCoordinate")
    val realTimeCoordinate: String? = null

    /**
     * A non-null Long defaulting to 0, whereas lastCoordinateTime is nullable, so a missing last
     * time reads as null rather than 0.
     */
    @SerializedName("realTimeCoordinateTime")
    val realTimeCoordinateTime: Long = 0

    @SerializedName("realTimePoi")
    val realTimePoi: String? = null

    @SerializedName("lastCoordinate")
    val lastCoordinate: String? = null

    @SerializedName("lastCoordinateTime")
    val lastCoordinateTime: Long? = null

    @SerializedName("lastPoi")
    val lastPoi: String? = null

    @SerializedName("onlineStatus")
    val onlineStatus = 0

    @SerializedName("formatOnlineTime")
    val formatOnlineTime: String? = null

    @SerializedName("formatOnlineTimeSource")
    val formatOnlineTimeSource = 0

    @SerializedName("support")
    val support = 0

    @SerializedName("screenLockStatus")
    val screenLockStatus = 0

    @SerializedName("screenLockPwdType")
    val screenLockPwdType = 0

    /**
     * Null when the key is absent, which is distinct from an empty list sent by the server.
     */
    @SerializedName("instructionList")
    val instructionList: List<InstructionListModel>? = null

    /**
     * Both coordinate type fields default to -1, not 0, when their keys are absent.
     */
    @SerializedName("realTimeCoordinateType")
    val realTimeCoordinateType = -1

    @SerializedName("lastCoordinateType")
    val lastCoordinateType = -1

    @SerializedName("userDeviceSize")
    val userDeviceSize = 0

    @SerializedName("extraDeviceInfo")
    val extraDeviceInfo: ExtraDeviceInfo? = null

    /**
     * Includes instructionList, whose entries print through their own toString.
     */
    override fun toString(): String {
        return "DeviceDetailModel(deviceId=$deviceId, deviceName=$deviceName, deviceType=$deviceType, deviceStatus=$deviceStatus, onlineRemindStatus=$onlineRemindStatus, locationStatus=$locationStatus, realTimeCoordinate=$realTimeCoordinate, realTimeCoordinateTime=$realTimeCoordinateTime, realTimePoi=$realTimePoi, lastCoordinate=$lastCoordinate, lastCoordinateTime=$lastCoordinateTime, lastPoi=$lastPoi, onlineStatus=$onlineStatus, formatOnlineTime=$formatOnlineTime, formatOnlineTimeSource=$formatOnlineTimeSource, support=$support, screenLockStatus=$screenLockStatus, screenLockPwdType=$screenLockPwdType, instructionList=$instructionList, realTimeCoordinateType=$realTimeCoordinateType, lastCoordinateType=$lastCoordinateType, userDeviceSize=$userDeviceSize, extraDeviceInfo=$extraDeviceInfo)"
    }

    /**
     * One entry of instructionList; when keys are absent, instructionType defaults to 0 and
     * instructionStatus to -1.
     */
    class InstructionListModel {
        @SerializedName("instructionType")
        val instructionType = 0

        @SerializedName("instructionStatus")
        val instructionStatus = -1

        override fun toString(): String {
            return "InstructionListModel(instructionType=$instructionType, instructionStatus=$instructionStatus)"
        }
    }
}
