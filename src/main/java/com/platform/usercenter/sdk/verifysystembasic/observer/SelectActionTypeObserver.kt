/*
 * Lifecycle observer that runs the verification flow for a host fragment. On create it attaches a
 * VerifyCaptchaObserver to the same fragment and builds a strategy from the factory, passing it
 * the messenger, the view models and that captcha observer. It then listens for the captcha result
 * key on the parent fragment manager. startWork runs the strategy with no captcha code. When a
 * captcha finishes, its code either sends a cancel result through the messenger and closes the
 * activity, or goes back into the same strategy. startWork does nothing before onCreate, because
 * the strategy is still null then.
 */
package com.platform.usercenter.sdk.verifysystembasic.observer

import android.os.Bundle
import android.os.Messenger

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.platform.usercenter.sdk.verifysystembasic.data.InnerVerifyResultData
import com.platform.usercenter.sdk.verifysystembasic.observer.strategy.IStrategyType
import com.platform.usercenter.sdk.verifysystembasic.observer.strategy.SelectVerifyTypeStrategyFactory
import com.platform.usercenter.sdk.verifysystembasic.utils.SendMsgUtil
import com.platform.usercenter.sdk.verifysystembasic.viewmodel.SessionViewModel
import com.platform.usercenter.sdk.verifysystembasic.viewmodel.VerifySysBasicViewModel
import com.platform.usercenter.tools.log.UCLogUtil

private const val TAG = "SelectActionTypeObserver"

class SelectActionTypeObserver(
        private val mHostFragment: Fragment, private val mMessenger: Messenger?,
        private val mWebViewObserver: WebViewObserver,
        private val mVerifySysBasicViewModel: VerifySysBasicViewModel,
        private val mSessionViewModel: SessionViewModel) : DefaultLifecycleObserver {
    /**
     * Null until onCreate assigns it; both startWork and the result listener check it before use.
     */
    private var mStrategyType: IStrategyType? = null
    private lateinit var mVerifyCaptchaObserver: VerifyCaptchaObserver
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Created before the strategy because the factory receives it, and added to the host
        // lifecycle so that its onResume can post captcha results.
        mVerifyCaptchaObserver = VerifyCaptchaObserver(mHostFragment)
        mHostFragment.lifecycle.addObserver(mVerifyCaptchaObserver)
        mStrategyType = SelectVerifyTypeStrategyFactory.createInstance(mHostFragment, mMessenger, mWebViewObserver, mVerifySysBasicViewModel, mSessionViewModel,
                mVerifyCaptchaObserver)
        initListener()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    fun startWork() {
        mStrategyType?.let {
            UCLogUtil.i(TAG, "doVerifySysWork start ")
            // The first run has no captcha code; the result listener calls this again with the
            // code after a captcha finishes.
            it.doVerifySysWork("")
        }
    }


    /**
     * method desc：这个方法绑定一些监听器
     */
    private fun initListener() {
        // parentFragmentManager throws IllegalStateException when the fragment is not added, so
        // the method returns early, and in that case no captcha result is ever received.
        if (!mHostFragment.isAdded) {
            UCLogUtil.w(TAG, "mHostFragment is not add")
            return
        }
        // Tied to the host fragment's lifecycle: results arrive only while it is at least started,
        // and the listener is removed when it is destroyed. VerifyCaptchaObserver posts on this
        // same key.
        mHostFragment.parentFragmentManager.setFragmentResultListener("verify_captcha_result", mHostFragment, { _: String, resultData: Bundle ->
            //这里是上一个activity的回调结果
            val captchaCode = resultData.getString("verify_captcha_result", "")
            if (mStrategyType != null) {
                UCLogUtil.i(TAG, "doVerifySysWork start for captchaCode")
                // Example: "captcha_fail" or "captcha_verify_fail_reason_cancle" (case is ignored)
                // leads to cancel and finish; any other string, such as a captcha token, is passed
                // to the strategy.
                when {
                    "captcha_fail".equals(captchaCode, ignoreCase = true) -> {
                        UCLogUtil.i(TAG, "doVerifySysWork start for captchaCode fail return ")
                        sendCancelMsg()
                        finishActivity()
                    }
                    "CAPTCHA_VERIFY_FAIL_REASON_CANCLE".equals(captchaCode, ignoreCase = true) -> {
                        UCLogUtil.i(TAG,
                                "doVerifySysWork start for captchaCode fail KEY_CAPTCHA_VERIFY_FAIL_REASON_CANCLE ")
                        sendCancelMsg()
                        finishActivity()
                    }
                    else -> {
                        // Safe to force here because the null check above ran in the same
                        // callback.
                        mStrategyType!!.doVerifySysWork(captchaCode)
                    }
                }
            }
        })
    }

    /**
     * method desc： 发送取消 icon 按钮的结果
     */
    private fun sendCancelMsg() {
        // Without a config, no message is sent, but the activity is still finished.
        val config = mSessionViewModel.mVerifyBusinessParamConfig
        if (config != null) {
            SendMsgUtil.sendVerifyResultMessage(mMessenger,
                    InnerVerifyResultData(null, null, InnerVerifyResultData.Data(null, true)),
                    config.businessId, config.requestCode, config.operateType)
        }
    }

    /**
     * method desc：关闭页面
     */
    private fun finishActivity() {
        // activity is null when the fragment is detached, so nothing is finished then.
        if (mHostFragment.isAdded) {
            mHostFragment.activity?.finish()
        }
    }

}
