package com.platform.usercenter.uws.core;

import androidx.fragment.app.FragmentActivity;

import com.heytap.webview.extension.jsapi.IJsApiCallback;
import com.heytap.webview.extension.jsapi.IJsApiExecutor;
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface;
import com.heytap.webview.extension.jsapi.JsApiObject;

import org.json.JSONObject;

/**
 * Base of the UWS executors. They serve UWS pages only, and touch the page's views and lifecycle,
 * so {@link #executeDate} runs on the UI thread whatever thread the bridge called from.
 */
public abstract class UwsBaseExecutor implements IJsApiExecutor {

    @Override
    public final void execute(IJsApiFragmentInterface fragment, JsApiObject apiArguments, IJsApiCallback callback) {
        if (!(fragment instanceof IUwsFragmentInterface)) {
            UwsExecutorResponse.invokeFail(callback, "not a uws page");
            return;
        }
        IUwsFragmentInterface uwsFragment = (IUwsFragmentInterface) fragment;
        FragmentActivity activity = uwsFragment.getActivity();
        if (activity == null) {
            UwsExecutorResponse.invokeFail(callback, "page is not attached");
            return;
        }
        activity.runOnUiThread(() -> executeDate(uwsFragment, apiArguments, callback));
    }

    protected abstract void executeDate(IUwsFragmentInterface fragment, JsApiObject jsApiObject, IJsApiCallback callback);

    public void invokeSuccess(IJsApiCallback callback, JSONObject result) {
        UwsExecutorResponse.invokeSuccess(callback, result);
    }
}
