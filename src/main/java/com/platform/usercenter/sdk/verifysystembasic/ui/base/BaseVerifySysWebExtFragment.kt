/*
 * Abstract web fragment base that configures the WebView with JavaScript and DOM storage on, file
 * and content access off, no zoom and a user agent built by the subclass, and installs a client
 * that tracks page state. Each page start clears the error flag, a load error sets it and clears
 * checkBackPress, and a page finish without an error reads checkBackPress from the
 * interruptbackkey query parameter. Subclasses read checkBackPress to decide whether back runs the
 * page's back() through runJSMethod, and use showNewFragment and backStack to push and pop
 * fragments. The keyboard resize helper is created in onViewCreated and released in onDestroy, so
 * onViewCreated must run first.
 */
package com.platform.usercenter.sdk.verifysystembasic.ui.base

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.UrlQuerySanitizer
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.heytap.webview.extension.theme.H5ThemeHelper
import com.platform.usercenter.sdk.verifysystembasic.R
import com.platform.usercenter.sdk.verifysystembasic.utils.KeyBoardReSizeUtil
import com.platform.usercenter.tools.log.UCLogUtil
import com.platform.usercenter.tools.os.Version
import com.platform.usercenter.uws.view.UwsWebExtFragment
import com.platform.usercenter.uws.view.web_client.UwsWebViewClient

abstract class BaseVerifySysWebExtFragment : UwsWebExtFragment() {
    protected val KEY_INTERUPT_BACK_KEY = "interruptbackkey"
    /**
     * Set after each page finish from the URL's interrupt flag and cleared on load errors; when
     * true, the subclass hands back presses to the page.
     */
    var checkBackPress: Boolean = false
    protected val KEY_JS_BACK_PRESS = "javascript:if(window.back){back()}"
    private val KEY_IS_DARK_MODE_KEY = "isHTSystemDarkMode"
    /**
     * True from a failed load until the next onPageStarted; while set, onPageFinished leaves
     * checkBackPress unchanged.
     */
    private var mOnReceivedError: Boolean = false
    /**
     * Time of the last JavaScript call actually sent, used by runJSMethod to drop calls that come
     * within 200 ms of it.
     */
    private var mCurTimestamp: Long = 0
    private lateinit var mKeyBoardReSizeUtil: KeyBoardReSizeUtil

