/*
 * Starts the captcha dialog activity and turns its outcome into a fragment result for the target
 * fragment. The outcome arrives as message 111 on a handler whose callback is this object, and it
 * is kept until the fragment's next onResume. There it is mapped to a single string under
 * "verify_captcha_result": the result on success, the cancel reason on cancel, and "captcha_fail"
 * otherwise. The stored result is then cleared. onDestroy clears pending handler messages.
 */
package com.platform.usercenter.sdk.verifysystembasic.observer

import android.os.Bundle
import android.os.Handler
import android.os.Message

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.platform.usercenter.sdk.captcha.CaptchaPageResponse
import com.platform.usercenter.sdk.captcha.UCVerifyCaptcha
import com.platform.usercenter.sdk.captcha.UCVerifyCaptcha.UCCaptchaVerifyResult
import com.platform.usercenter.sdk.verifysystembasic.utils.WeakHandler
import com.platform.usercenter.tools.log.UCLogUtil

/**
 * Captcha功能的一个封装类，提供一种简单的方式，用于调用Captcha功能，监听生命周期，处理结果
 */
class VerifyCaptchaObserver constructor(private val mTargetFragment: Fragment?) : DefaultLifecycleObserver,
    Handler.Callback {
    /**
     * Holds the latest outcome until the next onResume; a later message overwrites one that has
     * not been delivered yet.
     */
    private var mResult: UCCaptchaVerifyResult? = null
    /**
     * Created on the first startCaptcha call and reused after that.
     */
    private var mWeakHandler: WeakHandler? = null
    override fun handleMessage(msg: Message): Boolean {
        // Other message codes are ignored. Returning false lets the Handler also run its own
        // handleMessage, as the Handler.Callback contract says.
        if (msg.what == 111) {
            mResult =
                msg.obj
                        as UCCaptchaVerifyResult
        }
        return false
    }

    fun startCaptcha(param: String?) {
        if (mWeakHandler == null) {
            mWeakHandler = WeakHandler(this)
        }
        // If the JSON does not parse, nothing starts and only an error is logged. A null fragment,
        // or one with no context, makes the call throw.
        CaptchaPageResponse.parserJson(param)?.let {
            UCVerifyCaptcha.getVerifyCaptcha().
                startCaptchaDialogActivity(
                    mTargetFragment!!.requireContext(),
                    mWeakHandler?.handler,
                    it.dialogSize,
                    it.html,
                    true
                )
        } ?: UCLogUtil.e(TAG, "captchaHtmlEntity is null check CaptchaHTML content")
    }

    /**
     * A result that arrives while the fragment is paused is posted on the next resume.
     */
    override fun onResume(owner: LifecycleOwner) {
        mResult?.let {
            val bundle = Bundle()
            if (it.success) {
                UCLogUtil.i(TAG, "mResult is true")
                bundle.putString("verify_captcha_result", it.result)
            } else {
                UCLogUtil.i(TAG, "mResult is false")
                // Example: a failReson of "captcha_verify_fail_reason_cancle" is passed through
                // unchanged, while a reason such as "timeout" becomes "captcha_fail".
                if ("CAPTCHA_VERIFY_FAIL_REASON_CANCLE".equals(it.failReson, ignoreCase = true)) {
                    bundle.putString("verify_captcha_result", it.failReson)
                } else {
                    bundle.putString("verify_captcha_result", "captcha_fail")
                }
            }
            mTargetFragment?.parentFragmentManager?.setFragmentResult("verify_captcha_result", bundle)
        }
        // Cleared so the same outcome is not posted again on later resumes.
        mResult = null
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Removes every queued message, so no result reaches this callback after destroy.
        mWeakHandler?.removeCallbacksAndMessages(null)
    }

    companion object {
        private val TAG = VerifyCaptchaObserver::class.java.canonicalName
    }

}
