package com.platform.usercenter.sdk.verifysystembasic.utils

import android.content.Context
import com.platform.usercenter.tools.ApkInfoHelper

/**
 * The user agent the SDK's H5 pages get: the WebView's own, then the SDK, host app version, open-SDK
 * brand and region kind, and the businesses added.
 */
object WebViewHelper {
    private const val SDK_VERSION = "1.0.6"

    class UaBuilder(private val base: String) {
        private val mBusinesses = mutableListOf<String>()

        fun appendBusiness(business: String): UaBuilder = apply { mBusinesses.add(business) }

        fun buildString(): String =
            if (mBusinesses.isEmpty()) base else "$base business/${mBusinesses.joinToString(",")}"
    }

    @JvmStatic
    fun getUaBuilder(originUa: String?, context: Context?, isOversea: Boolean, curBrand: String?, isExp: Boolean): UaBuilder? {
        context ?: return null
        val ua = StringBuilder(originUa ?: "")
            .append(" VerifySysSdk/").append(SDK_VERSION)
            .append(" AppVersion/").append(ApkInfoHelper.getVersionName(context))
        if (isOversea) {
            ua.append(" OpenBrand/").append(curBrand ?: "")
        }
        ua.append(if (isExp) " Exp" else " Domestic")
        return UaBuilder(ua.toString().trim())
    }
}
