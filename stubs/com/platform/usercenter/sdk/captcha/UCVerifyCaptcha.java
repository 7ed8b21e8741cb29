// Stand-in for the captcha SDK's UCVerifyCaptcha: no captcha page; the result set in nextResult goes back at once.
package com.platform.usercenter.sdk.captcha;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public final class UCVerifyCaptcha {
    public static final int MSG_CAPTCHA_RESULT = 111;
    private static final UCVerifyCaptcha INSTANCE = new UCVerifyCaptcha();

    /** What the next captcha "dialog" answers; a solved captcha by default. */
    public static UCCaptchaVerifyResult nextResult = new UCCaptchaVerifyResult(true, "stand-in-captcha-code", null);

    private UCVerifyCaptcha() {
    }

    public static UCVerifyCaptcha getVerifyCaptcha() {
        return INSTANCE;
    }

    public void startCaptchaDialogActivity(Context context, Handler handler, int dialogSize, String html,
            boolean isDark) {
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, MSG_CAPTCHA_RESULT, nextResult));
        }
    }

    public static final class UCCaptchaVerifyResult {
        public final boolean success;
        public final String result;
        public final String failReson;

        public UCCaptchaVerifyResult(boolean success, String result, String failReson) {
            this.success = success;
            this.result = result;
            this.failReson = failReson;
        }
    }
}
