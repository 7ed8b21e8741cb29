/*
 * Checks two hand-offs of the verify SDK: the result message sent to a caller's Messenger, and the
 * captcha outcome a fragment receives. The first test sends two results through
 * SendMsgUtil.sendVerifyResultMessage into a main-looper Handler and parses the JSON string stored
 * under KEY_VERIFY_RESULT in each message. The second runs VerifyCaptchaObserver on a fragment
 * hosted in a FragmentActivity, with UCVerifyCaptcha.nextResult set beforehand. It checks which
 * string arrives as the "verify_captcha_result" fragment result, and that it arrives only after
 * the host pauses and resumes.
 */
package com.platform.usercenter.sdk.verifysystembasic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.platform.usercenter.sdk.captcha.UCVerifyCaptcha;
import com.platform.usercenter.sdk.verifysystembasic.data.InnerVerifyResultData;
import com.platform.usercenter.sdk.verifysystembasic.observer.VerifyCaptchaObserver;
import com.platform.usercenter.sdk.verifysystembasic.utils.SendMsgUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The result message the caller's handler reads, and the captcha result the strategy waits for.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyResultMessageTest {

    @Test
    public void resultMessageCarriesTheTicketAndTheRequest() throws Exception {
        List<Message> received = new ArrayList<>();
        // Message.obtain(msg) keeps a copy because the looper recycles the dispatched message once
        // handleMessage returns; reading what and data from the original afterwards could see
        // cleared fields.
        Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), msg -> received.add(Message.obtain(msg))));
        SendMsgUtil.sendVerifyResultMessage(messenger,
                new InnerVerifyResultData("VERIFY_RESULT_CODE_SUCCESS", "ok", new InnerVerifyResultData.Data("t-1", false)),
                "delete_device", 7, "VERIFY_TYPE");
        // A null result and a null request code; the assertions below show the null request code
        // comes out as what 0.
        SendMsgUtil.sendVerifyResultMessage(messenger, null, "delete_device", null, "VERIFY_TYPE");
        // Both sends post to the main looper and idle() runs them in order, so index 0 is the
        // success message and index 1 the null case.
        shadowOf(Looper.getMainLooper()).idle();

        // The request code 7 becomes both Message.what and the requestCode field of the JSON,
        // which also carries the businessId passed as the third argument.
        assertEquals(7, received.get(0).what);
        JSONObject result = new JSONObject(received.get(0).getData().getString(SendMsgUtil.KEY_VERIFY_RESULT));
        assertEquals("VERIFY_RESULT_CODE_SUCCESS", result.getString("code"));
        // The ticket is nested under the data object rather than at the top level.
        assertEquals("t-1", result.getJSONObject("data").getString("ticket"));
        assertEquals("delete_device", result.getString("businessId"));
        assertEquals(7, result.getInt("requestCode"));
        // No result data is reported as a failure.
        JSONObject failed = new JSONObject(received.get(1).getData().getString(SendMsgUtil.KEY_VERIFY_RESULT));
        assertEquals("VERIFY_RESULT_CODE_FAILED", failed.getString("code"));
        assertEquals(0, received.get(1).what);
    }

    @Test
    public void captchaOutcomeReachesTheFragmentResultOnResume() {
        // Three answers traced: a success yields its code, the cancel reason passes through
        // unchanged, and any other failure reason such as "timeout" is mapped to "captcha_fail".
        assertEquals("stand-in-captcha-code", captchaResult(new UCVerifyCaptcha.UCCaptchaVerifyResult(true, "stand-in-captcha-code", null)));
        assertEquals("CAPTCHA_VERIFY_FAIL_REASON_CANCLE",
                captchaResult(new UCVerifyCaptcha.UCCaptchaVerifyResult(false, null, "CAPTCHA_VERIFY_FAIL_REASON_CANCLE")));
        assertEquals("captcha_fail", captchaResult(new UCVerifyCaptcha.UCCaptchaVerifyResult(false, null, "timeout")));
    }

    /**
     * Builds a fresh activity, fragment and observer on each call so the answers don't mix, and
     * returns the single fragment-result string.
     */
    private static String captchaResult(UCVerifyCaptcha.UCCaptchaVerifyResult answer) {
        // nextResult is a static that UCVerifyCaptcha reads, so it has to be set before
        // startCaptcha runs.
        UCVerifyCaptcha.nextResult = answer;
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        Fragment fragment = new Fragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(fragment, "host").commitNow();
        VerifyCaptchaObserver observer = new VerifyCaptchaObserver(fragment);
        fragment.getLifecycle().addObserver(observer);
        List<String> results = new ArrayList<>();
        // The listener is registered on the fragment's parent FragmentManager under the same key
        // the observer uses, with the activity as lifecycle owner.
        fragment.getParentFragmentManager().setFragmentResultListener("verify_captcha_result", controller.get(),
                (key, bundle) -> results.add(bundle.getString("verify_captcha_result")));

        // The captcha argument is a JSON object holding a dialog size and the page HTML.
        observer.startCaptcha("{\"dialogSize\":0,\"html\":\"<html>captcha</html>\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is published while the host stays resumed, even after the looper has run.
        assertTrue(results.isEmpty());
        // Pausing and then resuming drives the fragment through ON_RESUME again; only then is
        // exactly one result delivered.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        return results.get(0);
    }
}
