/*
 * Serves the page's call_biometric_task requests: the type field of the JSON argument picks a
 * branch. A branch may run a device-credential prompt or a biometric prompt, toggle the window's
 * visibility, or report device status. The prompt branches build a
 * BiometricFragmentActivityObserver, observe its result on the activity, and hide the decor view
 * while the prompt is up. On success, entryAndSendSucData encrypts a random code and replies with
 * it and a Base64 IV; on failure, createFailAuthData builds the reply and
 * createBiometricErrorDialog may also be shown. Every reply, failing or not, goes through
 * invokeSuccess, so the page tells outcomes apart by the code field.
 */
package com.platform.usercenter.sdk.verifysystembasic.webview.executor

import android.app.Activity
import android.content.DialogInterface
import android.os.Build
import android.util.Base64
import android.view.View
import androidx.lifecycle.Observer
import com.heytap.nearx.uikit.widget.dialog.NearAlertDialog
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import com.platform.usercenter.BaseApp
import com.platform.usercenter.ac.biometric.data.BiometricVerificationFailed
import com.platform.usercenter.ac.biometric.data.BiometricVerificationSuccess
import com.platform.usercenter.ac.biometric.data.PromptInfo
import com.platform.usercenter.ac.biometric.observer.BiometricFragmentActivityObserver
import com.platform.usercenter.sdk.verifysystembasic.R
import com.platform.usercenter.sdk.verifysystembasic.biometric.AuthenticateUtil
import com.platform.usercenter.sdk.verifysystembasic.biometric.BiometricResult
import com.platform.usercenter.sdk.verifysystembasic.webview.VerifySysWebExtConstant
import com.platform.usercenter.tools.log.UCLogUtil
import com.platform.usercenter.tools.os.UCOSVersionUtil
import com.platform.usercenter.tools.security.AESUtilTest
import com.platform.usercenter.uws.core.IUwsFragmentInterface
import com.platform.usercenter.uws.core.UwsBaseExecutor
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor
import java.security.SecureRandom
import org.json.JSONObject

/** BiometricObserver's code for a cipher that could not be prepared. */
private const val ERROR_BIOMETRIC_OTHER = -1001

/**
 * js与 native的交互
 */
@JsApi(method = VerifySysWebExtConstant.CALL_BIOMETRIC_TASK, product = VerifySysWebExtConstant.PRODUCT)
@UwsSecurityExecutor(permissionType = 3, score = 60)
class BiometricExecutor : UwsBaseExecutor() {

