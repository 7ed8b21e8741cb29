/*
 * Checks the web fragment's JavaScript bridge. A fragment is added to a Robolectric activity with
 * its page URI in its arguments, and the bridge object is fetched from the WebView under the
 * interface name. Each call's answer is read back from the last script the WebView evaluated.
 * Answers carry a code and data: 0 for a common API with valid arguments, 2 when a needed field is
 * missing, and CODE_NOT_SUPPORTED for an unknown name or unparsable arguments. The other tests
 * show a subclass method reached by its annotated name, and a call made off the main thread acting
 * only once the main looper runs.
 */
package com.heytap.webview.extension.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.heytap.webview.extension.activity.DefaultStyleFragment;
import com.heytap.webview.extension.jsapi.IJsApiCallback;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Drives the page bridge from Java (Robolectric's WebView runs no JavaScript); the APIs are the
 * ones the application registers at start.
 */
@RunWith(RobolectricTestRunner.class)
public class WebExtFragmentTest {
    private FragmentActivity activity;
    private ShadowWebView webView;
    private WebExtFragment.JsBridge bridge;

    /**
     * The JsApi annotation makes this method callable as "test.ping", and it echoes the argument v
     * back under data.echo.
     */
    public static class PingFragment extends WebExtFragment {
        @JsApi(product = "test", method = "ping")
        public void ping(JsApiObject arguments, IJsApiCallback callback) throws Exception {
            callback.success(new JSONObject().put("echo", arguments.getString("v")));
        }
    }

    /**
     * Must run before call, because it fills in activity, webView and bridge. The WebView is taken
     * as the first child of the fragment's root view.
     */
    private void open(WebExtFragment fragment, String url) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(WebExtFragment.KEY_URI, Uri.parse(url));
        fragment.setArguments(arguments);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        webView = shadowOf((WebView) ((ViewGroup) fragment.getView()).getChildAt(0));
        bridge = (WebExtFragment.JsBridge) webView.getJavascriptInterface(WebExtFragment.JS_INTERFACE_NAME);
    }

    /**
     * The answer arrives as a script such as javascript:window.cb0&&window.cb0({...}). Cutting off
     * the prefix and the trailing ")" leaves the JSON that the next line parses.
     */
    private JSONObject call(String name, String arguments, String callbackName) throws Exception {
        bridge.invoke(name, arguments, callbackName);
        // Idling the main looper runs any work the bridge posted there before the last script is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        String script = webView.getLastEvaluatedJavascript();
        String prefix = "javascript:window." + callbackName + "&&window." + callbackName + "(";
        assertTrue(script, script.startsWith(prefix));
        return new JSONObject(script.substring(prefix.length(), script.length() - 1));
    }

    @Test
    public void pageLoadsItsUriAndEveryRegisteredApiAnswersThroughTheBridge() throws Exception {
        open(new DefaultStyleFragment(), "https://example.com/privacy?OCLOUD-LANG=en-US");
        assertEquals("https://example.com/privacy?OCLOUD-LANG=en-US", webView.getLastLoadedUrl());

        // Each row is an API name and its JSON arguments. The callback names cb0 to cb10 differ,
        // so each answer's prefix is matched against its own call.
        String[][] calls = {
                {"common.call", "{\"number\":\"10086\"}"},
                {"common.system_setting", "{}"},
                {"common.status_bar", "{\"color\":\"#FF0000\"}"},
                {"common.device_info", "{}"},
                {"common.app_info", "{}"},
                {"common.sdk_version", "{}"},
                {"common.open", "{\"url\":\"https://example.com\"}"},
                {"common.network_state", "{}"},
                {"common.report", "{\"event\":\"shown\"}"},
                {"common.toast", "{\"message\":\"hello\"}"},
                {"common.close", "{}"},
        };
        for (int i = 0; i < calls.length; i++) {
            assertEquals(calls[i][0], 0, call(calls[i][0], calls[i][1], "cb" + i).getInt("code"));
        }
        // The latest toast shows the message from common.toast.
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // common.open started an activity whose data is the URL it was given.
        assertEquals("https://example.com", shadowOf(activity).getNextStartedActivity().getData().toString());
        // app_info's data carries the host activity's package name.
        assertEquals(activity.getPackageName(), call("common.app_info", "{}", "a").getJSONObject("data").getString("packageName"));
        // common.close finished the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void badCallsAnswerFailuresAndFragmentMethodsAnswerFirst() throws Exception {
        open(new PingFragment(), "https://example.com/");
        // A toast with no message and a status bar call with no color both answer code 2.
        assertEquals(2, call("common.toast", "{}", "a").getInt("code"));
        assertEquals(2, call("common.status_bar", "{}", "b").getInt("code"));
        assertEquals(WebExtFragment.CODE_NOT_SUPPORTED, call("common.nothing", "{}", "c").getInt("code"));
        // An argument string that is not JSON gets the same code as an unknown API name.
        assertEquals(WebExtFragment.CODE_NOT_SUPPORTED, call("common.toast", "not json", "d").getInt("code"));
        assertEquals("x", call("test.ping", "{\"v\":\"x\"}", "e").getJSONObject("data").getString("echo"));
    }

    @Test
    public void openFindFromTheBridgeThreadStartsFindOnTheUiThread() throws Exception {
        open(new DefaultStyleFragment(), "https://example.com/empty");
        // The call runs on a separate thread, as a page's bridge call would, and join ensures
        // invoke has returned before anything is checked.
        Thread bridgeThread = new Thread(() -> bridge.invoke("find_phone_client.openFind", "{}", "cb"));
        bridgeThread.start();
        bridgeThread.join();
        // Nothing has started before the main looper runs, so openFind posts its work to the UI
        // thread.
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The started intent carries the action and package this bridge call uses, and the
        // activity finishes afterwards.
        assertEquals("com.oppo.findmyphone.LAUNCHER", intent.getAction());
        assertEquals("com.coloros.findmyphone", intent.getPackage());
        assertTrue(activity.isFinishing());
    }
}
