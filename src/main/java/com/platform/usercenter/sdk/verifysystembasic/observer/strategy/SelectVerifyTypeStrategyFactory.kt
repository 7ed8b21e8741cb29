/*
 * Picks the verification flow from the session's operate type. "VERIFY_TYPE" gives VerifyStrategy
 * and "COMPLETE_TYPE" gives CompleteStrategy. Both are built from the same fragment, messenger,
 * observers and view models. Any other value returns null, so callers must cope with having no
 * strategy.
 */
package com.platform.usercenter.sdk.verifysystembasic.observer.strategy

import android.os.Messenger
import androidx.fragment.app.Fragment
import com.platform.usercenter.sdk.verifysystembasic.observer.VerifyCaptchaObserver
import com.platform.usercenter.sdk.verifysystembasic.observer.WebViewObserver
import com.platform.usercenter.sdk.verifysystembasic.viewmodel.SessionViewModel
import com.platform.usercenter.sdk.verifysystembasic.viewmodel.VerifySysBasicViewModel
import java.lang.ref.SoftReference

object SelectVerifyTypeStrategyFactory {

    fun createInstance(
        hostFragment: Fragment,
        messenger: Messenger?,
        webViewObserver: WebViewObserver,
        verifySysBasicViewModel: VerifySysBasicViewModel,
        sessionViewModel: SessionViewModel,
        observer: VerifyCaptchaObserver?
    ):IStrategyType? {
        val fragment = SoftReference(hostFragment).get()
        // A missing business config gives a null type, which falls to the else branch and returns
        // null.
        val type = sessionViewModel.mVerifyBusinessParamConfig?.operateType
        // Each branch builds its strategy only inside let on the nullable fragment, so a null
        // fragment also yields null.
        return when (type) {
            "VERIFY_TYPE" ->
                fragment?.let {
                    VerifyStrategy(it, messenger, webViewObserver, verifySysBasicViewModel, sessionViewModel, observer)
                }
            "COMPLETE_TYPE" ->
                fragment?.let {
                    CompleteStrategy(it, messenger, webViewObserver, verifySysBasicViewModel, sessionViewModel, observer)
                }
            else -> null
        }
    }
}
