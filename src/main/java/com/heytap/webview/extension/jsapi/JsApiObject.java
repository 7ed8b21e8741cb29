package com.heytap.webview.extension.jsapi;

import org.json.JSONObject;

/**
 * The arguments a page passed with a call.
 */
public class JsApiObject {
    private final JSONObject object;

    public JsApiObject(JSONObject object) {
        this.object = object == null ? new JSONObject() : object;
    }

    /**
     * Null when the key is missing.
     */
    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return object.optString(key, defaultValue);
    }

    public JSONObject asObject() {
        return object;
    }

    @Override
    public String toString() {
        return object.toString();
    }
}
