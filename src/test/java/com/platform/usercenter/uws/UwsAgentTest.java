/*
 * One Robolectric test builds the agent twice, first without and then with a product id, then
 * initialises the verify SDK and looks up what each step put into JsApiRegister and StyleRegister.
 */
package com.platform.usercenter.uws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.heytap.webview.extension.activity.StyleRegister;
import com.heytap.webview.extension.jsapi.JsApiRegister;
import com.heytap.webview.extension.jsapi.common.executor.CommonToastExecutor;
import com.platform.usercenter.sdk.verifysystembasic.di.VerifySystemAppInject;
import com.platform.usercenter.sdk.verifysystembasic.ui.webview.VerifySysBasicWebExtFragment;
import com.platform.usercenter.sdk.verifysystembasic.webview.executor.BiometricExecutor;
import com.platform.usercenter.sdk.verifysystembasic.webview.executor.GetSupportCountryExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * UwsAgent registers the web container's executors for the host's product, and the verify SDK
 * its "verify_sys" executors and page style; a product id is required.
 */
@RunWith(RobolectricTestRunner.class)
public class UwsAgentTest {

    @Test
    public void agentAndVerifySdkRegisterTheirApis() {
        Context context = RuntimeEnvironment.getApplication();
        try {
            new UwsAgent.Builder(context).setProductId("").create();
            // AssertionError is an Error, not a RuntimeException, so the catch below lets it
            // through and the test fails if create returns.
            throw new AssertionError("no product id");
        } catch (RuntimeException expected) {
            assertEquals("UwsAgent setProductId should not be empty", expected.getMessage());
        }
        // With a product id the same builder path succeeds and registers common.toast, looked up
        // below.
        UwsAgent agent = new UwsAgent.Builder(context).setDebug(true).setProductId("verify_sys").create();
        assertTrue(agent.isInited());
        assertEquals(CommonToastExecutor.class, JsApiRegister.INSTANCE.getJsApiExecutor("common.toast"));

        VerifySystemAppInject.init(context, "http://127.0.0.1:1/", "http://127.0.0.1:1/", false);
        // Lookups return the executor class registered under each API name, not an instance, so
        // the checks compare classes.
        assertEquals(BiometricExecutor.class, JsApiRegister.INSTANCE.getJsApiExecutor("verify_sys.call_biometric_task"));
        assertEquals(GetSupportCountryExecutor.class, JsApiRegister.INSTANCE.getJsApiExecutor("verify_sys.getCountryCallingCode"));
        assertEquals(VerifySysBasicWebExtFragment.class, StyleRegister.getFragment("verify_sys"));
    }
}
