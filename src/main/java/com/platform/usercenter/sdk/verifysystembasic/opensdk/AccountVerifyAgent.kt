/*
 * Sends a verify or complete request either to the account app found on the device through an
 * intent, or into this SDK's own verification flow through VerifyAgent. Both methods build an
 * intent for the verify action and aim it at the package that ApkInfoUtil.getPkgName returns. The
 * app route is taken only when that intent resolves, the package has the expected meta info, and
 * the host is not UC. The two methods differ only in the operateType written onto a copy of param,
 * and the handler is passed on to whichever route runs.
 */
package com.platform.usercenter.sdk.verifysystembasic.opensdk

import android.content.Context
import android.content.Intent
import android.os.Handler
import com.platform.usercenter.basic.annotation.Keep
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyBusinessParamConfig
import com.platform.usercenter.sdk.verifysystembasic.utils.ApkInfoUtil
import com.platform.usercenter.sdk.verifysystembasic.utils.ConstantProvider
import com.platform.usercenter.tools.log.UCLogUtil

@Keep
object AccountVerifyAgent {

    @JvmStatic
    fun startOperateVerify(
            activity: Context, param: VerifyBusinessParamConfig,
            handler: Handler
    ) {
        UCLogUtil.i("AccountVerifyAgent", "startOperateVerify")
        val pkgName = ApkInfoUtil.getPkgName(activity);
        val intent = Intent(ConstantProvider.getVerifyActionStr())
        intent.setPackage(pkgName)
        // All three checks must pass, and && short-circuits, so checkHasMetaInfo runs only when
        // the intent resolves. If any check fails, for example when the host is UC, the request
        // goes to the SDK route below.
        if (ApkInfoUtil.isIntentAvailable(activity, intent) && ApkInfoUtil.checkHasMetaInfo(
                activity, pkgName
            ) && !ApkInfoUtil.hostIsUc(activity)
        ) {
            UCLogUtil.i("AccountVerifyAgent", "startVerifyForResult apk")
            // newBuilder().operateType(...).create() passes a rebuilt config with "VERIFY_TYPE"
            // set, and that config is the one that travels on.
            ApkInfoUtil.startAccountApk(
                intent, activity, handler, param.newBuilder().operateType(
                    "VERIFY_TYPE"
                ).create()
            )
        } else {
            // 直接走集成sdk逻辑，比如UC宿主
            UCLogUtil.e("AccountVerifyAgent", "startVerifyForResult")
            VerifyAgent.startVerifyForResult(
                activity, param.newBuilder().operateType(
                    "VERIFY_TYPE"
                ).create(), handler
            )

        }
    }

    @JvmStatic
    fun startCompleteForResult(
            activity: Context, param: VerifyBusinessParamConfig,
            handler: Handler
    ) {
        val pkgName = ApkInfoUtil.getPkgName(activity);
        val intent = Intent(ConstantProvider.getVerifyActionStr())
        intent.setPackage(pkgName)
        if (ApkInfoUtil.isIntentAvailable(activity, intent) && ApkInfoUtil.checkHasMetaInfo(
                activity, pkgName
            ) && !ApkInfoUtil.hostIsUc(activity)
        ) {
            UCLogUtil.i("AccountVerifyAgent", "startCompleteForResult apk")
            // Same app route as startOperateVerify, but the config is tagged "COMPLETE_TYPE" so
            // the receiver can tell a complete request from a verify request.
            ApkInfoUtil.startAccountApk(
                intent, activity, handler,
                param.newBuilder().operateType(
                    "COMPLETE_TYPE"
                ).create()
            )
        } else {
            // 直接走集成sdk逻辑，比如UC宿主
            UCLogUtil.e("AccountVerifyAgent", "startCompleteForResult")
            // The SDK route has no separate complete entry point, so it also uses
            // startVerifyForResult and relies only on the "COMPLETE_TYPE" operateType.
            VerifyAgent.startVerifyForResult(
                activity, param.newBuilder()
                    .operateType(
                        "COMPLETE_TYPE"
                    ).create(), handler
            )
        }
    }
}
