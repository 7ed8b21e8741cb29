package com.heytap.webview.extension.activity;

import com.heytap.webview.extension.fragment.WebExtFragment;

/**
 * The "default" style: a plain web page.
 */
public class DefaultStyleFragment extends WebExtFragment {
}
