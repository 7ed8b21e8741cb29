/*
 * A Parcelable device record keyed by imei: equals and hashCode look only at imei, and toString
 * renders the instance fields as JSON with Gson. The Parcel constructor and writeToParcel exchange
 * all nineteen instance fields in one shared order, with onlineRemindStatus and deviceState last,
 * so both must change together.
 */
package com.oplus.findphone.client.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.Objects;

public class DeviceInfoNew implements Parcelable {
    public static final Creator<DeviceInfoNew> CREATOR = new Creator<DeviceInfoNew>() {
        @Override
        public DeviceInfoNew createFromParcel(Parcel in) {
            return new DeviceInfoNew(in);
        }

        @Override
        public DeviceInfoNew[] newArray(int size) {
            return new DeviceInfoNew[size];
        }
    };
    public String imei;
    public String deviceName;
    public boolean isCurrentDevice;

    public boolean onlineRemindStatus;

    public int locationStatus = -1;
    public String locateTime;
    public String distance;
    /**
     * -1000 sits outside real coordinate ranges, so unset coordinates cannot pass for a real
     * position.
     */
    public double latitude = -1000;
    public double longitude = -1000;

    public int ringStatus = -1;

    public int lockStatus = -1;
    public int formatStatus = -1;
    public int supportRemoteClose = -1;
    public int onlineStatus = -1;
    /**
     * Has no initializer and so starts at 0, unlike the -1 defaults of the neighbouring status
     * ints.
     */
    public int deviceType;
    public String lastOnlineTime;

    public int support = -1;
    public int notificationType = 0;

    public String deviceState = null;

    public DeviceInfoNew() {
    }

    public DeviceInfoNew(Parcel in) {
        imei = in.readString();
        deviceName = in.readString();
        isCurrentDevice = in.readByte() != 0;
        locateTime = in.readString();
        distance = in.readString();
        locationStatus = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        ringStatus = in.readInt();
        lockStatus = in.readInt();
        formatStatus = in.readInt();
        supportRemoteClose = in.readInt();
        onlineStatus = in.readInt();
        deviceType = in.readInt();
        lastOnlineTime = in.readString();
        support = in.readInt();
        notificationType = in.readInt();
        onlineRemindStatus = in.readByte() != 0;
        deviceState = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means a subclass instance never equals a DeviceInfoNew.
        // Objects.equals treats two null imeis as equal.
        if (o == null || getClass() != o.getClass()) return false;
        DeviceInfoNew that = (DeviceInfoNew) o;
        return Objects.equals(imei, that.imei);
    }

    @Override
    public int hashCode() {
        // Objects.hash wraps imei in an array, giving 31 + imei.hashCode(), or 31 for null, which
        // agrees with equals.
        return Objects.hash(imei);
    }

    @Override
    public String toString() {
        // Creates a new Gson on each call. Gson skips static fields by default, so CREATOR is left
        // out and the output is a JSON object of the instance fields.
        return new Gson().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imei);
        dest.writeString(deviceName);
        dest.writeByte((byte) (isCurrentDevice ? 1 : 0));
        dest.writeString(locateTime);
        dest.writeString(distance);
        dest.writeInt(locationStatus);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(ringStatus);
        dest.writeInt(lockStatus);
        dest.writeInt(formatStatus);
        dest.writeInt(supportRemoteClose);
        dest.writeInt(onlineStatus);
        dest.writeInt(deviceType);
        dest.writeString(lastOnlineTime);
        dest.writeInt(support);
        dest.writeInt(notificationType);
        dest.writeByte((byte) (onlineRemindStatus ? 1 : 0));
        dest.writeString(deviceState);
    }
}
