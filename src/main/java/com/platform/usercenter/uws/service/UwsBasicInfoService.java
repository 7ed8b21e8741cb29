/*
 * Builds the header object that H5 pages receive from the device's build values and its default
 * locale, as a new JSON object on each call. Any JSONException while filling it becomes a
 * UwsHandleException that carries only the message.
 */
package com.platform.usercenter.uws.service;

import android.os.Build;

import com.platform.usercenter.uws.core.exception.UwsHandleException;
import com.platform.usercenter.uws.service.interfaces.IUwsBasicInfoService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The default H5 header facts: device model and brand, Android version and locale.
 */
public class UwsBasicInfoService implements IUwsBasicInfoService {
    @Override
    public JSONObject getH5HeaderInfo() throws UwsHandleException {
        try {
            JSONObject header = new JSONObject();
            header.put("model", Build.MODEL);
            header.put("brand", Build.BRAND);
            header.put("osVersion", Build.VERSION.RELEASE);
            // The API level is put as text, so every value in the header is a string; for example,
            // level 33 becomes "33".
            header.put("androidVersion", String.valueOf(Build.VERSION.SDK_INT));
            header.put("locale", Locale.getDefault().toLanguageTag());
            return header;
        } catch (JSONException e) {
            throw new UwsHandleException(e.getMessage());
        }
    }
}
