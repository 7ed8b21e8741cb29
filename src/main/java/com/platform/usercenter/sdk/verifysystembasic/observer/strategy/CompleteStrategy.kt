/*
 * Each call sends a new completion request and observes it on the host fragment. completeUrl is
 * passed to onAnswer as the page URL, with the ticket and captcha page alongside it.
 */
package com.platform.usercenter.sdk.verifysystembasic.observer.strategy

import android.os.Messenger
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.platform.usercenter.sdk.verifysystembasic.observer.VerifyCaptchaObserver
import com.platform.usercenter.sdk.verifysystembasic.observer.WebViewObserver
import com.platform.usercenter.sdk.verifysystembasic.viewmodel.SessionViewModel
import com.platform.usercenter.sdk.verifysystembasic.viewmodel.VerifySysBasicViewModel

/**
 * "COMPLETE_TYPE": asks the server for the page that completes the account's verify information
 * (or a ticket when nothing is missing); the completion call carries no ssoId.
 */
class CompleteStrategy(
    hostFragment: Fragment,
    messenger: Messenger?,
    webViewObserver: WebViewObserver,
    verifySysBasicViewModel: VerifySysBasicViewModel,
    sessionViewModel: SessionViewModel,
    observer: VerifyCaptchaObserver?
) : BaseVerifyStrategy(hostFragment, messenger, webViewObserver, verifySysBasicViewModel, sessionViewModel, observer) {

    /**
     * type is the captcha code: null on the first call and the solved code on a retry. mk and ms
     * are always sent as null.
     */
    override fun doVerifySysWork(type: String?) {
        val config = mSessionViewModel.mVerifyBusinessParamConfig
        showLoading(type)
        // Every call adds a fresh LiveData and observer bound to the fragment's lifecycle, so a
        // retry does not reuse the earlier answer.
        mVerifySysBasicViewModel.completeVerifyInfo(
            null, null, config?.appId, config?.businessId, config?.deviceId,
            config?.userToken, config?.processToken, type, mSessionViewModel.mEnvStr
        ).observe(mHostFragment, Observer {
            onAnswer(it, it.data?.completeUrl, it.data?.ticket, it.data?.errorData?.captchaHtml)
        })
    }
}
