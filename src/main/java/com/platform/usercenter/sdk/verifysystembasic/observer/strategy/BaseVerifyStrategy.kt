/*
 * Subclasses call showLoading before their request and feed each emission of the answer LiveData
 * to onAnswer, passing the page URL, ticket and captcha page read from their own result type. Both
 * dialog states go through the session's mProgressLiveData, which the activity turns into a
 * dialog. finishWith reads the business parameters from the session at the moment it finishes, not
 * when the strategy is built.
 */
package com.platform.usercenter.sdk.verifysystembasic.observer.strategy

import android.os.Messenger
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.platform.usercenter.basic.core.mvvm.Resource
import com.platform.usercenter.sdk.verifysystembasic.R
import com.platform.usercenter.sdk.verifysystembasic.data.InnerVerifyResultData
import com.platform.usercenter.sdk.verifysystembasic.data.VerifySysProgressBean
import com.platform.usercenter.sdk.verifysystembasic.observer.VerifyCaptchaObserver
import com.platform.usercenter.sdk.verifysystembasic.observer.WebViewObserver
import com.platform.usercenter.sdk.verifysystembasic.open.OpenSdkClient
import com.platform.usercenter.sdk.verifysystembasic.ui.VerifySystemBasicMainActivity
import com.platform.usercenter.sdk.verifysystembasic.utils.SendMsgUtil
import com.platform.usercenter.sdk.verifysystembasic.viewmodel.SessionViewModel
import com.platform.usercenter.sdk.verifysystembasic.viewmodel.VerifySysBasicViewModel
import com.platform.usercenter.tools.log.UCLogUtil

/**
 * What both strategies do with the server's answer: a page URL opens the H5 page, a ticket alone
 * is the result, an error with a captcha page starts the captcha (its code comes back through
 * doVerifySysWork), any other error is a failed result. A result goes to the caller's messenger
 * and closes the verify activity. A request sent with the captcha's code shows the spinner until
 * its answer.
 */
abstract class BaseVerifyStrategy(
    protected val mHostFragment: Fragment,
    private val mMessenger: Messenger?,
    private val mWebViewObserver: WebViewObserver,
    protected val mVerifySysBasicViewModel: VerifySysBasicViewModel,
    protected val mSessionViewModel: SessionViewModel,
    private val mVerifyCaptchaObserver: VerifyCaptchaObserver?
) : IStrategyType {

    /**
     * Only a captcha retry shows the spinner; the first request runs without it. For example,
     * doVerifySysWork(null) posts nothing, because an empty or null code is skipped.
     */
    protected fun showLoading(captchaCode: String?) {
        if (!TextUtils.isEmpty(captchaCode)) {
            postLoading(true)
        }
    }

    /**
     * Called for every emission, LOADING included. LOADING leaves the spinner as it is, while
     * SUCCESS or ERROR first hides it.
     */
    protected fun onAnswer(resource: Resource<*>, pageUrl: String?, ticket: String?, captchaHtml: String?) {
        if (resource.status != Resource.Status.LOADING) {
            postLoading(false)
        }
        when (resource.status) {
            Resource.Status.SUCCESS -> {
                showCheckResult(true)
                // The page URL wins over a ticket when both come. With neither, a success still
                // ends as a failed result.
                if (!TextUtils.isEmpty(pageUrl)) {
                    // The page opens with the open-SDK flag and brand read from OpenSdkClient, and
                    // no result is sent yet.
                    mWebViewObserver.startWebView(pageUrl, OpenSdkClient.get().isOpen(), OpenSdkClient.get().getCurBrand())
                } else if (!TextUtils.isEmpty(ticket)) {
                    finishWith(InnerVerifyResultData("VERIFY_RESULT_CODE_SUCCESS", null, InnerVerifyResultData.Data(ticket, false)))
                } else {
                    finishWith(InnerVerifyResultData("VERIFY_RESULT_CODE_FAILED", "no page and no ticket"))
                }
            }
            Resource.Status.ERROR -> {
                // A captcha page is followed only when a captcha observer was given. Without one,
                // the error ends the flow like any other.
                if (!TextUtils.isEmpty(captchaHtml) && mVerifyCaptchaObserver != null) {
                    UCLogUtil.i(TAG, "captcha required")
                    mVerifyCaptchaObserver.startCaptcha(captchaHtml)
                } else {
                    UCLogUtil.w(TAG, "verify failed ${resource.code} ${resource.message}")
                    showCheckResult(false)
                    finishWith(InnerVerifyResultData("VERIFY_RESULT_CODE_FAILED", resource.message))
                }
            }
            else -> Unit
        }
    }

    /** The check-environment dialog shows "safe" and closes itself, or just closes. */
    private fun showCheckResult(safe: Boolean) {
        mSessionViewModel.mProgressLiveData.value = VerifySysProgressBean.create(
            R.string.verify_sys_check_env_safe_str, safe, false,
            VerifySystemBasicMainActivity.FragmentFactory.SHOW_CHECK_TYPE
        )
    }

    private fun postLoading(show: Boolean) {
        // The loading dialog may be cancelled by the user, while the check dialog may not.
        mSessionViewModel.mProgressLiveData.value = VerifySysProgressBean.create(
            R.string.verify_sys_loading, show, true,
            VerifySystemBasicMainActivity.FragmentFactory.SHOW_LOADING_TYPE
        )
    }

    private fun finishWith(result: InnerVerifyResultData) {
        val config = mSessionViewModel.mVerifyBusinessParamConfig
        // The business id, request code and operate type go along with the result; all are null
        // when the session holds no config.
        SendMsgUtil.sendVerifyResultMessage(mMessenger, result, config?.businessId, config?.requestCode, config?.operateType)
        // The activity may already be gone, and then only the message is sent.
        mHostFragment.activity?.finish()
    }

    companion object {
        private const val TAG = "VerifyStrategy"
    }
}
