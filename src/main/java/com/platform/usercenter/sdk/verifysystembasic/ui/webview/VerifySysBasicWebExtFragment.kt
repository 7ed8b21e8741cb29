/*
 * Verification web fragment that reads its URL and flags from arguments, loads the page and
 * answers the page's finish and open calls. Back presses from the system and the toolbar home
 * button both go through checkWebBack. If the page asked to intercept back, its back() JavaScript
 * runs; otherwise a cancel result is put on the activity intent and the fragment stack is popped
 * or the activity finished. The finish call stores its JSON argument as the result and picks the
 * next step from the ticket and callbackUrl in its data object. Open calls push a new instance of
 * this fragment for the given URL onto the back stack.
 */
package com.platform.usercenter.sdk.verifysystembasic.ui.webview

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import com.heytap.webview.extension.activity.Style
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import com.platform.usercenter.sdk.verifysystembasic.R
import com.platform.usercenter.sdk.verifysystembasic.data.InnerVerifyResultData
import com.platform.usercenter.sdk.verifysystembasic.open.OpenSdkClient
import com.platform.usercenter.sdk.verifysystembasic.ui.base.BaseVerifySysWebExtFragment
import com.platform.usercenter.sdk.verifysystembasic.utils.ApkInfoUtil
import com.platform.usercenter.sdk.verifysystembasic.utils.JsonUtils
import com.platform.usercenter.sdk.verifysystembasic.utils.WebViewHelper
import com.platform.usercenter.tools.json.JsonUtil
import com.platform.usercenter.tools.log.UCLogUtil
import com.platform.usercenter.uws.core.UwsExecutorResponse
import org.json.JSONObject

