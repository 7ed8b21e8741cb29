package com.platform.usercenter.sdk.verifysystembasic.observer.strategy

import android.os.Messenger
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.platform.usercenter.sdk.verifysystembasic.observer.VerifyCaptchaObserver
import com.platform.usercenter.sdk.verifysystembasic.observer.WebViewObserver
import com.platform.usercenter.sdk.verifysystembasic.viewmodel.SessionViewModel
import com.platform.usercenter.sdk.verifysystembasic.viewmodel.VerifySysBasicViewModel

/**
 * "VERIFY_TYPE": asks the server how the business action is verified (its H5 verify page or a
 * ticket), sending the gathered environment and the captcha code when there is one.
 */
class VerifyStrategy(
    hostFragment: Fragment,
    messenger: Messenger?,
    webViewObserver: WebViewObserver,
    verifySysBasicViewModel: VerifySysBasicViewModel,
    sessionViewModel: SessionViewModel,
    observer: VerifyCaptchaObserver?
) : BaseVerifyStrategy(hostFragment, messenger, webViewObserver, verifySysBasicViewModel, sessionViewModel, observer) {

    override fun doVerifySysWork(type: String?) {
        val config = mSessionViewModel.mVerifyBusinessParamConfig
        showLoading(type)
        mVerifySysBasicViewModel.queryVerifyClientConfig(
            null, null, config?.appId, config?.businessId, config?.deviceId, config?.ssoId,
            config?.userToken, config?.processToken, type, mSessionViewModel.mEnvStr
        ).observe(mHostFragment, Observer {
            onAnswer(it, it.data?.verifyUrl, it.data?.ticket, it.data?.errorData?.captchaHtml)
        })
    }
}
