/*
 * Hosts a web fragment under a toolbar and switches the title bar between three styles that web
 * content requests through WebEventListener. onCreate reads the URL and the license flag from the
 * intent and finishes when the URL is empty. When network use is not yet permitted and the flag is
 * set, it shows a consent dialog whose positive button stores permission and then runs initialize;
 * otherwise initialize runs at once. initialize finds the views, sets up the toolbar and adds a
 * fresh fragment, and the fragment's scroll events then drive the title bar background alpha. Back
 * presses go to the fragment first, and the activity finishes when the fragment does not handle
 * them.
 */
package com.oplus.findphone.client.web;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;

import com.coloros.findphone.client2.R;
import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.heytap.nearx.uikit.widget.dialog.NearAlertDialog;
import com.oplus.findphone.client.BaseAppCompatActivity;
import com.oplus.findphone.client.util.AppUtils;
import com.oplus.findphone.client.util.LogUtils;
import com.oplus.findphone.client.util.TranslucentBarUtils;
import com.oplus.findphone.client.view.LoadingLayout;

public class BaseWebExtActivity extends BaseAppCompatActivity implements View.OnClickListener, WebEventListener {
    private NearAppBarLayout appBarLayout;
    protected FrameLayout fragmentContainer;
    public NearToolbar toolbar;

    protected BaseWebExtFragment fragment;
    private String url;
    private View titleBarBg;
    // 1: normal, 2: overlay, 3: gone
    private int titleBarStyle;

    /**
     * Built once by showLicenseDialog and reused on later calls.
     */
    private AlertDialog licenseDialog;
    private boolean showLicense;
    private LoadingLayout loadingLayout;

