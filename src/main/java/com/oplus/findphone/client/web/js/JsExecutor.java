/*
 * Handles the openFind JS API call, which its annotation runs on the UI thread. When the fragment
 * has an activity, it starts the launcher action of a fixed package in a new task. It passes the
 * caller's package name as navigate_parent_package and then finishes that activity.
 */
package com.oplus.findphone.client.web.js;

import android.content.Intent;

import com.heytap.webview.extension.jsapi.IJsApiCallback;
import com.heytap.webview.extension.jsapi.IJsApiExecutor;
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiObject;

@JsApi(method = "openFind", product = "find_phone_client", uiThread = true)
public class JsExecutor implements IJsApiExecutor {
    @Override
    public void execute(IJsApiFragmentInterface iJsApiFragmentInterface, JsApiObject jsApiObject, IJsApiCallback iJsApiCallback) {
        if (iJsApiFragmentInterface.getActivity() != null) {
            Intent intent = new Intent("com.oppo.findmyphone.LAUNCHER");
            intent.setPackage("com.coloros.findmyphone");
            intent.putExtra("navigate_parent_package", iJsApiFragmentInterface.getActivity().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            iJsApiFragmentInterface.getActivity().startActivity(intent);
            iJsApiFragmentInterface.getActivity().finish();
        }
    }
}
