package com.platform.usercenter.sdk.verifysystembasic.utils;

/**
 * Names shared with the account app.
 */
public final class ConstantProvider {
    private ConstantProvider() {
    }

    /** The action of the account app's verify activity. */
    public static String getVerifyActionStr() {
        return ApkInfoUtil.ACCOUNT_PKG + ".action.VERIFY_SYSTEM_BASIC";
    }
}
