package com.platform.usercenter.sdk.verifysystembasic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Messenger;

import com.platform.usercenter.sdk.verifysystembasic.data.VerifyBusinessParamConfig;

/**
 * Package facts of the verify request: the account app that can take the request instead of the
 * in-process flow, and the requesting package. reqPkgName ("" when none) is read both as a field
 * and through its getter.
 */
public final class ApkInfoUtil {
    /** The account app's package. */
    static final String ACCOUNT_PKG = "com.platform.usercenter";
    /** The meta-data key by which an account app says it takes verify requests. */
    static final String META_VERIFY_SYS = "verify_sys_basic_support";
    /** The JS API product the SDK's H5 pages call its executors under. */
    private static final String PRODUCT = "verify_sys";

    public static String reqPkgName = "";

    private ApkInfoUtil() {
    }

    public static String getReqPkgName() {
        return reqPkgName;
    }

    public static void setReqPkgName(String pkgName) {
        reqPkgName = pkgName;
    }

    public static String getPkgName(Context context) {
        return ACCOUNT_PKG;
    }

    public static boolean hostIsUc(Context context) {
        return getPkgName(context).equals(context.getPackageName());
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static boolean checkHasMetaInfo(Context context, String pkgName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            return info.metaData != null && info.metaData.containsKey(META_VERIFY_SYS);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Hands the request to the account app; it answers through the handler like the in-process flow. */
    public static void startAccountApk(Intent intent, Context context, Handler handler, VerifyBusinessParamConfig param) {
        intent.putExtra("key_verify_param", param);
        intent.putExtra("key_messenger", new Messenger(handler));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static String getProductStr(Context context) {
        return PRODUCT;
    }
}
