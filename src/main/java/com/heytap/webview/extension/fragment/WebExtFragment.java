/*
 * Hosts a web page whose script can call native code and get an answer. onCreateView builds the
 * views through overridable hooks, then wires the clients and the bridge and starts the load.
 * JsBridge.invoke parses the page's call; dispatch picks a matching fragment method or a
 * registered executor class and the thread to run it on. JsCallback turns the answer into a script
 * that callJsFunction runs on the UI thread. The webView field is nulled in onDestroy, and each
 * use of it or of the state view adapter checks for null first.
 */
package com.heytap.webview.extension.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.heytap.webview.extension.jsapi.IJsApiCallback;
import com.heytap.webview.extension.jsapi.IJsApiExecutor;
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiObject;
import com.heytap.webview.extension.jsapi.JsApiRegister;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * Hosts a web page: builds its views through {@link #onCreateView(ViewGroup, Bundle, ViewReceiver)},
 * loads the URI given under {@link #KEY_URI}, and puts a bridge named {@link #JS_INTERFACE_NAME}
 * on the web view. The page calls {@code HeytapJsApi.invoke("product.method", argumentsJson,
 * callbackName)}; the call goes to a method of this fragment annotated with that {@link JsApi},
 * else to the executor registered under the name, and the answer comes back as
 * {@code window[callbackName]({"code":0,"msg":"success","data":...})}, or the failure code and
 * message.
 */
public class WebExtFragment extends Fragment implements IJsApiFragmentInterface {
    /**
     * Arguments key whose value must be a parcelable Uri; getUri casts what it finds there.
     */
    public static final String KEY_URI = "$webext_fragment_uri";
    public static final String JS_INTERFACE_NAME = "HeytapJsApi";
    /**
     * Answer code when no method or executor is registered under the name, or it threw.
     */
    public static final int CODE_NOT_SUPPORTED = -1;
    private static final String TAG = "WebExtFragment";

    /**
     * Bound to the main looper, so runnables posted from the bridge thread reach the views'
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set from the receiver in onCreateView and nulled in onDestroy; it stays null when a subclass
     * hands over no web view.
     */
    private WebView webView;
    /**
     * Null unless a subclass returns an adapter from onCreateStateViewAdapter.
     */
    private IStateViewAdapter stateViewAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter comes first, so that subclasses building their views can hand it theirs.
        stateViewAdapter = onCreateStateViewAdapter();
        ViewReceiver receiver = new ViewReceiver();
        onCreateView(container, savedInstanceState, receiver);
        // When no web view was received, the root is returned bare: no adapter onCreate, clients,
        // bridge or load.
        webView = receiver.getWebView();
        if (webView == null) {
            return receiver.getRoot();
        }
        // The adapter gets onCreate only when both it and a status layer exist.
        if (stateViewAdapter != null && receiver.getStatusLayer() != null) {
            stateViewAdapter.onCreate(receiver.getStatusLayer(), savedInstanceState);
        }
        // Settings are applied before the clients and before loadUrl, so the first load already
        // runs with JavaScript on.
        onConfigWebView(webView);
        webView.setWebViewClient(onCreateWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                WebExtFragment.this.onReceivedTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (stateViewAdapter != null) {
                    stateViewAdapter.onProgressChanged(newProgress);
                }
            }
        });
        // Added before loadUrl because an added interface only shows up in pages loaded after it.
        webView.addJavascriptInterface(new JsBridge(), JS_INTERFACE_NAME);
        Uri uri = getUri();
        if (uri != null) {
            webView.loadUrl(uri.toString());
        }
        return receiver.getRoot();
    }

    /**
     * Builds a plain page: the web view with an empty status layer over it.
     */
    protected void onCreateView(ViewGroup container, Bundle savedInstanceState, ViewReceiver receiver) {
        FrameLayout root = new FrameLayout(requireContext());
        WebView view = new WebView(requireContext());
        FrameLayout statusLayer = new FrameLayout(requireContext());
        // -1 is MATCH_PARENT; the status layer is added second, so it draws above the web view.
        root.addView(view, new FrameLayout.LayoutParams(-1, -1));
        root.addView(statusLayer, new FrameLayout.LayoutParams(-1, -1));
        // onCreateView reads these three views back from the receiver; a subclass that omits the
        // web view gets the bare-root path.
        receiver.receiveRoot(root).receiveStatusLayer(statusLayer).receiveWebView(view);
    }

    protected void onConfigWebView(WebView webView) {
        // Without JavaScript the page cannot reach the bridge or run the answer scripts.
        webView.getSettings().setJavaScriptEnabled(true);
    }

    protected WebViewClient onCreateWebViewClient() {
        return new WebViewClient(this);
    }

    protected IStateViewAdapter onCreateStateViewAdapter() {
        return null;
    }

    public void onReceivedTitle(String title) {
    }

    /**
     * The URI to load, or null when the arguments hold none.
     */
    public Uri getUri() {
        Bundle arguments = getArguments();
        return arguments == null ? null : (Uri) arguments.getParcelable(KEY_URI);
    }

    /**
     * Package-private so WebViewClient can fetch the adapter at each load event.
     */
    IStateViewAdapter getStateViewAdapter() {
        return stateViewAdapter;
    }

    /**
     * Calls {@code window[functionName](arguments)} on the page when the page defines it. Safe from
     * any thread; does nothing before the web view exists.
     */
    public void callJsFunction(String functionName, JSONObject arguments) {
        String function = "window." + functionName;
        // For "cb" and {"code":0} the script is javascript:window.cb&&window.cb({"code":0}); the
        // && check skips the call when the page has no such function, and null arguments give
        // window.cb().
        String script = "javascript:" + function + "&&" + function + "(" + (arguments == null ? "" : arguments.toString()) + ")";
        // The webView check sits inside the runnable because a posted call can run after onDestroy
        // has cleared the field.
        runOnUiThread(() -> {
            if (webView != null) {
                webView.evaluateJavascript(script, null);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (stateViewAdapter != null) {
            stateViewAdapter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (stateViewAdapter != null) {
            stateViewAdapter.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (stateViewAdapter != null) {
            stateViewAdapter.onSaveInstanceState(outState);
        }
    }

    /**
     * The adapter is told first; the bridge is removed before destroy and the field nulled so
     * later answers do nothing.
     */
    @Override
    public void onDestroy() {
        if (stateViewAdapter != null) {
            stateViewAdapter.onDestroy();
        }
        if (webView != null) {
            webView.removeJavascriptInterface(JS_INTERFACE_NAME);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * On the main thread the runnable finishes before this returns; from any other thread it runs
     * later, after the caller has moved on.
     */
    private void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private Method findFragmentMethod(String name) {
        // getMethods gives only public methods, inherited ones included; the first annotated one
        // whose key matches wins.
        for (Method method : getClass().getMethods()) {
            JsApi jsApi = method.getAnnotation(JsApi.class);
            // The key is product, a dot, then method; @JsApi(method = "close") on a method matches
            // "common.close", because product defaults to "common".
            if (jsApi != null && name.equals(jsApi.product() + "." + jsApi.method())) {
                return method;
            }
        }
        return null;
    }

    /**
     * Runs the call where its {@link JsApi} asks: on the UI thread, or on the bridge's own thread.
     */
    private void dispatch(String name, JsApiObject arguments, IJsApiCallback callback) {
        Method method = findFragmentMethod(name);
        // The register is asked only when no fragment method matches, so a fragment method shadows
        // an executor of the same name.
        Class<? extends IJsApiExecutor> executorClass = method == null ? JsApiRegister.INSTANCE.getJsApiExecutor(name) : null;
        if (method == null && executorClass == null) {
            callback.fail(CODE_NOT_SUPPORTED, "no js api: " + name);
            return;
        }
        // An executor class without @JsApi leaves jsApi null, so its call runs on the calling
        // thread.
        JsApi jsApi = method != null ? method.getAnnotation(JsApi.class) : executorClass.getAnnotation(JsApi.class);
        Runnable call = () -> {
            try {
                if (method != null) {
                    // The method must take (JsApiObject, IJsApiCallback); other parameters make
                    // invoke throw, and the catch below turns that into a -1 answer.
                    method.invoke(this, arguments, callback);
                } else {
                    // A fresh instance per call, built through a no-argument constructor.
                    executorClass.getDeclaredConstructor().newInstance().execute(this, arguments, callback);
                }
            } catch (Exception e) {
                // Any exception, including the wrapper invoke throws around the method's own,
                // becomes a -1 answer whose message is the exception's text.
                Log.e(TAG, "js api " + name + " failed: " + e);
                callback.fail(CODE_NOT_SUPPORTED, String.valueOf(e));
            }
        };
        // When uiThread is false, the call runs on the thread that called dispatch, which for page
        // calls is the thread the web view calls the bridge on.
        if (jsApi != null && jsApi.uiThread()) {
            runOnUiThread(call);
        } else {
            call.run();
        }
    }

    final class JsBridge {
        @JavascriptInterface
        public void invoke(String name, String arguments, String callbackName) {
            JSONObject argumentObject;
            try {
                // A null or empty string becomes {}; text that is not a JSON object, such as
                // "[1]", fails with -1 before any lookup.
                argumentObject = TextUtils.isEmpty(arguments) ? new JSONObject() : new JSONObject(arguments);
            } catch (Exception e) {
                new JsCallback(callbackName).fail(CODE_NOT_SUPPORTED, "arguments are not a JSON object");
                return;
            }
            // A null name becomes "", so the lookups always get a string.
            dispatch(name == null ? "" : name, new JsApiObject(argumentObject), new JsCallback(callbackName));
        }
    }

    /**
     * Without a callback name the page wants no answer.
     */
    private final class JsCallback implements IJsApiCallback {
        /**
         * Null or empty means the page asked for no answer.
         */
        private final String callbackName;

        JsCallback(String callbackName) {
            this.callbackName = callbackName;
        }

        @Override
        public void success() {
            success(null);
        }

        @Override
        public void success(JSONObject result) {
            answer(0, "success", result);
        }

        @Override
        public void fail(int code, String message) {
            answer(code, message, null);
        }

        /**
         * For fail(2, "url is nil") the page gets window[callbackName]({"code":2,"msg":"url is
         * nil"}); data is left out when null.
         */
        private void answer(int code, String message, JSONObject data) {
            if (TextUtils.isEmpty(callbackName)) {
                return;
            }
            try {
                JSONObject response = new JSONObject();
                response.put("code", code);
                response.put("msg", message);
                if (data != null) {
                    response.put("data", data);
                }
                callJsFunction(callbackName, response);
            } catch (Exception e) {
                // A failure building or sending the answer is logged, so nothing is thrown back
                // into the executor or the bridge thread.
                Log.e(TAG, "answer failed: " + e);
            }
        }
    }
}
