/*
 * Runs a web page step of verification and reports its result. When the owner reaches onCreate, it
 * registers an activity-result launcher with the host fragment's activity, keyed by this
 * observer's hash code. startWebView packs the URL, SDK flag and brand into WebViewData and
 * launches VerifySysWebExtActivity with them as extras. The returned JSON becomes
 * InnerVerifyResultData, is sent through the messenger with fields from the session view model,
 * and the host activity is then finished.
 */
package com.platform.usercenter.sdk.verifysystembasic.observer

import android.content.Context
import android.content.Intent
import android.os.Messenger
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.platform.usercenter.basic.annotation.Keep
import com.platform.usercenter.sdk.verifysystembasic.data.InnerVerifyResultData
import com.platform.usercenter.sdk.verifysystembasic.ui.webview.VerifySysWebExtActivity
import com.platform.usercenter.sdk.verifysystembasic.utils.JsonUtils
import com.platform.usercenter.sdk.verifysystembasic.utils.SendMsgUtil
import com.platform.usercenter.sdk.verifysystembasic.viewmodel.SessionViewModel

/**
 * @param fragment 添加进去的fragment通常都有下面这两个参数传入就行
 *
 */
@Keep
class WebViewObserver(
    private var fragment: Fragment,
    private var messenger: Messenger?,
    private var mSessionViewModel: SessionViewModel?
) :
    DefaultLifecycleObserver {
    /**自定义的数据结构，包含跳转用到的数据*/
    data class WebViewData(
        val url: String?, //网页链接
        val isOpenSDK: Boolean = false, //是否调用的SDK
        val currentBrand: String? = null //当前进行认证的品牌
    )

    companion object {
        val TAG: String = WebViewObserver::class.java.simpleName
    }

    /**
     * Set only in start, so calling startWebView before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mLauncher: ActivityResultLauncher<WebViewData>
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        start(owner)
    }

    /**
     * The fragment must already be attached to an activity here, because a null registry result
     * cannot be cast to the non-null launcher type below.
     */
    private fun start(owner: LifecycleOwner) {
        // fragment代指当前业务的fragment
        mLauncher = fragment.activity?.activityResultRegistry?.register(this.hashCode()
            .toString(),owner, object : ActivityResultContract<WebViewData, InnerVerifyResultData>() {
                override fun createIntent(context: Context, data: WebViewData?): Intent {
                    return Intent(fragment.requireActivity(), VerifySysWebExtActivity::class.java).apply {
                        // If the web activity is already in the task, the activities above it are
                        // cleared and it receives this intent.
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        putExtra("key_web_url", data?.url)
                        putExtra("key_open_sdk", data?.isOpenSDK)
                        putExtra("key_brand", data?.currentBrand)
                    }
                }

                override fun parseResult(resultCode: Int, intent: Intent?): InnerVerifyResultData {
                    // A missing extra becomes an empty string, which is still passed to the JSON
                    // parser.
                    val verifyResultStr = if (intent?.hasExtra("key_verifyResult") == true)
                        intent.extras?.getString("key_verifyResult") as String else ""
                    val innerVerifyResultData =
                        JsonUtils.stringToClass(verifyResultStr, InnerVerifyResultData::class.java)
                    // Any unparsable or absent result, such as a cancelled page with no extra, is
                    // reported as a failed verification.
                    return innerVerifyResultData ?: InnerVerifyResultData("VERIFY_RESULT_CODE_FAILED")
                }
            }) {
            val innerVerifyResultData = it
            // Runs for every result code, so a cancel is sent the same way as a success, using the
            // failed code from parseResult.
            SendMsgUtil.sendVerifyResultMessage(messenger,innerVerifyResultData,
                mSessionViewModel?.mVerifyBusinessParamConfig?.businessId,
                mSessionViewModel?.mVerifyBusinessParamConfig?.requestCode,
                mSessionViewModel?.mVerifyBusinessParamConfig?.operateType)
            // 通知verifySysActivity结束
            fragment.activity?.finish()
        } as ActivityResultLauncher<WebViewData>
    }

    /**
     * @param currentBrand 表示业务方当前认证的品牌，可为null
     */
    fun startWebView(url: String?, isOpenSDK:Boolean = false, currentBrand: String? = null) {
        mLauncher.launch(WebViewData(url,isOpenSDK,currentBrand))
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // After this, any result still delivered passes a null messenger to SendMsgUtil.
        messenger = null
    }

}