@Style(activity = VerifySysWebExtActivity::class, name = "verify_sys")
class VerifySysBasicWebExtFragment : BaseVerifySysWebExtFragment() {
    private lateinit var mUrl: String
    private var mOpenSdk: Boolean = false
    private var mBrand: String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with this fragment as lifecycle owner, so the callback is removed when the
        // fragment is destroyed; with stacked instances, the dispatcher calls the most recently
        // added enabled callback.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                checkWebBack()
            }
        })
    }

    private fun checkWebBack() {
        UCLogUtil.i("checkBackPress: $checkBackPress")
        if (checkBackPress) {
            runJSMethod(KEY_JS_BACK_PRESS)
        } else {
            backAction()
        }
    }

    override fun dealParam() {
        super.dealParam()
        requireArguments().apply {
            // These keys match the ones openNewWebView writes for a new instance.
            mUrl = getString("key_web_url", "null")
            mOpenSdk = getBoolean("key_open_sdk", false)
            mBrand = getString("key_brand", null)
        }
    }

    override fun customUaString(originUa: String?): String? {
        val context = requireActivity()
        val isOversea = OpenSdkClient.get().isOpen()
        val curBrand = OpenSdkClient.get().getCurBrand()
        val isExp = OpenSdkClient.get().isExp()
        // The flags from OpenSdkClient go to the UA builder and the account business tag is
        // appended last; a null builder gives a null UA.
        return WebViewHelper.getUaBuilder(originUa, context, isOversea, curBrand, isExp)?.appendBusiness("account")?.buildString()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mWebView?.loadUrl(mUrl)
    }

    override fun startLoad() {
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView?.loadUrl(mUrl)
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            checkWebBack()
            return true
        }
        return super.onOptionsItemSelected(item)
    }


    override fun getProductId(): String {
        return ApkInfoUtil.getProductStr(requireContext())
    }

    override fun onJsFinish(argumentJsonObject: JsApiObject?, jsApiCallback: IJsApiCallback?): Boolean {
        // A missing argument becomes an empty string, which makes JSONObject throw below; the
        // catch leaves ticket and callbackUrl empty, so the backStack path is taken.
        val argumentJson = argumentJsonObject?.asObject()?.toString() ?: ""
        UCLogUtil.i("onJsFinish done setResult")

        var ticket = ""
        var callbackUrl = ""
        getActivity()?.let { activity ->
            try {
                val json = JSONObject(argumentJson)
                ticket = JsonUtil.getjsonString(json.optJSONObject("data"), "ticket")
                try {
                    // Kept in its own try so that a failure reading callbackUrl does not lose the
                    // ticket already read.
                    callbackUrl = JsonUtil.getjsonString(json.optJSONObject("data"), "callbackUrl")
                } catch (e: Exception) {
                    UCLogUtil.e("VerifySysBasicWebExtFragment", e)
                }
            } catch (e: Exception) {
                UCLogUtil.e("VerifySysBasicWebExtFragment", e)
            }
            // The raw JSON and result code 145 are set even when parsing failed and before any
            // navigation, so they are in place whichever branch follows.
            activity.intent?.putExtra("key_verifyResult", argumentJson)
            activity.setResult(145, activity.intent)

            // An empty ticket pops or finishes; the ticket isFinish only makes the decor view
            // visible and stays on the page; any other ticket finishes the activity unless
            // callbackUrl is set, in which case that URL loads in this WebView.
            if (TextUtils.isEmpty(ticket)) {
                backStack(activity)
            } else {
                if (ticket == "isFinish") {
                    activity.window.decorView.visibility = View.VISIBLE
                } else {
                    if (callbackUrl.isEmpty()) {
                        activity.finish()
                    } else {
                        mWebView?.loadUrl(callbackUrl)
                    }
                }
            }
        }
        // Returns true on every path, even when no activity is attached and nothing was done.
        return true
    }

    /**
     * Android 打开 Web 页
     * 外部 js 打开新的webView
     *
     * @param jsObject
     * @param jsApiCallback
     */
    override fun onOpenWebView(jsObject: JsApiObject?, jsApiCallback: IJsApiCallback?): Boolean {
        openNewWebView(jsObject, jsApiCallback)
        return true
    }

    /**
     * 统一方法打开新的webView
     */
    @JsApi(method = "open", product = "verify_sys", uiThread = true)
    fun onOpenWebViewEx(jsObject: JsApiObject?, jsApiCallback: IJsApiCallback?) {
        openNewWebView(jsObject, jsApiCallback)
    }

    /**
     * 打开新的webView
     */
    private fun openNewWebView(jsObject: JsApiObject?, jsApiCallback: IJsApiCallback?) {
        val argumentJsonObject = jsObject?.asObject()
        // The JS callback is answered before the new page is shown, and success is reported even
        // when there is no activity to show it in.
        if (argumentJsonObject == null) {
            UwsExecutorResponse.invokeFail(jsApiCallback, "argumentJsonObject is null ")
            return
        } else {
            UwsExecutorResponse.invokeSuccess(jsApiCallback, JSONObject())
        }
        UCLogUtil.i("VerifySysBasicWebExtFragment", "onOpenWebViewExecutor done setResult ")
        activity?.let {
            // optString gives an empty string when content is missing.
            val webUrl = argumentJsonObject.optString("content")
            val argsBundle = Bundle().apply {
                putString("key_web_url", webUrl)
                // The new instance takes its open-SDK and brand values from OpenSdkClient at this
                // moment, not from this fragment's fields.
                putBoolean("key_open_sdk", OpenSdkClient.get().isOpen())
                putString("key_brand", OpenSdkClient.get().getCurBrand())
            }
            val originFragment = VerifySysBasicWebExtFragment()
            showNewFragment(it, originFragment, R.id.fragment_container_view, argsBundle, true)
        }
    }

    /**
     * UI按键返回网页
     */
    private fun backAction() {
        val result = getCancelResultContent()
        getActivity()?.let { activity ->
            activity.intent?.putExtra("key_verifyResult", result)
            activity.setResult(145, activity.intent)
            backStack(activity)
        }
    }

    private fun getCancelResultContent(): String {
        // The payload puts the cancel code string in both of its first two fields and a Data of
        // null and true; JsonUtils turns it into the string put on the intent.
        val verifyResultData = InnerVerifyResultData("VERIFY_RESULT_CODE_CANCEL", "VERIFY_RESULT_CODE_CANCEL", InnerVerifyResultData.Data(null, true))
        return JsonUtils.toJson(verifyResultData)
    }
}
