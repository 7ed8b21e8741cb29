/*
 * Immutable, Parcelable request settings for a verify flow, built only through its Builder. The
 * caller sets fields on the builder, and create() copies them into final fields. newBuilder()
 * copies every field back into a fresh builder, so one value can change without touching the
 * original. Parcel transfer writes the twelve fields in a fixed order and rebuilds the object
 * through the same builder.
 */
package com.platform.usercenter.sdk.verifysystembasic.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.platform.usercenter.basic.annotation.Keep;

/**
 * The caller's verify request: which business and action it is for, who asks, and the brand and
 * region the SDK talks to. Built once by the caller; newBuilder() copies it for a changed field.
 */
@Keep
public final class VerifyBusinessParamConfig implements Parcelable {
    public final String businessId;
    public final String appId;
    public final String ssoId;
    public final String userToken;
    public final String processToken;
    public final String deviceId;
    public final int requestCode;
    public final String operateType;
    public final String curBrand;
    public final String curRegion;
    public final boolean isExp;
    public final boolean isOpen;

    /**
     * Copies each builder field once, so changes made to the builder afterwards don't reach a
     * config already built.
     */
    private VerifyBusinessParamConfig(Builder b) {
        businessId = b.businessId;
        appId = b.appId;
        ssoId = b.ssoId;
        userToken = b.userToken;
        processToken = b.processToken;
        deviceId = b.deviceId;
        requestCode = b.requestCode;
        operateType = b.operateType;
        curBrand = b.curBrand;
        curRegion = b.curRegion;
        isExp = b.isExp;
        isOpen = b.isOpen;
    }

    /**
     * All twelve fields carry over, so config.newBuilder().requestCode(2).create() differs from
     * config only in requestCode.
     */
    public Builder newBuilder() {
        return new Builder().businessId(businessId).appId(appId).ssoId(ssoId).userToken(userToken)
                .processToken(processToken).deviceId(deviceId).requestCode(requestCode)
                .operateType(operateType).curBrand(curBrand).curRegion(curRegion).isExp(isExp).isOpen(isOpen);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with createFromParcel; the booleans go as ints, 1 for true
        // and 0 for false.
        dest.writeString(businessId);
        dest.writeString(appId);
        dest.writeString(ssoId);
        dest.writeString(userToken);
        dest.writeString(processToken);
        dest.writeString(deviceId);
        dest.writeInt(requestCode);
        dest.writeString(operateType);
        dest.writeString(curBrand);
        dest.writeString(curRegion);
        dest.writeInt(isExp ? 1 : 0);
        dest.writeInt(isOpen ? 1 : 0);
    }

    public static final Creator<VerifyBusinessParamConfig> CREATOR = new Creator<VerifyBusinessParamConfig>() {
        @Override
        public VerifyBusinessParamConfig createFromParcel(Parcel in) {
            // Java evaluates the chained arguments left to right, so the reads follow
            // writeToParcel's order; any flag value other than 1 reads back as false.
            return new Builder().businessId(in.readString()).appId(in.readString()).ssoId(in.readString())
                    .userToken(in.readString()).processToken(in.readString()).deviceId(in.readString())
                    .requestCode(in.readInt()).operateType(in.readString()).curBrand(in.readString())
                    .curRegion(in.readString()).isExp(in.readInt() == 1).isOpen(in.readInt() == 1).create();
        }

        @Override
        public VerifyBusinessParamConfig[] newArray(int size) {
            return new VerifyBusinessParamConfig[size];
        }
    };

    @Keep
    public static final class Builder {
        private String businessId;
        private String appId;
        private String ssoId;
        private String userToken;
        private String processToken;
        private String deviceId;
        private int requestCode;
        private String operateType;
        private String curBrand;
        private String curRegion;
        private boolean isExp;
        private boolean isOpen;

        public Builder businessId(String v) { businessId = v; return this; }
        public Builder appId(String v) { appId = v; return this; }
        public Builder ssoId(String v) { ssoId = v; return this; }
        public Builder userToken(String v) { userToken = v; return this; }
        public Builder processToken(String v) { processToken = v; return this; }
        public Builder deviceId(String v) { deviceId = v; return this; }
        public Builder requestCode(int v) { requestCode = v; return this; }
        public Builder operateType(String v) { operateType = v; return this; }
        public Builder curBrand(String v) { curBrand = v; return this; }
        public Builder curRegion(String v) { curRegion = v; return this; }
        public Builder isExp(boolean v) { isExp = v; return this; }
        public Builder isOpen(boolean v) { isOpen = v; return this; }

        /**
         * Builds from whatever has been set, with no field required or checked, so unset strings
         * are null, requestCode is 0 and both flags are false.
         */
        public VerifyBusinessParamConfig create() {
            return new VerifyBusinessParamConfig(this);
        }
    }
}
