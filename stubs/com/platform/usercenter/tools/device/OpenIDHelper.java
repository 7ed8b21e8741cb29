// Stand-in for the usercenter tools library's OpenIDHelper: no OpenID service here, so no OpenID headers.
package com.platform.usercenter.tools.device;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

public final class OpenIDHelper {
    private OpenIDHelper() {
    }

    public static Map<String, String> getOpenIdHeader(Context context) {
        return Collections.emptyMap();
    }
}
