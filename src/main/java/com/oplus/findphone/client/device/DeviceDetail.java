/*
 * Describes one device's state, position and capability bits, and carries it as an Android
 * Parcelable. writeToParcel and the Parcel constructor move the same twenty fields, deviceId
 * through extraStatus, in the same order, so a field added to one must go at the matching position
 * in the other. extraFlags and extraDeviceInfo are not parcelled, so after a round trip they hold
 * their defaults, 0 and null.
 */
package com.oplus.findphone.client.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.valradex.findphone.dto.ExtraDeviceInfo;
import com.oplus.findphone.client.util.LogUtils;

public class DeviceDetail implements Parcelable {
    /**
     * Parcel readers rebuild instances through this creator, which delegates to the Parcel
     * constructor.
     */
    public static final Creator<DeviceDetail> CREATOR = new Creator<DeviceDetail>() {

        @Override
        public DeviceDetail createFromParcel(Parcel in) {
            return new DeviceDetail(in);
        }

        @Override
        public DeviceDetail[] newArray(int size) {
            return new DeviceDetail[size];
        }
    };
    /**
     * Log tag holding the simple class name, used by the two capability checks below.
     */
    public final String TAG = DeviceDetail.class.getSimpleName();

    public String deviceId;
    public String deviceName;
    public boolean isCurrentDevice;
    public int deviceType;
    public int deviceStatus;
    public boolean onlineRemindStatus;
    /**
     * -1000 lies outside every real latitude and longitude, so coordinates that were never set
     * cannot pass for a real position.
     */
    public double latitude = -1000;
    public double longitude = -1000;
    public String distance = null;
    public String lastPoi;
    public String realTimePoi;
    public int locationStatus;
    public int onlineStatus;
    public String lastOnlineTime;
    public int support;
    public int screenLockPwdType;
    public int ringStatus;
    public int lockStatus;
    public int eraseStatus;
    public int extraFlags;


    public ExtraDeviceInfo extraDeviceInfo;

    /**
     * Logs support, then tests bit 0x200 (bit 9). For example, support = 0x201 gives true, while
     * 0x1FF has that bit clear and gives false.
     */
    public boolean supportReinforce2() {
        LogUtils.logDebugOnly(TAG, "supportReinforce() support: " + support);
        if ((support & 0x200) == 0x200) {
            return true;
        }

        return false;
    }

    /**
     * Logs support but returns false for every value of it.
     */
    public boolean isVSimNetwork2() {
        LogUtils.logDebugOnly(TAG, "isVSimNetwork() support: " + support);
        return false;
    }

    public DeviceDetail() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: strings with readString, booleans as one
     * byte where any non-zero value means true, and ints and doubles directly. A change of order
     * here alone would shift every later field.
     */
    public DeviceDetail(Parcel in) {
        deviceId = in.readString();
        deviceName = in.readString();
        isCurrentDevice = in.readByte() != 0;
        deviceType = in.readInt();
        deviceStatus = in.readInt();
        onlineRemindStatus = in.readByte() != 0;
        latitude = in.readDouble();
        longitude = in.readDouble();
        distance = in.readString();
        lastPoi = in.readString();
        realTimePoi = in.readString();
        locationStatus = in.readInt();
        onlineStatus = in.readInt();
        lastOnlineTime = in.readString();
        support = in.readInt();
        screenLockPwdType = in.readInt();
        ringStatus = in.readInt();
        lockStatus = in.readInt();
        eraseStatus = in.readInt();
        // extraStatus is read last to match its last position in writeToParcel, although the field
        // is declared at the end of the class.
        extraStatus = in.readInt();
    }

    @Override
    public String toString() {
        return "DeviceDetail{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", isCurrentDevice=" + isCurrentDevice +
                ", deviceType=" + deviceType +
                ", deviceStatus=" + deviceStatus +
                ", onlineRemindStatus=" + onlineRemindStatus +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", distance='" + distance + '\'' +
                ", lastPoi='" + lastPoi + '\'' +
                ", realTimePoi='" + realTimePoi + '\'' +
                ", locationStatus=" + locationStatus +
                ", onlineStatus=" + onlineStatus +
                ", lastOnlineTime='" + lastOnlineTime + '\'' +
                ", support=" + support +
                ", screenLockPwdType=" + screenLockPwdType +
                ", ringStatus=" + ringStatus +
                ", lockStatus=" + lockStatus +
                ", eraseStatus=" + eraseStatus +
                ", extraDeviceInfo=" + extraDeviceInfo +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans go out as a byte of 1 or 0. The flags argument is not consulted, and this sequence
     * is the contract the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(deviceName);
        dest.writeByte((byte) (isCurrentDevice ? 1 : 0));
        dest.writeInt(deviceType);
        dest.writeInt(deviceStatus);
        dest.writeByte((byte) (onlineRemindStatus ? 1 : 0));
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(distance);
        dest.writeString(lastPoi);
        dest.writeString(realTimePoi);
        dest.writeInt(locationStatus);
        dest.writeInt(onlineStatus);
        dest.writeString(lastOnlineTime);
        dest.writeInt(support);
        dest.writeInt(screenLockPwdType);
        dest.writeInt(ringStatus);
        dest.writeInt(lockStatus);
        dest.writeInt(eraseStatus);
        dest.writeInt(extraStatus);
    }

    public int extraStatus;
}
