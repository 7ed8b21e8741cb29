package com.platform.usercenter.sdk.verifysystembasic.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.oplus.findphone.client.util.VerifyResultData;
import com.oplus.findphone.client.util.VerifyResultHandler;
import com.platform.usercenter.ac.biometric.KeyStoreStandIn;
import com.platform.usercenter.ac.env.AccountUrlProvider;
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyBusinessParamConfig;
import com.platform.usercenter.sdk.verifysystembasic.ui.VerifySystemBasicMainActivity;
import com.platform.usercenter.standin.VerifyServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * A verify request from AccountVerifyAgent through the SDK's activity and strategy to the
 * caller's VerifyResultHandler, against the verify server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyFlowTest {
    private final VerifyServerStandIn server = new VerifyServerStandIn()
            .addBusiness("unbind", null, null)
            .addBusiness("erase", null, "<html>captcha</html>");
    private FragmentActivity caller;
    private final List<VerifyResultData> results = new ArrayList<>();
    private VerifyResultHandler<Context> handler;

    @Before
    public void setUp() throws Exception {
        KeyStoreStandIn.install();
        AccountUrlProvider.sServerUrl = server.start();
        caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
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
        ActivityController<VerifySystemBasicMainActivity> verify = start("unbind", 7);
        awaitResult();
        VerifyResultData result = results.get(0);
        assertEquals("VERIFY_RESULT_CODE_SUCCESS", result.code);
        assertTrue(result.ticket, result.ticket.startsWith("ticket-unbind"));
        assertEquals("unbind", result.businessId);
        assertEquals(7, result.requestCode);
        assertEquals("VERIFY_TYPE", result.operateType);
        assertTrue(verify.get().isFinishing());
        assertEquals("{", server.requests().get(0).getString("checkEnvStr").substring(0, 1));
    }

    private ActivityController<VerifySystemBasicMainActivity> start(String businessId, int requestCode) {
        VerifyBusinessParamConfig param = new VerifyBusinessParamConfig.Builder().businessId(businessId)
                .appId("findphone").ssoId("sso-1").userToken("token").deviceId("device-1")
                .requestCode(requestCode).create();
        AccountVerifyAgent.startOperateVerify(caller, param, handler);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(VerifySystemBasicMainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VerifySystemBasicMainActivity.class, intent).setup();
    }

    private void awaitResult() throws InterruptedException {
        for (int i = 0; i < 300 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.size());
    }
}
