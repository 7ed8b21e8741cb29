// Stand-in for the usercenter tools library's JsonUtil.
package com.platform.usercenter.tools.json;

import org.json.JSONObject;

public final class JsonUtil {
    private JsonUtil() {
    }

    /** The key's string, or "" when the object or key is missing. */
    public static String getjsonString(JSONObject json, String key) {
        return json == null ? "" : json.optString(key, "");
    }
}
