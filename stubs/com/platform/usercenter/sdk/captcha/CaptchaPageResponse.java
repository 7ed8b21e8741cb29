// Stand-in for the captcha SDK's CaptchaPageResponse: the captcha page JSON {"dialogSize", "html"}.
package com.platform.usercenter.sdk.captcha;

import org.json.JSONObject;

public final class CaptchaPageResponse {
    public final int dialogSize;
    public final String html;

    private CaptchaPageResponse(int dialogSize, String html) {
        this.dialogSize = dialogSize;
        this.html = html;
    }

    /** Null when the text is not JSON or has no html. */
    public static CaptchaPageResponse parserJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            String html = obj.optString("html", "");
            return html.isEmpty() ? null : new CaptchaPageResponse(obj.optInt("dialogSize", 0), html);
        } catch (Exception e) {
            return null;
        }
    }
}
