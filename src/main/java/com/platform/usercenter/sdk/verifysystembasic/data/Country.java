/*
 * A Parcelable value for one picker country; its Parcel writing and reading go field by field in a
 * fixed order, and CountryHeader extends it with a header flag.
 */
package com.platform.usercenter.sdk.verifysystembasic.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One country of the picker: its name, ISO code (language) and calling code (mobilePrefix).
 */
public class Country implements Parcelable {
    public String name;
    public String language;
    public String mobilePrefix;

    public Country(String name, String language, String mobilePrefix) {
        this.name = name;
        this.language = language;
        this.mobilePrefix = mobilePrefix;
    }

    /**
     * Reads in the order writeToParcel writes (name, language, mobilePrefix); changing one order
     * without the other swaps the fields.
     */
    protected Country(Parcel in) {
        name = in.readString();
        language = in.readString();
        mobilePrefix = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(language);
        dest.writeString(mobilePrefix);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };
}
