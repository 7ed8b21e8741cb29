/*
 * Declares the WebView operations an adapter must provide, from context and colors to JavaScript
 * bridging.
 */
package com.heytap.webview.extension.adapter

import android.content.Context

/*
 *WebView提供的支持配置项
 */
interface WebViewInterface {
    /**
     * 获取上下文
     */
    fun getContext(): Context?

    /**
     * 设置背景颜色
     */
    fun setBackgroundColor(color: Int)

    /**
     * 设置夜间模式
     * @param isDarkMode true为设置夜间模式，false为不设置
     */
    fun setForceDarkAllowed(isDarkMode: Boolean)

    fun addJavascriptInterface(`object`: Any, name: String)

    /**
     * The callback takes no arguments, so the script's result is not handed back to the caller.
     */
    fun evaluateJavascript(javascript: String, callback: () -> Unit)
}
