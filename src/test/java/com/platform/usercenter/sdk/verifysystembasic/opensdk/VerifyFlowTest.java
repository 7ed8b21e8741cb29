/*
 * Drives the open-SDK verify flow end to end: AccountVerifyAgent starts an activity from a caller
 * activity, the test builds VerifySystemBasicMainActivity from the started Intent, and it pumps
 * the main looper until the caller's VerifyResultHandler receives a single VerifyResultData. Each
 * test starts its own VerifyServerStandIn, and setUp rebuilds the dependency graph with
 * VerifySystemAppInject.init against that URL after installing KeyStoreStandIn. Further tests
 * follow the H5 page path through VerifySysWebExtActivity, and the captcha path driven by
 * UCVerifyCaptcha.nextResult and a pause/resume. They also cover the choice between the account
 * app and the SDK's own activity, and BiometricAgent against ShadowBiometricManager.
 */
package com.platform.usercenter.sdk.verifysystembasic.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.oplus.findphone.client.util.VerifyResultData;
import com.oplus.findphone.client.util.VerifyResultHandler;
import com.platform.usercenter.BaseApp;
import com.platform.usercenter.ac.biometric.KeyStoreStandIn;
import com.platform.usercenter.ac.env.AccountUrlProvider;
import com.platform.usercenter.sdk.captcha.UCVerifyCaptcha;
import com.platform.usercenter.sdk.verifysystembasic.R;
import com.platform.usercenter.sdk.verifysystembasic.biometric.BiometricResult;
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyBusinessParamConfig;
import com.platform.usercenter.sdk.verifysystembasic.ui.webview.VerifySysBasicWebExtFragment;
import com.platform.usercenter.sdk.verifysystembasic.ui.webview.VerifySysWebExtActivity;
import com.platform.usercenter.sdk.verifysystembasic.utils.ConstantProvider;
import com.platform.usercenter.sdk.verifysystembasic.di.VerifySystemAppInject;
import com.platform.usercenter.sdk.verifysystembasic.ui.VerifySystemBasicMainActivity;
import com.platform.usercenter.standin.VerifyServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * A verify request from AccountVerifyAgent through the SDK's activity and strategy to the
 * caller's VerifyResultHandler, against the verify server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyFlowTest {
    /**
     * unbind answers with a ticket directly, erase demands a captcha first, and delete_device
     * answers with an H5 verify URL.
     */
    private final VerifyServerStandIn server = new VerifyServerStandIn()
            .addBusiness("unbind", null, null)
            .addBusiness("erase", null, "<html>captcha</html>")
            .addBusiness("delete_device", "https://h5.example/verify", null);
    private FragmentActivity caller;
    /**
     * Filled by the handler below; awaitResult expects exactly one entry.
     */
    private final List<VerifyResultData> results = new ArrayList<>();
    private VerifyResultHandler<Context> handler;

    @Before
    public void setUp() throws Exception {
        KeyStoreStandIn.install();
        // SDK code reads this static URL, so it must be set before the graph is rebuilt.
        AccountUrlProvider.sServerUrl = server.start();
        // VerifyAgent builds the graph once per process; each test's server gets a new one.
        VerifySystemAppInject.init(RuntimeEnvironment.getApplication(), AccountUrlProvider.sServerUrl,
                AccountUrlProvider.sServerUrl, false);
        caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The handler is bound to the caller activity and appends every result it gets.
        handler = new VerifyResultHandler<Context>(caller) {
            @Override
            protected void onVerifyResult(VerifyResultData verifyResultData) {
                results.add(verifyResultData);
            }
        };
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void verifyGivesTheTicketToTheCallersHandler() throws Exception {
        // A request started through startOperateVerify comes back with its request code 7 and
        // operateType VERIFY_TYPE.
        ActivityController<VerifySystemBasicMainActivity> verify = start("unbind", 7);
        awaitResult();
        VerifyResultData result = results.get(0);
        assertEquals("VERIFY_RESULT_CODE_SUCCESS", result.code);
        assertTrue(result.ticket, result.ticket.startsWith("ticket-unbind"));
        assertEquals("unbind", result.businessId);
        assertEquals(7, result.requestCode);
        assertEquals("VERIFY_TYPE", result.operateType);
        assertTrue(verify.get().isFinishing());
        // The first request's checkEnvStr is checked only to start with "{", a JSON object string.
        assertEquals("{", server.requests().get(0).getString("checkEnvStr").substring(0, 1));
    }

    @Test
    public void pageResultGoesBackThroughTheWebActivity() throws Exception {
        // Because the config answer carries a verify URL, the main activity starts
        // VerifySysWebExtActivity instead of reporting a result; the loop polls until that Intent
        // appears.
        ActivityController<VerifySystemBasicMainActivity> verify = start("delete_device", 3);
        Intent pageIntent = null;
        for (int i = 0; i < 300 && pageIntent == null; i++) {
            idle();
            pageIntent = shadowOf(verify.get()).getNextStartedActivity();
        }
        assertEquals(VerifySysWebExtActivity.class.getName(), pageIntent.getComponent().getClassName());
        // Robolectric doesn't launch started activities, so the page is built from the captured
        // Intent.
        VerifySysWebExtActivity page = Robolectric.buildActivity(VerifySysWebExtActivity.class, pageIntent).setup().get();
        idle();
        VerifySysBasicWebExtFragment fragment = (VerifySysBasicWebExtFragment)
                page.getSupportFragmentManager().findFragmentById(R.id.fragment_container_view);
        assertEquals("https://h5.example/verify", fragment.requireArguments().getString("key_web_url"));
        // The WebView is taken as the first child of the fragment's root view.
        WebView webView = (WebView) ((ViewGroup) fragment.requireView()).getChildAt(0);
        assertEquals("https://h5.example/verify", shadowOf(webView).getLastLoadedUrl());

        // Calls the page's JavaScript bridge as the H5 page would; uws.finish with a success
        // payload makes the page finish with a result.
        invoke(webView, "uws.finish", "{\"code\":\"VERIFY_RESULT_CODE_SUCCESS\",\"data\":{\"ticket\":\"t-h5\"}}");
        assertTrue(page.isFinishing());
        assertEquals(145, shadowOf(page).getResultCode());
        // The page's result is handed back to the main activity by hand, which then reports ticket
        // t-h5 with the original request code 3.
        shadowOf(verify.get()).receiveResult(pageIntent, 145, shadowOf(page).getResultIntent());
        awaitResult();
        assertEquals("t-h5", results.get(0).ticket);
        assertEquals(3, results.get(0).requestCode);
        assertTrue(verify.get().isFinishing());
    }

    @Test
    public void captchaThenTicketCancelledCaptchaAndFailuresEndTheFlow() throws Exception {
        // Set before start because the captcha is shown during the flow and takes its answer from
        // this static.
        UCVerifyCaptcha.nextResult = new UCVerifyCaptcha.UCCaptchaVerifyResult(true, VerifyServerStandIn.CAPTCHA_CODE, null);
        ActivityController<VerifySystemBasicMainActivity> verify = start("erase", 1);
        // Waits for the first config request, which answers CAPTCHA_REQUIRED, then idles once more
        // so the captcha starts.
        for (int i = 0; i < 300 && server.requests().size() < 1; i++) {
            idle();
        }
        idle();
        // The captcha's answer reaches the strategy when the page comes back.
        verify.pause().resume();
        awaitResult();
        assertTrue(results.get(0).ticket.startsWith("ticket-erase"));
        // Request 1 is the repeated config call carrying the captcha code.
        assertEquals(VerifyServerStandIn.CAPTCHA_CODE, server.requests().get(1).getString("captchaCode"));

        results.clear();
        // Second run, cancelled: the server then holds two requests from the first run plus this
        // run's config request, hence the wait for three.
        UCVerifyCaptcha.nextResult = new UCVerifyCaptcha.UCCaptchaVerifyResult(false, null, "CAPTCHA_VERIFY_FAIL_REASON_CANCLE");
        verify = start("erase", 2);
        for (int i = 0; i < 300 && server.requests().size() < 3; i++) {
            idle();
        }
        idle();
        verify.pause().resume();
        awaitResult();
        // A cancelled captcha is reported as a cancel result, and the activity finishes.
        assertTrue(results.get(0).isCancel);
        assertTrue(verify.get().isFinishing());

        results.clear();
        // Third run uses startCompleteForResult with an unknown business; its complete call is
        // request index 3, so the cancelled run made no further request.
        VerifyBusinessParamConfig unknown = new VerifyBusinessParamConfig.Builder().businessId("nope").requestCode(4).create();
        AccountVerifyAgent.startCompleteForResult(caller, unknown, handler);
        // getNextStartedActivity returns the Intent that startCompleteForResult just started.
        verify = Robolectric.buildActivity(VerifySystemBasicMainActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        awaitResult();
        assertEquals("VERIFY_RESULT_CODE_FAILED", results.get(0).code);
        assertEquals("unknown business", results.get(0).msg);
        assertEquals("COMPLETE_TYPE", results.get(0).operateType);
        assertTrue(server.requests().get(3).getString("path").endsWith("/client/complete"));
    }

    @Test
    public void anAccountAppThatTakesVerifyRequestsGetsThem() {
        // Registers an activity in the account package that answers the verify action.
        ComponentName account = new ComponentName("com.platform.usercenter", "com.platform.usercenter.VerifyActivity");
        ShadowPackageManager packages = shadowOf(caller.getPackageManager());
        packages.addActivityIfNotPresent(account);
        packages.addIntentFilterForActivity(account, new IntentFilter(ConstantProvider.getVerifyActionStr()));
        AccountVerifyAgent.startCompleteForResult(caller, new VerifyBusinessParamConfig.Builder().businessId("unbind").create(), handler);
        // Without the account app's meta-data the SDK's own activity takes the request.
        assertEquals(VerifySystemBasicMainActivity.class.getName(), shadowOf(caller).getNextStartedActivity().getComponent().getClassName());

        // With meta-data verify_sys_basic_support set to true, the request goes to the account
        // app's package and carries the param with operateType COMPLETE_TYPE plus a messenger
        // extra.
        packages.getInternalMutablePackageInfo("com.platform.usercenter").applicationInfo.metaData = new Bundle();
        packages.getInternalMutablePackageInfo("com.platform.usercenter").applicationInfo.metaData.putBoolean("verify_sys_basic_support", true);
        AccountVerifyAgent.startCompleteForResult(caller, new VerifyBusinessParamConfig.Builder().businessId("unbind").create(), handler);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals("com.platform.usercenter", intent.getPackage());
        VerifyBusinessParamConfig sent = intent.getParcelableExtra("key_verify_param");
        assertEquals("COMPLETE_TYPE", sent.operateType);
        assertTrue(intent.hasExtra("key_messenger"));
    }

    @Test
    public void biometricAgentAnswersFromTheDeviceState() {
        // BaseApp needs the application context before BiometricAgent queries the device.
        BaseApp.init(RuntimeEnvironment.getApplication());
        ShadowBiometricManager device = Shadow.extract(RuntimeEnvironment.getApplication()
                .getSystemService(android.hardware.biometrics.BiometricManager.class));
        // With authentication available, the support check, its compat form and the change check
        // all succeed.
        device.setCanAuthenticate(true);
        device.setAuthenticatorType(15);
        assertEquals(BiometricResult.BIOMETRIC_AUTH_SUCCESS, BiometricAgent.INSTANCE.checkBiometricSupport().getValue());
        assertEquals(BiometricResult.BIOMETRIC_AUTH_SUCCESS, BiometricAgent.INSTANCE.checkBiometricSupportCompat().getValue());
        assertEquals(BiometricResult.BIOMETRIC_AUTH_SUCCESS, BiometricAgent.INSTANCE.checkBiometricChange().getValue());
        // A new enrollment invalidates the key until the status is reset.
        KeyStoreStandIn.enrollNewBiometric();
        assertEquals(BiometricResult.BIOMETRIC_AUTH_FAIL, BiometricAgent.INSTANCE.checkBiometricChange().getValue());
        // Resetting accepts the current enrollment, so the change check succeeds again.
        BiometricAgent.INSTANCE.resetBiometricStatus();
        assertEquals(BiometricResult.BIOMETRIC_AUTH_SUCCESS, BiometricAgent.INSTANCE.checkBiometricChange().getValue());

        // Once the device can't authenticate, biometric support, device-credential support and the
        // change check all fail.
        device.setCanAuthenticate(false);
        assertEquals(BiometricResult.BIOMETRIC_AUTH_FAIL, BiometricAgent.INSTANCE.checkBiometricSupport().getValue());
        assertEquals(BiometricResult.BIOMETRIC_AUTH_FAIL, BiometricAgent.INSTANCE.checkDeviceCredentialSupport().getValue());
        assertEquals(BiometricResult.BIOMETRIC_AUTH_FAIL, BiometricAgent.INSTANCE.checkBiometricChange().getValue());
    }

    /**
     * Fetches the object registered as "HeytapJsApi" and calls its private invoke(name, arguments,
     * callback id) by reflection with callback id "cb"; idling afterwards runs the work it posts.
     */
    private static void invoke(WebView webView, String name, String arguments) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("HeytapJsApi");
        Method invoke = bridge.getClass().getDeclaredMethod("invoke", String.class, String.class, String.class);
        invoke.setAccessible(true);
        invoke.invoke(bridge, name, arguments, "cb");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a full param and starts it through startOperateVerify; with no account app
     * registered, the SDK's own activity must be chosen, and setup() drives it to resumed, which
     * starts the flow.
     */
    private ActivityController<VerifySystemBasicMainActivity> start(String businessId, int requestCode) {
        VerifyBusinessParamConfig param = new VerifyBusinessParamConfig.Builder().businessId(businessId)
                .appId("findphone").ssoId("sso-1").userToken("token").deviceId("device-1")
                .requestCode(requestCode).create();
        AccountVerifyAgent.startOperateVerify(caller, param, handler);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(VerifySystemBasicMainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VerifySystemBasicMainActivity.class, intent).setup();
    }

    /**
     * Polls up to 300 rounds of 20 ms, then requires exactly one result, so a duplicate delivery
     * also fails.
     */
    private void awaitResult() throws InterruptedException {
        for (int i = 0; i < 300 && results.isEmpty(); i++) {
            idle();
        }
        assertEquals(1, results.size());
    }

    /**
     * The sleep lets server and worker threads answer before the main looper runs what they
     * posted.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