    /**
     * Returns before any prompt result arrives. That result is delivered later through the
     * observer on the activity, so the callback fires after this method has returned, or not at
     * all for some paths.
     */
    override fun executeDate(
        fragment: IUwsFragmentInterface,
        jsApiObject: JsApiObject?,
        callback: IJsApiCallback?
    ) {
        // Sets the activity theme by OS version before any prompt or dialog is built. For example,
        // code 11 gets Theme_MaterialComponents, 14 gets AppBaseTheme, and 16 or above keeps the
        // current theme.
        if (UCOSVersionUtil.getOSVersionCode() < 12) {
            fragment.activity.setTheme(R.style.Theme_MaterialComponents)
        } else if (UCOSVersionUtil.getOSVersionCode() < 16) {
            fragment.activity.setTheme(R.style.AppBaseTheme)
        }
        try {
            // A null argument, or one whose type matches no branch, falls through the when below,
            // so no reply is sent.
            val jsonObject = jsApiObject?.asObject()
            UCLogUtil.i("BiometricExecutor done setResult")
            //H5控制的隐藏显示与重新显示。
            when (jsonObject?.optString("type")) {
                "startDeviceCredentialAuthenticate" -> {
                    // Hides the page while the prompt is shown. This code shows it again only on
                    // failure, or when the page later sends show_webview.
                    fragment.activity.window.decorView.visibility = View.INVISIBLE
                    // Each call creates a new observer tagged account_lock_screen. The same 32768
                    // value serves as the allowed authenticators, the biometric code, and the code
                    // that picks the branch in entryAndSendSucData.
                    val biometricLockScreenObserver = BiometricFragmentActivityObserver(
                        fragment.activity, "account_lock_screen"
                    )
                    biometricLockScreenObserver.create(
                        promptInfo = PromptInfo(
                            title = BaseApp.mContext.getString(R.string.verify_sys_verify_id),
                            allowedAuthenticators = 32768
                        ),
                        biometricCode = 32768
                    ).observe(fragment.activity, Observer { verification ->
                        when (verification) {
                            is BiometricVerificationSuccess -> {
                                entryAndSendSucData(
                                    biometricLockScreenObserver, verification, callback,
                                    32768
                                )
                            }
                            is BiometricVerificationFailed -> {
                                fragment.activity.window.decorView.visibility = View.VISIBLE
                                // Any failure from the lock-screen prompt is reported as
                                // BIOMETRIC_AUTH_CANCEL with no dialog. It uses the
                                // startBiometricAuthenticate type, the same type as the biometric
                                // branch.
                                val failData = createFailAuthData(
                                    "startBiometricAuthenticate",
                                    "${verification.errString}",
                                    BiometricResult.BIOMETRIC_AUTH_CANCEL
                                )
                                invokeSuccess(callback, failData)
                            }
                        }
                    })
                }
                "startBiometricAuthenticate" -> {
                    fragment.activity.window.decorView.visibility = View.INVISIBLE
                    // Uses a separate account_biometric observer and code 15, which sends success
                    // to the cipher-based branch of entryAndSendSucData on every SDK level.
                    val biometricObserver = BiometricFragmentActivityObserver(
                        fragment.activity, "account_biometric"
                    )
                    biometricObserver.create(
                        promptInfo = PromptInfo(
                            BaseApp.mContext.getString(R.string.verify_sys_verify_id),
                            null,
                            null,
                            BaseApp.mContext.getString(R.string.verify_sys_more),
                            false
                        ),
                        biometricCode = 15
                    ).observe(fragment.activity, Observer { verification ->
                        when (verification) {
                            is BiometricVerificationSuccess -> {
                                entryAndSendSucData(
                                    biometricObserver, verification, callback,
                                    15
                                )
                            }
                            is BiometricVerificationFailed -> {
                                // The error code picks both the reported result and whether a
                                // dialog appears. Codes 7 and ERROR_BIOMETRIC_OTHER show the
                                // dialog and report cancel; 13 and 10 report fail with no dialog;
                                // -1005 does nothing; any other code shows the dialog and reports
                                // cancel.
                                when (verification.errCode) {
                                    7, ERROR_BIOMETRIC_OTHER -> {
                                        fragment.activity.window.decorView.visibility = View.VISIBLE
                                        createBiometricErrorDialog(
                                            fragment.activity, "${verification.errString}"
                                        )
                                        val failData = createFailAuthData(
                                            "startBiometricAuthenticate",
                                            "${verification.errString}",
                                            BiometricResult.BIOMETRIC_AUTH_CANCEL
                                        )
                                        invokeSuccess(callback, failData)
                                    }
                                    13, 10 -> {
                                        // Here the reply is sent before the page is made visible
                                        // again, the reverse of the order in the other failure
                                        // branches.
                                        val failData = createFailAuthData(
                                            "startBiometricAuthenticate",
                                            "${verification.errString}",
                                            BiometricResult.BIOMETRIC_AUTH_FAIL
                                        )
                                        invokeSuccess(callback, failData)
                                        fragment.activity.window.decorView.visibility = View.VISIBLE
                                    }
                                    //特殊错误码，不弹框
                                    -1005 -> {
                                        // Leaves only the observer lambda: no reply is sent, no
                                        // dialog is shown and the decor view stays invisible.
                                        return@Observer
                                    }
                                    else -> {
                                        fragment.activity.window.decorView.visibility = View.VISIBLE
                                        createBiometricErrorDialog(
                                            fragment.activity, "${verification.errString}"
                                        )
                                        val failData = createFailAuthData(
                                            "startBiometricAuthenticate",
                                            "${verification.errString}",
                                            BiometricResult.BIOMETRIC_AUTH_CANCEL
                                        )
                                        invokeSuccess(callback, failData)
                                    }
                                }
                            }
                        }
                    })
                }
                "show_webview" -> {
                    // The page-driven visibility toggles reply with just their own type echoed
                    // back.
                    fragment.activity.window.decorView.visibility = View.VISIBLE
                    val jsObject = JSONObject()
                    jsObject.put("type", "show_webview")
                    invokeSuccess(callback, jsObject)
                }
                "hide_webview" -> {
                    fragment.activity.window.decorView.visibility = View.INVISIBLE
                    val jsObject = JSONObject()
                    jsObject.put("type", "hide_webview")
                    invokeSuccess(callback, jsObject)
                }
                "biometric_info" -> {
                    // Reports the device id, the two AuthenticateUtil status flags and a fixed SDK
                    // version string, without touching visibility or any prompt.
                    val jsObject = JSONObject()
                    jsObject.put("deviceId", AuthenticateUtil.getDeviceId())
                    jsObject.put("biometricStatus", AuthenticateUtil.isBiometricClear)
                    jsObject.put("lockScreenStatus", AuthenticateUtil.isLockScreenClear)
                    jsObject.put("validateSdkVersion", "1.0.6")
                    invokeSuccess(callback, jsObject)
                    UCLogUtil.i("BiometricExecutor","biometric_info")
                }
            }
        } catch (e: Exception) {
            // Exceptions from parsing or from starting a prompt are only logged and not rethrown,
            // and no reply is sent for that call.
            UCLogUtil.i("BiometricExecutor","BiometricExecutor:$e")
        }
    }

