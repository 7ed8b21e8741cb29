/*
 * A WebView subclass that forwards each scroll change to an optional listener, logs exceptions
 * from setOverScrollMode instead of throwing them, applies forced-dark control only from API 29,
 * and leaves theme updates to H5ThemeHelper.
 */
package com.oplus.findphone.client.web;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.heytap.webview.extension.theme.H5ThemeHelper;
import com.oplus.findphone.client.util.LogUtils;

public class TimeoutCheckWebView extends WebView {
    private static String TAG = "TimeoutCheckWebView";
    private ScrollListener scrollListener;
    private volatile boolean timedOut = false;

    public TimeoutCheckWebView(Context context) {
        super(context);
    }

    public TimeoutCheckWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeoutCheckWebView(Context arg1, AttributeSet attrs, int defStyle) {
        super(arg1, attrs, defStyle);
    }

    @Override
    public void setOverScrollMode(int mode) {
        try {
            // Any exception from the platform call is logged and not propagated to the caller.
            super.setOverScrollMode(mode);
        } catch (Exception ex) {
            LogUtils.logInfo(TAG, ex.getMessage());
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The platform update runs first; the listener then receives the new and old horizontal
        // and vertical offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (this.scrollListener != null) {
            this.scrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    public void setOnScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public interface ScrollListener {
        void onScroll(int i, int i2, int i3, int i4);
    }

    public void setForceDarkAllow(boolean allow) {
        // setForceDarkAllowed exists from API 29; on older versions the call is skipped.
        if (Build.VERSION.SDK_INT >= 29) {
            super.setForceDarkAllowed(allow);
        }
    }

    public void applyTheme(Activity activity, Configuration configuration) {
        H5ThemeHelper.notifyThemeChanged(activity, configuration);
    }
}