    public BaseWebExtActivity() {
        // Starts in the normal style until a web event asks for another.
        this.titleBarStyle = 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate; readIntentExtras may already call finish, and the
        // URL check below then returns before any views are set up.
        readIntentExtras();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.actvity_base_web);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        // The dialog is skipped when permission is already stored or the intent did not ask for
        // the license; in either case the page loads immediately.
        if (!AppUtils.isNetworkPermitted(this) && showLicense) {
            showLicenseDialog(this);
        } else {
            initialize();
        }
    }

    private void initialize() {
        findViews();
        initToolbar();
        setupFragment();
    }

    private void updateTitleBarBackgroundAlpha() {
        float alpha;
        if (fragment == null) {
            LogUtils.logError("BaseWebExtActivity","updateTitleBarBackgroundAlpha fail:fragment == null");
            return;
        }

        if (titleBarBg == null) {
            LogUtils.logError("BaseWebExtActivity","mTitleBarBg == null");
            return;
        }

        // The normal style keeps the background fully opaque and the hidden style keeps it fully
        // transparent; only the overlay style follows the scroll position.
        if (titleBarStyle == 1) {
            titleBarBg.setAlpha(1f);
            return;
        } else if (titleBarStyle == 3) {
            titleBarBg.setAlpha(0);
            return;
        }

        WebView webView = fragment.getWebView();
        if (webView == null) {
            LogUtils.logError("BaseWebExtActivity","webView == null");
            return;
        }

        // Alpha rises linearly over the height of the background view. For example, a 200 px
        // background scrolled 50 px gives 0.25, and a scroll of 200 px or more gives 1.
        int scrollY = webView.getScrollY();
        int boundary = titleBarBg.getHeight();
        if (scrollY == 0) {
            alpha = 0;
        } else if (scrollY < boundary) {
            alpha = scrollY / (float) boundary;
        } else {
            alpha = 1f;
        }

        titleBarBg.setAlpha(alpha);
    }

    private void setTitleBarOverlayStyle() {
        // These style methods dereference toolbar, fragmentContainer and titleBarBg without
        // checks, so they need findViews and initToolbar to have run.
        toolbar.setVisibility(View.VISIBLE);

        ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) fragmentContainer.getLayoutParams();
        // The container's top is pinned to the app bar's top, so content lies under the bar and
        // its background fades in as the page scrolls.
        params.topToTop = com.heytap.webview.extension.R.id.abl;
        params.topToBottom = ConstraintLayout.LayoutParams.UNSET;
        fragmentContainer.setLayoutParams(params);

        // The style is stored before the alpha update because updateTitleBarBackgroundAlpha
        // branches on it.
        titleBarStyle = 2;
        titleBarBg.setVisibility(View.VISIBLE);
        updateTitleBarBackgroundAlpha();
    }

    private void hideTitleBar() {
        toolbar.setVisibility(View.GONE);

        ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) fragmentContainer.getLayoutParams();
        // Same top constraint as the overlay style, but with the toolbar and background gone,
        // content starts at the app bar's top.
        params.topToTop = com.heytap.webview.extension.R.id.abl;
        params.topToBottom = ConstraintLayout.LayoutParams.UNSET;
        fragmentContainer.setLayoutParams(params);

        titleBarStyle = 3;
        titleBarBg.setVisibility(View.GONE);
        updateTitleBarBackgroundAlpha();
    }

    private void setTitleBarNormalStyle() {
        toolbar.setVisibility(View.VISIBLE);

        ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) fragmentContainer.getLayoutParams();
        params.topToTop = ConstraintLayout.LayoutParams.UNSET;
        // The normal style places the container below the app bar instead of under it.
        params.topToBottom = com.heytap.webview.extension.R.id.abl;
        fragmentContainer.setLayoutParams(params);

        titleBarStyle = 1;
        titleBarBg.setVisibility(View.VISIBLE);
        updateTitleBarBackgroundAlpha();
    }

    public int getTitleBarStyle() {
        return titleBarStyle;
    }

    @Override
    public void onProgress(int progress) {
        LogUtils.logDebugOnly("BaseWebExtActivity","setTitleBarStyle:" + progress + ", currentStyle:" + titleBarStyle);
        // The reported value picks the style: 2 is overlay, 3 is hidden, and 1 or any other value
        // is normal.
        switch (progress) {
            case 2:
                setTitleBarOverlayStyle();
                break;
            case 3:
                hideTitleBar();
                break;
            case 1:
            default:
                setTitleBarNormalStyle();
                break;
        }
    }

    @Override
    public void onResult(String backgroundColor, String titleColor, boolean isDarkMode) {
        // In the hidden style no colors or status bar flags are applied.
        if (getTitleBarStyle() == 3) {
            return;
        }

        if (titleBarBg != null && !TextUtils.isEmpty(backgroundColor)) {
            try {
                titleBarBg.setVisibility(View.VISIBLE);
                // Color.parseColor throws on a string it cannot parse; the catch logs the error
                // and leaves the earlier background in place.
                titleBarBg.setBackgroundColor(Color.parseColor(backgroundColor));
                titleBarBg.setForceDarkAllowed(false);
            } catch (Exception e) {
                LogUtils.logError("BaseWebExtActivity","setTitleBar background:" + e.getMessage());
            }
        }

        if (toolbar != null && !TextUtils.isEmpty(titleColor)) {
            try {
                toolbar.setTitleTextColor(Color.parseColor(titleColor));
            } catch (Exception e) {
                LogUtils.logError("BaseWebExtActivity","setTitleBar textColor:" + e.getMessage());
            }
        }

        if (getWindow() == null || getWindow().getDecorView() == null) {
            return;
        }

        View v = getWindow().getDecorView();
        if (isDarkMode) {
            // The light status bar flag gives dark status bar icons; both branches keep
            // LAYOUT_FULLSCREEN so content still draws behind the status bar.
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    private void setupFragment() {
        initFragment();
        showFragment();
    }

    @Override
    public void onDestroy() {
        if (null != fragment) {
            fragment = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    protected void handleBack() {
        // The activity finishes when there is no fragment or the fragment reports the back press
        // as not handled.
        if (fragment == null || !fragment.handleBackPressed()) {
            finish();
        }
    }

    protected void showFragment() {
        // The fragment receives every intent extra as its arguments, including the URL.
        fragment.setArguments(getIntent().getExtras());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace swaps out any fragment already in the container, which matters when a retry
        // click runs initialize again.
        ft.replace(R.id.fragment_container, fragment).addToBackStack(null);
        // Allows the commit after state has been saved; the transaction can then be lost if the
        // activity is restored.
        ft.commitAllowingStateLoss();
    }

    protected void initFragment() {
        // Each call creates a new fragment whose scroll listener updates the title bar alpha on
        // every scroll.
        fragment = BaseWebExtFragment.newInstance();
        fragment.setOnScrollListener(this::onFragmentScrolled);
    }

    private void onFragmentScrolled(int l, int t, int oldl, int oldt) {
        updateTitleBarBackgroundAlpha();
    }

    private void findViews() {
        fragmentContainer = findViewById(R.id.fragment_container);
        titleBarBg = findViewById(R.id.view_title_bar_bg);

        loadingLayout = findViewById(R.id.loading_layout);
        // This activity's onClick handles the retry click from the layout.
        loadingLayout.setOnRetryClickListener(this);
        // The layout's views are hidden only when the network is available; otherwise they are
        // left as they are.
        if (AppUtils.isNetworkAvailable(this)) {
            loadingLayout.hideAll();
        }
    }

    private void readIntentExtras() {
        url = this.getIntent().getStringExtra("extra_url");
        showLicense = this.getIntent().getBooleanExtra("find_action_license", false);

        if (TextUtils.isEmpty(this.url)) {
            LogUtils.logError("BaseWebExtActivity","url is null");
            // With an empty URL, finish is called here and again by the URL check in onCreate.
            finish();
            return;
        }

        Uri uri = Uri.parse(this.url);
    }

    public void initToolbar() {
        toolbar = findViewById(com.heytap.webview.extension.R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        if (null != toolbar) {
            toolbar.setNavigationOnClickListener(this::onNavigationClick);
            toolbar.setTitleTextColor(getColor(R.color.black));
            // This listener replaces the one set just above, so the navigation button calls
            // onBackNavigate, which finishes without asking the fragment.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackNavigate();
                }
            });
        }

        // navigation layout padding
        appBarLayout = findViewById(com.heytap.webview.extension.R.id.abl);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The status bar height is added as top padding because the window draws behind a
            // translucent status bar.
            appBarLayout.setPadding(0, AppUtils.getStatusBarHeightCompat(this), 0, 0);
        }

        // change the status bar's color
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        TranslucentBarUtils.setTranslucentStatusBar(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        AppUtils.applyWindowUiFlags(getWindow());
    }

    private void onNavigationClick(View view) {
        handleBack();
    }

    protected void onBackNavigate() {
        finish();
    }

    public void showLicenseDialog(Activity context) {
        if (context == null) {
            return;
        }
        NearAlertDialog.NearAlertBuilder builder = new NearAlertDialog.NearAlertBuilder(context);
        // Later calls reuse the built dialog and only show it when it is not already showing.
        if (licenseDialog == null) {
            licenseDialog = builder.setMessage(R.string.content_statement_and_terms_device).
                    setCancelable(true).setPositiveButton(R.string.privacy_policy_ok, (dialog, which) -> {
                dialog.dismiss();
                // Permission is stored before initialize, so later launches skip this dialog.
                AppUtils.setNetworkPermitted(context, true);
                initialize();
            }).setNegativeButton(R.string.cancel, (dialog, which) -> {
                dialog.dismiss();
                context.finish();
            }).setOnKeyListener((dialog, keyCode, event) -> {
                // A back key down closes the dialog and finishes the activity; returning false
                // leaves the event to normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialog.dismiss();
                    context.finish();
                }
                return false;
            }).create();
        }

        if (licenseDialog != null && !licenseDialog.isShowing()) {
            licenseDialog.show();
        }
    }

    private void showLoadingLayout() {
        // Stops the layout from being touched while the activity is finishing or destroyed.
        if (isFinishing() || isDestroyed()) {
            LogUtils.logError("BaseWebExtActivity","activity is finishing or destroyed");
            return;
        }

        if (loadingLayout == null) {
            LogUtils.logError("BaseWebExtActivity","loadingLayout not init");
            return;
        }

        // Both showLoadingLayout and showLoading end here, so they show the layout's error state.
        loadingLayout.showError();
    }

    public void showLoading() {
        showLoadingLayout();
    }

    @Override
    public void onClick(View v) {
        // A retry needs the no-network view and an existing fragment. It hides the layout and
        // reruns initialize, which finds the views again and replaces the old fragment with a new
        // one.
        if (v.getId() == R.id.tv_no_network) {
            if (fragment != null) {
                loadingLayout.hideAll();
                initialize();
            }
        }
    }

    /**
     * Load result callbacks have no effect in this class; subclasses can override them.
     */
    public void onLoadSucceeded() {
    }

    public void onLoadFailed() {
    }
}
