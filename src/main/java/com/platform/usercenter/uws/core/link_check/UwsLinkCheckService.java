/*
 * Checks a link by showing an OutsideApk dialog for the target package. checkLink validates its
 * inputs, then either succeeds at once or calls callMbaSdk. callMbaSdk builds the dialog with the
 * caller's title and message, or with localized defaults naming the app, and maps the dialog's
 * callbacks onto CheckCallback.
 */
package com.platform.usercenter.uws.core.link_check;

import android.content.Context;

import com.platform.usercenter.mbaforceenabled.IResultCallback;
import com.platform.usercenter.mbaforceenabled.OutsideApk;
import com.platform.usercenter.tools.ApkInfoHelper;
import com.platform.usercenter.tools.datastructure.StringUtil;
import com.platform.usercenter.uws.R;

public class UwsLinkCheckService implements ILinkCheck {

    @Override
    public void checkLink(Context context, LinkCheckParam param, CheckCallback callback) {

        // Returns silently when any argument is null, so the callback is never invoked in that
        // case.
        if (context == null || param == null || callback == null) {
            return;
        }

        // With no package name, no dialog is built and success is reported at once.
        if (StringUtil.isEmpty(param.pkgName)) {

            callback.onSuccess();

        }else {   // show mba dialog for the target package

            callMbaSdk(context, param, callback);

        }

    }


    private void callMbaSdk(Context context, LinkCheckParam param, CheckCallback callback) {

        String appName = ApkInfoHelper.getAppName(context, param.pkgName);

        new OutsideApk.Builder(context)

                .setNotification(false)

                .setTitle(StringUtil.isEmpty(param.title) ? getString(context, R.string.uc_biz_mba_title, appName) : param.title)

                .setMessage(StringUtil.isEmpty(param.content) ?

                        getString(context, R.string.uc_biz_mba_alert_common, appName, appName) : param.content)

                .forceEnabled(param.pkgName)

                .resultCallback(new IResultCallback() {

                    // Opening the view counts as success; err forwards the SDK's code and message
                    // unchanged.
                    @Override
                    public void onOpenView() {

                        callback.onSuccess();

                    }

                    @Override
                    public void err(int i, String s) {

                        callback.onFail(i, s);

                    }

                }).build().launch();

    }

    private String getString(Context context, int resId, Object... args) {

        return context.getResources().getString(resId, args);

    }

}
