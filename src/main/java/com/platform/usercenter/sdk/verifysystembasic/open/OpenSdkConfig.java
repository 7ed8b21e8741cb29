/*
 * Holds immutable settings made through Builder. Each setter stores one value and returns the
 * builder for chaining. create() copies the four values into final fields, so later builder
 * changes do not reach a config already created.
 */
package com.platform.usercenter.sdk.verifysystembasic.open;

/**
 * Whether the SDK runs for an open (third-party brand) caller, and that caller's brand and region.
 */
public final class OpenSdkConfig {
    /**
     * These fields are package-private, so OpenSdkClient reads them directly; a value never set on
     * the builder stays null or false.
     */
    final String curBrand;
    final String curRegion;
    final boolean isExp;
    final boolean isOpen;

    private OpenSdkConfig(Builder b) {
        curBrand = b.curBrand;
        curRegion = b.curRegion;
        isExp = b.isExp;
        isOpen = b.isOpen;
    }

    public static final class Builder {
        private String curBrand;
        private String curRegion;
        private boolean isExp;
        private boolean isOpen;

        public Builder curBrand(String v) { curBrand = v; return this; }
        public Builder curRegion(String v) { curRegion = v; return this; }
        public Builder isExp(boolean v) { isExp = v; return this; }
        public Builder isOpen(boolean v) { isOpen = v; return this; }

        public OpenSdkConfig create() {
            return new OpenSdkConfig(this);
        }
    }
}
