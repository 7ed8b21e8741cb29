package com.heytap.webview.extension.fragment;

import android.os.Bundle;
import android.view.ViewGroup;

/**
 * Shows loading and error states over the page. The fragment forwards its lifecycle and the page's
 * load events.
 */
public interface IStateViewAdapter {
    void onCreate(ViewGroup container, Bundle savedInstanceState);

    void onPageStarted();

    void onPageFinished();

    void onProgressChanged(int newProgress);

    void onReceivedError(int errorCode, CharSequence description);

    void onPause();

    void onResume();

    void onSaveInstanceState(Bundle savedInstanceState);

    void onDestroy();
}