    /**
     * 设置webView的可配置项
     */
    override fun setWebViewSettings() {
        super.setWebViewSettings()

        mWebView?.apply {
            settings.apply {
                javaScriptEnabled = true
                loadsImagesAutomatically = true
                useWideViewPort = true
                allowContentAccess = false
                allowFileAccessFromFileURLs = false
                allowUniversalAccessFromFileURLs = false

                //网页内容的宽度自适应屏幕
                loadWithOverviewMode = true

                //缩放参数
                defaultZoom = WebSettings.ZoomDensity.MEDIUM

                // 不支持缩放
                setSupportZoom(false)

                //支持多窗口
                setSupportMultipleWindows(true)

                // 定制WebView的UA
                userAgentString = customUaString(settings.userAgentString)
                allowFileAccess = false
                allowContentAccess = false

                domStorageEnabled = true
                databaseEnabled = true
                // Uses an app-private directory named database, which getDir creates if it does
                // not exist.
                databasePath = mWebView?.context?.getDir("database", Context.MODE_PRIVATE)?.path
            }
        }
        if (Version.hasL()) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true)
        }
        H5ThemeHelper.initTheme(mWebView, false)

        // Q版本设置强制不深色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // This false value is only the starting state; checkSupport calls setForkDark again
            // for each URL, using its isHTSystemDarkMode query parameter.
            setForkDark(false)
        }
    }

    override fun onCreateUcWebViewClient(): UwsWebViewClient {
        return mUwsWebViewClient
    }

    private val mUwsWebViewClient: UwsWebViewClient = object : UwsWebViewClient(this) {
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Reset here so that an error on the previous page does not stop this page's
            // onPageFinished from updating checkBackPress.
            mOnReceivedError = false
            UCLogUtil.e("onPageStarted,mOnReceivedError:${mOnReceivedError}")
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            UCLogUtil.e("shouldOverrideUrlLoading url")
            checkSupport(url)
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun onPageFinished(view: WebView, url: String) {
            UCLogUtil.e("onPageFinished,mOnReceivedError:${mOnReceivedError}")
            checkSupport(url)
            // Only a page that loaded without error can turn interception on; a query of
            // interruptbackkey=TRUE gives true because the compare ignores case, and a missing or
            // other value gives false.
            if (!mOnReceivedError) {
                checkBackPress = initInterruptBackPress(url)
            }
            super.onPageFinished(view, url)
        }

        // android之后版本常规错误
        override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            UCLogUtil.e("onReceivedError")
            mOnReceivedError = true
            // Clearing this makes the next back press take the native path instead of calling the
            // page's back().
            checkBackPress = false
        }
    }


    /**
     * Runs on both URL overrides and page finishes; only a case-insensitive true for
     * isHTSystemDarkMode turns dark on, any other value or its absence turns it off, and an empty
     * URL leaves the setting as it is.
     */
    private fun checkSupport(url: String?) {
        if (!TextUtils.isEmpty(url)) {
            val uRLQuerySanitizer = UrlQuerySanitizer(url)
            // 默认false
            val isDarkMode = "true".equals(uRLQuerySanitizer.getValue(KEY_IS_DARK_MODE_KEY), true)
            setForkDark(isDarkMode)
        }
    }

    protected fun runJSMethod(jsMethod: String) {
        val timestamp = System.currentTimeMillis()
        // 间隔过短的调用直接忽略
        if (timestamp - mCurTimestamp < 200) {
            return
        }
        if (isAdded && isJSMethod(jsMethod)) {
            UCLogUtil.i("run js method = $jsMethod")
            mWebView?.loadUrl(jsMethod)
            mCurTimestamp = timestamp
        }
    }

    private fun isJSMethod(method: String?): Boolean {
        // Only strings starting with javascript: pass, so runJSMethod never navigates the WebView
        // to an ordinary URL.
        return !TextUtils.isEmpty(method) && method!!.startsWith("javascript:")
    }

    protected fun initInterruptBackPress(url: String?): Boolean {
        if (!TextUtils.isEmpty(url)) {
            // A parsing failure is logged and treated as false, as is an empty URL.
            try {
                val uRLQuerySanitizer = UrlQuerySanitizer(url)
                return "true".equals(uRLQuerySanitizer.getValue(KEY_INTERUPT_BACK_KEY), true) // 默认false
            } catch (e: Exception) {
                UCLogUtil.e(e)
            }
        }
        return false
    }

    abstract fun customUaString(originUa: String?): String?

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The theme change is forwarded only while the fragment is attached to an activity.
        activity?.let {
            H5ThemeHelper.notifyThemeChanged(it, newConfig)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mKeyBoardReSizeUtil = KeyBoardReSizeUtil(activity)
        mKeyBoardReSizeUtil.init()
    }

    override fun onDestroy() {
        super.onDestroy()
        mKeyBoardReSizeUtil.release()
    }

    /**
     * 显示新界面
     *
     * @param activity
     * @param newFragment    需要显示的Fragment
     * @param containerResId fragment布局Id
     * @param argBundle      需要传递的参数
     * @param withAnimation  是否需要有切换动画
     */
    fun showNewFragment(activity: FragmentActivity,
                        newFragment: Fragment?,
                        containerResId: Int,
                        argBundle: Bundle?,
                        withAnimation: Boolean) {

        // A null fragment does nothing; otherwise the fragment is added on top of the container
        // rather than replacing it, and is put on the back stack so backStack can pop it again.
        newFragment?.apply {
            argBundle?.let { arguments = it }

            val fragmentManager = activity.supportFragmentManager
            val ft = fragmentManager.beginTransaction()
            try {
                if (withAnimation) {
                    // Sets only the enter and pop-exit animations; exit and pop-enter are 0, so
                    // the fragment underneath does not move.
                    ft.setCustomAnimations(R.anim.verify_sys_slide_in_left, 0, 0, R.anim.verify_sys_slide_out_right)
                }
                ft.add(containerResId, this)
                        .addToBackStack(null)

                // Allows the commit after the activity state is saved, in which case the
                // transaction may be lost if that state is restored.
                ft.commitAllowingStateLoss()

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 退栈
     */
    fun backStack(activity: FragmentActivity) {
        val fragmentManager = activity.supportFragmentManager
        // For example, a count of 2 pops back to the previous page, while a count of 1 or 0
        // finishes the activity.
        if (fragmentManager.backStackEntryCount > 1) {
            activity.supportFragmentManager.popBackStack()
        } else {
            activity.finish()
        }
    }
}
