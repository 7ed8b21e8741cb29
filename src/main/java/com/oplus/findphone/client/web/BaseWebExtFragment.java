/*
 * Hosts a web page inside the web-extension fragment. onCreateView builds a TimeoutCheckWebView
 * and hands it to the library's ViewReceiver. parseArguments then reads the URL from the
 * arguments, rewrites its theme and language query values, and stores the resulting Uri back under
 * "$webext_fragment_uri". Lifecycle callbacks report page states to the page through
 * callJsFunction, and back presses can be forwarded to the page as a backPress call. Page events
 * are routed to the hosting BaseWebExtActivity, while finish, title and title-bar requests arrive
 * as Messages handled by handleFragmentMessage.
 */
package com.oplus.findphone.client.web;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;

import com.coloros.findphone.client2.R;
import com.heytap.webview.extension.fragment.IStateViewAdapter;
import com.heytap.webview.extension.fragment.ViewReceiver;
import com.heytap.webview.extension.fragment.WebExtFragment;
import com.heytap.webview.extension.fragment.WebViewClient;
import com.heytap.webview.extension.theme.H5ThemeHelper;
import com.oplus.findphone.client.BaseAppCompatActivity;
import com.oplus.findphone.client.util.LocaleUtils;
import com.oplus.findphone.client.util.LogUtils;
import com.oplus.findphone.client.util.WeakReferenceHandler;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class BaseWebExtFragment extends WebExtFragment implements BackPressHandler {
    /**
     * Matches the theme query parameter followed by a single digit; parseArguments replaces the
     * first match with the current region code.
     */
    private static final Pattern THEME_STYLE_PATTERN = Pattern.compile("OCLOUD-THEME-STYLE=\\d");
    /**
     * Created by parseArguments only when the URL is accepted, so it stays null for a rejected
     * URL.
     */
    protected Handler messageHandler;
    /**
     * Set from the URL's backPress query flag; while false, handleBackPressed leaves the back key
     * to the activity.
     */
    private boolean backPressEnabled = false;
    /**
     * Cleared by parseArguments and loadUrl; a true value makes handleBackPressed decline the back
     * press.
     */
    private boolean pageLoading = false;
    private FrameLayout webviewContainer;
    private FrameLayout loadingView;
    private TimeoutCheckWebView webView;
    protected WebStateViewAdapter stateViewAdapter;
    /**
     * Only stored here until initView attaches it to the web view, so setOnScrollListener has to
     * be called before the view is created to take effect.
     */
    private TimeoutCheckWebView.ScrollListener scrollListener;
    private String url;
    /**
     * Cached lazily by getHost2 the first time the activity is found to implement
     * WebEventListener.
     */
    private WebEventListener titleBarHost;
    private boolean openForResult;
    /**
     * Parsed from the pageStyle query value, falling back to 1 when the value is absent or not an
     * integer.
     */
    private int pageStyle;
    /**
     * Lets onResume skip the backRefresh call on the first resume after the arguments are parsed.
     */
    private boolean firstResume = true;

    public static BaseWebExtFragment newInstance() {
        return new BaseWebExtFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    protected void onCreateView(ViewGroup container, Bundle savedInstanceState, ViewReceiver receiver) {
        LogUtils.logDebugOnly("BaseWebExtFragment", "onCreateView");
        if (getActivity() == null) {
            LogUtils.logError("BaseWebExtFragment", "getActivity is null");
            return;
        }
        // Inflated without a parent; initView passes the root to the ViewReceiver instead of
        // attaching it here.
        initView(LayoutInflater.from(requireActivity()).inflate(R.layout.fragment_base_web, null), receiver);
        parseArguments();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Through notifyPageState the page receives state 1 on start, 2 on stop, 3 on resume and 4
        // on pause.
        notifyPageState(1);
    }

    @Override
    public void onStop() {
        super.onStop();
        notifyPageState(2);
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyPageState(3);
        // If the stored URL carries an OCLOUD-LANG value that differs from the current language
        // tag, the URL is rewritten and reloaded, and the backRefresh step below is skipped for
        // this resume. String.replace swaps every occurrence: with lang zh-CN and current tag
        // en-US, each zh-CN anywhere in the URL becomes en-US.
        if (this.webView != null && !TextUtils.isEmpty(this.url)) {
            String oldLanguage = Uri.parse(this.url).getQueryParameter("OCLOUD-LANG");
            String curLanguage = LocaleUtils.getLanguageTag();
            LogUtils.logDebugOnly("BaseWebExtFragment", "oldLanguage:" + oldLanguage + ", curLanguage:" + curLanguage);
            if (!TextUtils.isEmpty(oldLanguage) && !oldLanguage.equals(curLanguage)) {
                String str = this.url;
                this.url = str.replace(oldLanguage, curLanguage);
                loadUrl(this.url);
                LogUtils.logInfo("BaseWebExtFragment", "language change, reLoadUrl");
                return;
            }
        }
        TimeoutCheckWebView timeoutCheckWebView = this.webView;
        if (timeoutCheckWebView != null) {
            // Every resume after the first asks the page to refresh through its backRefresh
            // function; the first resume only clears the flag.
            if (!this.firstResume) {
                callJsFunction("backRefresh", null);
            } else {
                this.firstResume = false;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        notifyPageState(4);
    }

    @Override
    public void onDestroyView() {
        TimeoutCheckWebView timeoutCheckWebView = this.webView;
        if (timeoutCheckWebView != null) {
            // The web view is blanked, detached from its container, stopped and stripped of
            // JavaScript, file and content access before the base class tears down its own view.
            timeoutCheckWebView.loadUrl("about:blank");
            this.webView.removeAllViews();
            ((ViewGroup) this.webView.getParent()).removeView(this.webView);
            this.webView.stopLoading();
            this.webView.getSettings().setJavaScriptEnabled(false);
            this.webView.getSettings().setAllowFileAccess(false);
            this.webView.getSettings().setAllowContentAccess(false);
            this.webView.setTag(null);
            this.webView.clearHistory();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Drops pending finish and title messages, as well as the delayed fade-in that
        // WebStateViewAdapter posts on this handler, so none of them runs after destruction.
        Handler handler = this.messageHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean handleBackPressed() {
        // The back press is consumed only when the page opted in through the backPress parameter
        // and pageLoading is false; the page then decides what back means.
        if (this.backPressEnabled && !this.pageLoading) {
            LogUtils.logInfo("BaseWebExtFragment", "call js: backupPress");
            callJsFunction("backPress", null);
            return true;
        }
        return false;
    }

    /**
     * Sends {"state": n} to the page's pageState function; any failure while building the JSON or
     * calling the script is logged and swallowed.
     */
    private void notifyPageState(int state) {
        try {
            JSONObject jsonExtra = new JSONObject();
            jsonExtra.put("state", state);
            callJsFunction("pageState", jsonExtra);
        } catch (Exception e) {
            LogUtils.logError("BaseWebExtFragment", "callPageState fail:" + e.getMessage());
        }
    }

    /**
     * The state adapter, if it already exists, gets the web view container so it can hide and fade
     * in the page. A new TimeoutCheckWebView is created for each view. It fills its parent, has
     * its cache and history cleared, never over-scrolls (mode 2), has no fading edge and no forced
     * dark, and receives the scroll listener stored earlier.
     */
    protected void initView(View view, ViewReceiver receiver) {
        LogUtils.logDebugOnly("BaseWebExtFragment", "initView");
        this.webviewContainer = (FrameLayout) view.findViewById(R.id.webview_container);
        this.loadingView = (FrameLayout) view.findViewById(R.id.web_loading_view);
        WebStateViewAdapter webStateViewAdapter = this.stateViewAdapter;
        if (webStateViewAdapter != null) {
            webStateViewAdapter.setContentView(this.webviewContainer);
        }
        this.webView = new TimeoutCheckWebView(getActivity());
        this.webView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        this.webviewContainer.addView(this.webView);
        this.webView.clearCache(true);
        this.webView.clearHistory();
        this.webView.setOverScrollMode(2);
        this.webView.setFadingEdgeLength(0);
        this.webView.setForceDarkAllow(false);
        this.webView.applyTheme(getActivity(), getResources().getConfiguration());
        this.webView.setOnLongClickListener(longClickedView -> onWebLongClick(longClickedView));
        this.webView.setOnScrollListener(this.scrollListener);
        H5ThemeHelper.initTheme(this.webView, false);
        // The library receives the root view, the loading overlay as its status layer and the web
        // view, chained in that order.
        receiver.receiveRoot(view).receiveStatusLayer(this.loadingView).receiveWebView(this.webView);
    }

    /**
     * Finishes the activity when there are no arguments, or when the URL is empty or does not
     * start with http.
     */
    protected void parseArguments() {
        if (getArguments() == null) {
            LogUtils.logError("BaseWebExtFragment", "Arguments is null.");
            finishActivity();
            return;
        }
        this.url = getArguments().getString("extra_url", "");
        this.firstResume = true;
        this.pageLoading = false;
        updateTitle(getArguments().getString("extra_head_view_title"));
        // Any URL starting with http passes this test, which includes https.
        if (!TextUtils.isEmpty(this.url) && (this.url.startsWith("http") || this.url.startsWith("https"))) {
            // Example: a URL containing OCLOUD-THEME-STYLE=0 has that first match replaced by
            // OCLOUD-THEME-STYLE= followed by the region code; a URL without the pattern is left
            // unchanged.
            this.url = THEME_STYLE_PATTERN.matcher(this.url).replaceFirst("OCLOUD-THEME-STYLE=" + LocaleUtils.getRegionCode());
            Uri uri = Uri.parse(this.url);
            // Any backPress value other than false or 0 enables forwarding; a missing parameter
            // leaves it disabled.
            this.backPressEnabled = uri.getBooleanQueryParameter("backPress", false);
            try {
                // A non-numeric value such as abc makes parseInt throw, and the catch falls back
                // to style 1.
                String pageStyleString = uri.getQueryParameter("pageStyle");
                if (TextUtils.isEmpty(pageStyleString)) {
                    this.pageStyle = 1;
                } else {
                    this.pageStyle = Integer.parseInt(pageStyleString);
                }
            } catch (Exception e) {
                this.pageStyle = 1;
                LogUtils.logError("BaseWebExtFragment", "get pageStyle fail:" + e.getMessage());
            }
            // The style is reported to the host activity through WebEventListener.onProgress.
            setPageStyle(this.pageStyle);
            String oldLanguage = uri.getQueryParameter("OCLOUD-LANG");
            String curLanguage = LocaleUtils.getLanguageTag();
            LogUtils.logDebugOnly("BaseWebExtFragment", "oldLanguage:" + oldLanguage + ", curLanguage:" + curLanguage);
            // Same language rewrite as in onResume, but here only the URL and Uri are updated and
            // nothing is loaded.
            if (!TextUtils.isEmpty(oldLanguage) && !oldLanguage.equals(curLanguage)) {
                String str = this.url;
                this.url = str.replace(oldLanguage, curLanguage);
                uri = Uri.parse(this.url);
                LogUtils.logDebugOnly("BaseWebExtFragment", "language change:" + this.url);
            }
            setHasOptionsMenu(true);
            createMessageHandler();
            LogUtils.logInfo("BaseWebExtFragment", "open url:" + this.url);
            // The final, rewritten Uri is stored back into the arguments under the web-extension
            // key.
            getArguments().putParcelable("$webext_fragment_uri", uri);
            return;
        }
        LogUtils.logError("BaseWebExtFragment", "url is empty or not startsWith http.");
        finishActivity();
    }

    protected void setPageStyle(int pageStyle) {
        WebEventListener titleBarHost = getHost2();
        if (titleBarHost != null) {
            titleBarHost.onProgress(pageStyle);
        }
    }

    protected void loadUrl(String url) {
        // Resetting pageLoading lets back presses be forwarded again; the URL is then loaded
        // directly into this fragment's web view.
        this.pageLoading = false;
        this.webView.loadUrl(url);
    }

    protected void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    protected void updateTitle(String title) {
        if (!TextUtils.isEmpty(this.url) && title != null && !this.url.contains(title) && !title.contains("about:blank")) {
            String host = Uri.parse(this.url).getHost();
            if (TextUtils.isEmpty(host) || !title.contains(host)) {
                // The title is set only while the fragment is added to a BaseAppCompatActivity
                // that has an action bar.
                if (getBaseActivity() != null && isAdded()) {
                    ActionBar actionBar = getBaseActivity().getSupportActionBar();
                    if (actionBar != null) {
                        actionBar.setTitle(title);
                    }
                }
            }
        }
    }

    @Override
    protected void onConfigWebView(WebView webView) {
        super.onConfigWebView(webView);
        LogUtils.logDebugOnly("BaseWebExtFragment", "onConfigWebView");
        WebSettings settings = webView.getSettings();
        // Text zoom is pinned to 100% unless the URL asks for big fonts; Chinese locales are
        // pinned either way. When getUri() is null and the locale is not Chinese, the zoom is left
        // untouched.
        if (getUri() != null && !isBigFontUrl(getUri().toString()) || LocaleUtils.isChinese()) {
            settings.setTextZoom(100);
        }
        settings.setSupportZoom(false);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setDatabasePath(webView.getContext().getDir("database", 0).getPath());
        // -1 is WebSettings.LOAD_DEFAULT.
        settings.setCacheMode(-1);
        settings.setAppCacheEnabled(false);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        } else {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Enable remote debugging of web contents via reflection for debuggable builds
        ApplicationInfo appInfo = webView.getContext().getApplicationInfo();
        // Debugging is switched on only when the app is flagged debuggable; any reflection failure
        // is ignored.
        boolean debuggable = appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (debuggable) {
            try {
                Class<?> clazz = Class.forName("android.webkit.WebView");
                Method method = clazz.getMethod("setWebContentsDebuggingEnabled", Boolean.TYPE);
                if (method != null) {
                    method.setAccessible(true);
                    method.invoke(null, true);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reads isbigfont from the query; true in any letter case returns true, while anything else,
     * including a missing or unparseable URL, returns false.
     */
    protected boolean isBigFontUrl(String originUrl) {
        if (TextUtils.isEmpty(originUrl)) {
            return false;
        }
        try {
            UrlQuerySanitizer urlQuerySanitizer = new UrlQuerySanitizer(originUrl);
            String value = urlQuerySanitizer.getValue("isbigfont");
            return "true".equalsIgnoreCase(value);
        } catch (Exception e) {
            LogUtils.logError("BaseWebExtFragment", "initBigTextSize:" + e.getMessage());
            return false;
        }
    }

    protected void openWebActivity(String url) {
        if (getActivity() != null) {
            // Opens the URL in a new BaseWebExtActivity with an empty title; the fifth argument,
            // openForResult here, decides whether WebJumpHelper adds the find_action_license
            // extra.
            WebJumpHelper.jumpWebActivity(getActivity(), BaseWebExtActivity.class, url, "", this.openForResult, false, null);
        }
    }

    @Override
    public void onReceivedTitle(String title) {
        LogUtils.logInfo("BaseWebExtFragment", "onReceivedTitle title = " + title);
        updateTitle(title);
    }

    @Override
    protected WebViewClient onCreateWebViewClient() {
        return new FindWebViewClient(this);
    }

    private BaseWebExtActivity getWebExtActivity() {
        // requireActivity throws when the fragment is detached; a host of another type yields
        // null, which turns the page callbacks below into no-ops.
        FragmentActivity activity = requireActivity();
        if (!(activity instanceof BaseWebExtActivity)) {
            return null;
        }
        return (BaseWebExtActivity) activity;
    }

    /**
     * Both page start and page finish report onLoadSucceeded to the hosting activity.
     */
    public void onWebPageStarted(WebView webView, String url, Bitmap favicon) {
        BaseWebExtActivity webExtActivity = getWebExtActivity();
        if (webExtActivity == null) {
            return;
        }
        webExtActivity.onLoadSucceeded();
    }

    public void onWebPageFinished(WebView webView, String url) {
        BaseWebExtActivity webExtActivity = getWebExtActivity();
        if (webExtActivity == null) {
            return;
        }
        webExtActivity.onLoadSucceeded();
    }

    /**
     * A load error asks the hosting activity to show its loading state.
     */
    public void onWebReceivedError(WebView webView, WebResourceRequest request, WebResourceError errorResponse) {
        BaseWebExtActivity webExtActivity = getWebExtActivity();
        if (webExtActivity == null) {
            return;
        }
        webExtActivity.showLoading();
    }

    public void onWebReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
    }

    public void onWebResourceResponse(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
    }

    /**
     * Returns null while the activity is absent or is not a WebEventListener; once found, the
     * listener stays cached for the fragment's lifetime.
     */
    protected WebEventListener getHost2() {
        if (this.titleBarHost == null && getActivity() != null && (getActivity() instanceof WebEventListener)) {
            this.titleBarHost = (WebEventListener) getActivity();
        }
        return this.titleBarHost;
    }

    protected BaseAppCompatActivity getBaseActivity() {
        if (getActivity() instanceof BaseAppCompatActivity) {
            return (BaseAppCompatActivity) getActivity();
        }
        return null;
    }

    /**
     * Hands each message to handleFragmentMessage on the fragment that was given to
     * WeakReferenceHandler.
     */
    private static class FragmentMessageHandler extends WeakReferenceHandler<BaseWebExtFragment> {
        public FragmentMessageHandler(BaseWebExtFragment reference) {
            super(reference);
        }


        @Override
        protected void handleMessage2(Message msg, BaseWebExtFragment fragment) {
            fragment.handleFragmentMessage(msg);
        }
    }

    /**
     * Message 1102 finishes the activity if the fragment is still added. Message 1103 carries a
     * String title in msg.obj. Message 1106 carries a JSONObject with background, textColor and
     * dark. Any other id is ignored.
     */
    protected void handleFragmentMessage(Message msg) {
        LogUtils.logInfo("BaseWebExtFragment", "handleFragmentMessage msg = " + msg.toString());
        switch (msg.what) {
            case 1102:
                LogUtils.logInfo("BaseWebExtFragment", "handleFragmentMessage MSG_ID_ON_FINISH");
                if (getActivity() != null && isAdded()) {
                    getActivity().finish();
                    return;
                }
                return;
            case 1103:
                LogUtils.logInfo("BaseWebExtFragment", "handleFragmentMessage MSG_ID_SET_TITLE");
                updateTitle((String) msg.obj);
                return;
            case 1106:
                LogUtils.logInfo("BaseWebExtFragment", "handleFragmentMessage MSG_ID_SET_TITLE_BAR");
                if (msg.obj instanceof JSONObject) {
                    JSONObject jsonExtra = (JSONObject) msg.obj;
                    String backgroundColor = jsonExtra.optString("background");
                    String iconColor = jsonExtra.optString("textColor");
                    // dark defaults to true when absent, and a missing colour arrives as an empty
                    // string.
                    boolean bDark = jsonExtra.optBoolean("dark", true);
                    setTitleBar(backgroundColor, iconColor, bDark);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Forwarded to the host's onResult; nothing happens when the activity is not a
     * WebEventListener.
     */
    private void setTitleBar(String backgroundColor, String iconColor, boolean bDark) {
        WebEventListener titleBarHost = getHost2();
        if (titleBarHost != null) {
            titleBarHost.onResult(backgroundColor, iconColor, bDark);
        }
    }

    public void setOnScrollListener(TimeoutCheckWebView.ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public WebView getWebView() {
        return this.webView;
    }

    public Handler getMessageHandler() {
        return this.messageHandler;
    }

    protected void createMessageHandler() {
        this.messageHandler = new FragmentMessageHandler(this);
    }

    /**
     * Returning false leaves long presses to the web view's default handling.
     */
    private static boolean onWebLongClick(View view) {
        return false;
    }

    @Override
    protected IStateViewAdapter onCreateStateViewAdapter() {
        // The adapter holds this fragment and is kept here so initView can hand it the web view
        // container, if the adapter exists by then.
        this.stateViewAdapter = new WebStateViewAdapter(this);
        return this.stateViewAdapter;
    }

    /**
     * Inflated into the adapter's status view; a value of -1 would make the adapter skip the
     * loading overlay.
     */
    public int getLoadingLayoutId() {
        return R.layout.loading_view_layout;
    }
}
