package com.platform.usercenter.verifysystembasic.UserCenterVerifySystemBasic;

import com.heytap.webview.extension.activity.StyleRegister;
import com.heytap.webview.extension.jsapi.JsApiRegister;
import com.platform.usercenter.sdk.verifysystembasic.ui.webview.VerifySysBasicWebExtFragment;
import com.platform.usercenter.sdk.verifysystembasic.webview.executor.BiometricExecutor;
import com.platform.usercenter.sdk.verifysystembasic.webview.executor.GetSupportCountryExecutor;

/**
 * The verify SDK's registrations with the web container: its "verify_sys" executors by
 * "product.method", and its page style. The page's "verify_sys.open" is a method of
 * VerifySysBasicWebExtFragment and needs no registration.
 */
public final class GeneratedRegister {

    public static final void init() {
        JsApiRegister.INSTANCE
                .registerJsApiExecutor("verify_sys.call_biometric_task", BiometricExecutor.class);
        JsApiRegister.INSTANCE
                .registerJsApiExecutor("verify_sys.getCountryCallingCode", GetSupportCountryExecutor.class);
        StyleRegister.registerFragment("verify_sys", VerifySysBasicWebExtFragment.class);
    }

}
