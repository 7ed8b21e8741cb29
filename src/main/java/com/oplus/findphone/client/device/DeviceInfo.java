/*
 * Carries a device's identity, location and remote-command state as an Android Parcelable, with
 * equality and hashing based only on imei, so instances match by device in collections. Most int
 * fields start at -1 and the coordinates at -1000 until data arrives. The Parcel constructor and
 * writeToParcel exchange twenty-eight fields in a shared order that differs from declaration
 * order. notificationLockType, notificationRingType and notificationRemoveType are left out of
 * that exchange, so after unparcelling they keep their initializer value -1.
 */
package com.oplus.findphone.client.device;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class DeviceInfo implements Parcelable {
    /**
     * Rebuilds instances through the protected Parcel constructor, which the creator can reach
     * because it is nested in this class.
     */
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };
    public String imei = null;
    public String deviceName = null;
    public boolean locatingSuccess = false;
    public boolean isCurrentDevice = false;
    public int userDeviceStatus = 0;
    public int locationStatus = -1;
    public int ringStatus = -1;
    public int lockStatus = -1;
    public int formatStatus = -1;
    public int onlineStatus = -1;
    public int lockVersion = -1;
    public int supportRemoteClose = -1;
    public int supportOtaRemoteClose = -1;
    public int supportRevokeErase = -1;
    public int reportRingFinish = -1;
    public int watchSupport = -1;
    public String deviceState = null;
    public String locateTime = null;
    public String distance = null;
    public String realTimePoi = null;
    /**
     * -1000 is outside any real latitude or longitude, so unset coordinates cannot be mistaken for
     * a real position.
     */
    public double latitude = -1000;
    public double longitude = -1000;
    public int screenLockStatus = 0;
    public int setScreenLockPwd = 1;
    public int notificationType = -1;
    public int notificationStatus = -1;
    public int notificationLockType = -1;
    public int notificationRingType = -1;
    public int notificationRemoveType = -1;
    public int deviceType = -1;
    public String lastOnlineTime = null;

    public DeviceInfo() {
    }

    /**
     * Field initializers run before this body, so any field not read here, such as the three
     * notification*Type fields, keeps its declared default. Reads must follow writeToParcel
     * exactly; lockVersion and supportRemoteClose come before formatStatus here, though
     * formatStatus is declared earlier.
     */
    protected DeviceInfo(Parcel in) {
        imei = in.readString();
        deviceName = in.readString();
        locatingSuccess = in.readByte() != 0;
        isCurrentDevice = in.readByte() != 0;
        userDeviceStatus = in.readInt();
        locationStatus = in.readInt();
        ringStatus = in.readInt();
        lockStatus = in.readInt();
        lockVersion = in.readInt();
        supportRemoteClose = in.readInt();
        formatStatus = in.readInt();
        deviceState = in.readString();
        locateTime = in.readString();
        distance = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        screenLockStatus = in.readInt();
        setScreenLockPwd = in.readInt();
        notificationType = in.readInt();
        notificationStatus = in.readInt();
        onlineStatus = in.readInt();
        lastOnlineTime = in.readString();
        realTimePoi = in.readString();
        supportOtaRemoteClose = in.readInt();
        supportRevokeErase = in.readInt();
        reportRingFinish = in.readInt();
        deviceType = in.readInt();
        watchSupport = in.readInt();
    }

    @Override
    public boolean equals(Object o) {
        // Returns true only when the other object is a DeviceInfo with a non-null imei equal to
        // this one's. Every other field is ignored, so two records for the same device with
        // different status compare equal. An instance whose imei is null equals nothing, not even
        // itself.
        if (o instanceof DeviceInfo && ((DeviceInfo) o).imei != null) {
            return ((DeviceInfo) o).imei.equals(imei);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes a one-element array, which gives 31 + imei.hashCode(), or 31 when imei is null.
        // Equal objects share an imei and so share this value.
        return Arrays.hashCode(new Object[]{imei});
    }

    @Override
    public String toString() {
        // Labels carry an m prefix the field names lack, so imei prints as mImei. deviceName
        // follows its label with no separator, so a name X prints as "DeviceInfo:mDeviceNameX".
        return "DeviceInfo:" + "mDeviceName" + deviceName
                           + ", mImei = " + imei + ", mIsCurrentDevice = "
                           + isCurrentDevice + ", mUserDeviceStatus = " + userDeviceStatus
                           + ", mLocationStatus = " + locationStatus
                           + ", mRingStatus = " + ringStatus + ", mLockStatus = " + lockStatus
                           + ", mLockVersion = " + lockVersion
                           + ", mSupportRemoteClose = " + supportRemoteClose
                           + ", mFormatStatus = " + formatStatus
                           + ", mDeviceState = " + deviceState + ", locatingSuccess = "
                           + locatingSuccess + ", mLocateTime = " + locateTime
                           + ", mDistance = " + distance + ", mLatitude = " + latitude
                           + ", mLongitude = " + longitude + ", mScreenLockStatus = " + screenLockStatus
                           + ", mNotificationType = " + notificationType
                           + ", mNotificationStatus = " + notificationStatus
                           + ", mSetScreenLockPwd = " + setScreenLockPwd
                           + ", mRealTimePoi = " + realTimePoi + ", mLastOnlineTime = " + lastOnlineTime
                           + ", mOnlineStatus = " + onlineStatus
                           + ", mSupportOtaRemoteClose = " + supportOtaRemoteClose
                           + ", mSupportRevokeErase = " + supportRevokeErase
                           + ", mNotificationLockType = " + notificationLockType
                           + ", mNotificationRingType = " + notificationRingType
                           + ", mNotificationRemoveType = " + notificationRemoveType
                           + ", mDeviceType = " + deviceType
                           + ", mWatchSupport = " + watchSupport
                           + ", mReportRingFinish = " + reportRingFinish;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imei);
        dest.writeString(deviceName);
        dest.writeByte((byte) (locatingSuccess ? 1 : 0));
        dest.writeByte((byte) (isCurrentDevice ? 1 : 0));
        dest.writeInt(userDeviceStatus);
        dest.writeInt(locationStatus);
        dest.writeInt(ringStatus);
        dest.writeInt(lockStatus);
        dest.writeInt(lockVersion);
        dest.writeInt(supportRemoteClose);
        dest.writeInt(formatStatus);
        dest.writeString(deviceState);
        dest.writeString(locateTime);
        dest.writeString(distance);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(screenLockStatus);
        dest.writeInt(setScreenLockPwd);
        dest.writeInt(notificationType);
        dest.writeInt(notificationStatus);
        dest.writeInt(onlineStatus);
        dest.writeString(lastOnlineTime);
        dest.writeString(realTimePoi);
        dest.writeInt(supportOtaRemoteClose);
        dest.writeInt(supportRevokeErase);
        dest.writeInt(reportRingFinish);
        dest.writeInt(deviceType);
        dest.writeInt(watchSupport);
    }
}
