package com.heytap.webview.extension.theme;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps web views' backgrounds in the app's day or night theme, so no white flash shows behind a
 * dark page before it draws.
 */
public final class H5ThemeHelper {
    private static final List<WeakReference<WebView>> WEB_VIEWS = new ArrayList<>();

    private H5ThemeHelper() {
    }

    /**
     * forceDarkAllowed lets the system darken the page itself (API 29 and later).
     */
    public static void initTheme(WebView webView, boolean forceDarkAllowed) {
        if (webView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 29) {
            webView.setForceDarkAllowed(forceDarkAllowed);
        }
        applyBackground(webView, webView.getResources().getConfiguration());
        synchronized (WEB_VIEWS) {
            WEB_VIEWS.add(new WeakReference<>(webView));
        }
    }

    /**
     * Recolours the web views of this activity that initTheme has seen.
     */
    public static void notifyThemeChanged(Activity activity, Configuration configuration) {
        if (activity == null || configuration == null) {
            return;
        }
        synchronized (WEB_VIEWS) {
            Iterator<WeakReference<WebView>> iterator = WEB_VIEWS.iterator();
            while (iterator.hasNext()) {
                WebView webView = iterator.next().get();
                if (webView == null) {
                    iterator.remove();
                } else if (webView.getContext() == activity) {
                    applyBackground(webView, configuration);
                }
            }
        }
    }

    private static void applyBackground(WebView webView, Configuration configuration) {
        boolean night = (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        webView.setBackgroundColor(night ? Color.BLACK : Color.WHITE);
    }
}
