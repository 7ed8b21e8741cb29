/*
 * Adapts a WebCacheConfig for the cloud config builder: the product id passes through unchanged,
 * and the area code, environment and log level strings become Region, ServerMode and LogLevel by
 * enum name.
 */
package com.heytap.webview.extension.cache

import com.oplus.log.LogLevel
import com.oplus.nearx.cloudconfig.ServerMode
import com.oplus.nearx.cloudconfig.api.Region

internal class WebConfigToCloud(webCacheConfig: WebCacheConfig) {
    private val mWebCacheConfig: WebCacheConfig = webCacheConfig


    /**
     * Area Code
     */
    fun getAreaCode(): Region {
        // valueOf needs an exact constant name, and any other string throws
        // IllegalArgumentException.
        return Region.valueOf(mWebCacheConfig.getAreaCode())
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
    fun getEnv(): ServerMode {
        return ServerMode.valueOf(mWebCacheConfig.getEnv())
    }

    /**
     * debug level
     */
    fun getlogLevel(): LogLevel {
        return LogLevel.valueOf(mWebCacheConfig.getlogLevel())
    }

}
