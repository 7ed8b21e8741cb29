/*
 * Drives the loading overlay and the visibility of the web content for BaseWebExtFragment through
 * three states: loading (1), finished (2) and error (3). onCreate inflates the status layout into
 * the container and, if the fragment has already set the content view, starts in loading with the
 * content hidden. A page start moves to loading. A page finish moves to finished and, 50 ms later
 * on the fragment's handler, hides the overlay and fades the content in. An error hides both and
 * stops the web view; after that, later starts and finishes leave the state unchanged.
 */
package com.oplus.findphone.client.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.coloros.findphone.client2.R;
import com.heytap.webview.extension.fragment.IStateViewAdapter;

public class WebStateViewAdapter implements IStateViewAdapter {
    private static final int STATE_LOADING = 1;
    private static final int STATE_FINISHED = 2;
    private static final int STATE_ERROR = 3;
    private BaseWebExtFragment fragment;
    private View contentView;
    private ViewGroup container;
    private FrameLayout statusLoadingView;

    /**
     * Holds 0 until initStatusView runs; any value other than loading or error lets onPageStarted
     * switch to loading.
     */
    private int state;

    public WebStateViewAdapter(BaseWebExtFragment fragment) {
        this.fragment = fragment;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    @Override
    public void onCreate(ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        // Inflating with a root attaches the status layout to the container and returns the
        // container, which is then searched for the loading view.
        statusLoadingView = (FrameLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.cloud_web_status_layout, container).findViewById(R.id.status_loading_view);
        initStatusView(statusLoadingView);
    }

    @Override
    public void onPageStarted() {
        if (isReady()) {
            // Repeated starts while already loading do nothing, and after an error the content
            // stays hidden.
            if (state != STATE_LOADING && state != STATE_ERROR) {
                state = STATE_LOADING;
                showLoading();
                contentView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPageFinished() {
        if (state == STATE_ERROR) {
            return;
        }
        state = STATE_FINISHED;
        // Needs the fragment's message handler, which parseArguments creates only for accepted
        // URLs. The isAdded check skips the fade-in if the fragment detaches within the 50 ms.
        fragment.getMessageHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fragment.isAdded() && fragment.getActivity() != null) {
                    hideLoading();
                    fadeInView(contentView);
                }
            }
        }, 50);
    }

    @Override
    public void onProgressChanged(int newProgress) {
    }

    @Override
    public void onReceivedError(int errorCode, CharSequence description) {
        // The error is recorded even when the views are not ready, so a later page finish cannot
        // reveal the content.
        state = STATE_ERROR;
        if (isReady()) {
            hideLoading();
            contentView.setVisibility(View.GONE);
            WebView webView = fragment.getWebView();
            if (webView != null) {
                webView.stopLoading();
            }
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
        if (container != null) {
            // Removes every child of the container, not only the status layout inflated in
            // onCreate.
            container.removeAllViews();
        }
        contentView = null;
    }

    private boolean isReady() {
        return fragment != null && fragment.isAdded() && fragment.getActivity() != null
                && statusLoadingView != null && contentView != null;
    }

    private void initStatusView(FrameLayout statusLoadingView) {
        if (statusLoadingView != null && contentView != null) {
            // -1 means no loading layout; the overlay then stays empty, and showLoadingView does
            // nothing.
            if (fragment.getLoadingLayoutId() != -1) {
                LayoutInflater.from(statusLoadingView.getContext()).inflate(fragment.getLoadingLayoutId(), statusLoadingView, true);
            }
            state = STATE_LOADING;
            showLoading();
            contentView.setVisibility(View.GONE);
        }
    }

    public void showLoadingView(boolean hidePreContent) {
        if (!isReady()) {
            return;
        }
        if (fragment.getLoadingLayoutId() != -1) {
            statusLoadingView.setVisibility(View.VISIBLE);
            if (hidePreContent) {
                contentView.setVisibility(View.GONE);
            }
        }
    }

    public void hideLoadingView(boolean isShow) {
        if (!isReady()) {
            return;
        }
        // Returns early when the overlay is already hidden, so isShow cannot reveal the content in
        // that case either.
        if (fragment.getLoadingLayoutId() != -1 && statusLoadingView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (fragment.getLoadingLayoutId() != -1) {
            statusLoadingView.setVisibility(View.GONE);
            if (isShow) {
                contentView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showLoading() {
        // Shows the overlay without touching the content's visibility; callers hide the content
        // themselves.
        showLoadingView(false);
    }

    private void hideLoading() {
        hideLoadingView(false);
    }

    private void fadeInView(View target) {
        // Fades the view from fully transparent to opaque over 500 ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(500);
        target.startAnimation(alphaAnimation);
        target.setVisibility(View.VISIBLE);
    }
}
