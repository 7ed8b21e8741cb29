/*
 * A picker row that is either a section header or a country, sent through Parcels as the three
 * country strings followed by the header flag.
 */
package com.platform.usercenter.sdk.verifysystembasic.data;

import android.os.Parcel;

/**
 * A row of the picker: a section header (isHeader, name = the section key) or a country.
 */
public class CountryHeader extends Country {
    public boolean isHeader;

    /**
     * With no country, the name is the key and the other fields are null; with a country, its
     * fields are copied and the key is ignored, whatever isHeader says.
     */
    public CountryHeader(String key, boolean isHeader, Country country) {
        super(country == null ? key : country.name, country == null ? null : country.language,
                country == null ? null : country.mobilePrefix);
        this.isHeader = isHeader;
    }

    protected CountryHeader(Parcel in) {
        super(in);
        // Reads the flag after the three strings the parent reads, matching writeToParcel; 1 is
        // true and any other value false.
        isHeader = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(isHeader ? 1 : 0);
    }

    @Override
    public String toString() {
        return "CountryHeader{name=" + name + ", language=" + language + ", mobilePrefix=" + mobilePrefix
                + ", isHeader=" + isHeader + "}";
    }

    public static final Creator<CountryHeader> CREATOR = new Creator<CountryHeader>() {
        @Override
        public CountryHeader createFromParcel(Parcel in) {
            return new CountryHeader(in);
        }

        @Override
        public CountryHeader[] newArray(int size) {
            return new CountryHeader[size];
        }
    };
}
