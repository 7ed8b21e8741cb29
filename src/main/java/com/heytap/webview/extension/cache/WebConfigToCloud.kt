package com.heytap.webview.extension.cache

import com.oplus.nearx.cloudconfig.api.a_2
import com.oplus.nearx.cloudconfig.b_2

/**
 * Turns the string settings of WebCacheConfig into the types the cloud-config builder takes. Each
 * getter reads the config again on every call and caches nothing.
 */
internal class WebConfigToCloud(webCacheConfig: WebCacheConfig) {
    private val mWebCacheConfig: WebCacheConfig = webCacheConfig


    /**
     * Area Code
     */
    fun getAreaCode(): a_2 {
        return a_2.valueOf(mWebCacheConfig.getAreaCode())
    }

    /**
     * ProductId
     */
    fun getProductId(): String {
        return mWebCacheConfig.getProductId()
    }

    /**
     * environmental
     */
    fun getEnv(): b_2 {
        return b_2.valueOf(mWebCacheConfig.getEnv())
    }

    /**
     * debug level
     */
    fun getlogLevel(): com.oplus.b.a_2 {
        return com.oplus.b.a_2.valueOf(mWebCacheConfig.getlogLevel())
    }

}