    /**
     * Builds the success reply. Both branches AES-encrypt AuthenticateUtil's random code with its
     * AES secret and send the result as encrypted, with the IV in Base64; they differ only in
     * where the IV comes from.
     */
    private fun entryAndSendSucData(
        biometricObserver: BiometricFragmentActivityObserver,
        biometricVerificationSuccess: BiometricVerificationSuccess,
        callback: IJsApiCallback?,
        biometricCode: Int
    ) {
        // Only the lock-screen code below Android R takes this branch. For example, 32768 on API
        // 29 uses a fresh random IV, while 15 on any level, or 32768 on API 30 and above, goes to
        // the else branch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R &&
            biometricCode == 32768
        ) {
            // Sixteen random bytes match the AES block size used as the IV length.
            val ivOrgin = ByteArray(16).also { SecureRandom().nextBytes(it) }
            // Base64.DEFAULT wraps lines and ends the string with a newline, so the iv the page
            // receives carries a trailing line break.
            val iv = Base64.encodeToString(ivOrgin, Base64.DEFAULT)
            val encryptOutputData = AESUtilTest.aesEncryptWithPassKey(
                AuthenticateUtil.getRandomCode(),
                AuthenticateUtil.getAesSec(), ivOrgin
            )
            val sucData = createSucAuthData(
                "startBiometricAuthenticate", biometricVerificationSuccess.authenticationType,
                BiometricResult.BIOMETRIC_AUTH_SUCCESS, encryptOutputData, iv
            )
            invokeSuccess(callback, sucData)
        } else {
            // Runs the observer's encryption on the random code as text. Only the initialization
            // vector of the result is read, and it is reused as the IV for aesEncryptWithPassKey.
            val biometricEncryptData = biometricObserver.encryptData(
                biometricInputData = AuthenticateUtil.getRandomCode().toString(),
                biometricCode = biometricCode
            )
            val ivBytes = biometricEncryptData?.initializationVector
            val encryptOutputData = AESUtilTest.aesEncryptWithPassKey(
                AuthenticateUtil.getRandomCode(), AuthenticateUtil.getAesSec(), ivBytes
            )
            val iv = Base64.encodeToString(ivBytes, Base64.DEFAULT)
            val sucData = createSucAuthData(
                "startBiometricAuthenticate", biometricVerificationSuccess.authenticationType,
                BiometricResult.BIOMETRIC_AUTH_SUCCESS, encryptOutputData, iv
            )
            invokeSuccess(callback, sucData)
        }
    }

    //校验成功的回调数据
    private fun createSucAuthData(
        type: String, msg: Int, biometricResult: BiometricResult, encrypted: String?,
        iv: String
    ): JSONObject {
        // The msg key carries the authentication type from the verification result, and code
        // carries the BiometricResult value. A null encrypted removes that key, as org.json put
        // does with null.
        val resultMap = JSONObject()
        resultMap.put("type", type)
        resultMap.put("code", biometricResult)
        resultMap.put("msg", msg)
        resultMap.put("encrypted", encrypted)
        resultMap.put("iv", iv)
        return resultMap
    }

    //回错误信息
    private fun createFailAuthData(
        type: String, msg: String,
        biometricResult: BiometricResult
    ): JSONObject {
        // Failure replies carry only type, msg and code, with no encrypted or iv keys, and here
        // msg is the error text rather than an int.
        val resultMap = JSONObject()
        resultMap.put("type", type)
        resultMap.put("msg", msg)
        resultMap.put("code", biometricResult)
        return resultMap
    }

    /**
     * Shows an alert with the error text. Its button dismisses the dialog and sets the decor view
     * visible, which the callers have already done before showing it.
     */
    private fun createBiometricErrorDialog(activity: Activity, errString: String) {
        val positiveListener: DialogInterface.OnClickListener =
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                activity.window.decorView.visibility = View.VISIBLE
            }
        NearAlertDialog
            .NearAlertBuilder(activity)
            .setTitle(BaseApp.mContext.getString(R.string.verify_sys_verify_id_failed))
            .setMessage(errString)
            .setPositiveButton(BaseApp.mContext.getString(R.string.verify_sys_get), positiveListener).create().show()
    }
}
