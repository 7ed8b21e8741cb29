/*
 * A process-wide holder of one OpenSdkConfig, which init replaces whole. The field is volatile, so
 * a config set on one thread is seen by later getter calls on other threads. Before init, both
 * flags are false and the brand and region are null.
 */
package com.platform.usercenter.sdk.verifysystembasic.open;

/**
 * The open-SDK settings of the current verify request; plain defaults until init.
 */
public final class OpenSdkClient {
    private static final OpenSdkClient INSTANCE = new OpenSdkClient();
    private volatile OpenSdkConfig mConfig = new OpenSdkConfig.Builder().create();

    private OpenSdkClient() {
    }

    public static OpenSdkClient get() {
        return INSTANCE;
    }

    public void init(OpenSdkConfig config) {
        mConfig = config;
    }

    public boolean isOpen() {
        return mConfig.isOpen;
    }

    public boolean isExp() {
        return mConfig.isExp;
    }

    public String getCurBrand() {
        return mConfig.curBrand;
    }

    public String getCurRegion() {
        return mConfig.curRegion;
    }
}
