package com.heytap.webview.extension.cache

/**
 * What the app tells the web cache about its cloud-config product, as strings: the env
 * ("RELEASE", "TEST", "DEV"), the area ("CN") and the log level ("LEVEL_ERROR", ...).
 */
class WebCacheConfig(
    private val productId: String,
    private val env: String = "RELEASE",
    private val areaCode: String = "CN",
    private val logLevel: String = "LEVEL_ERROR"
) {
    fun getProductId() = productId

    fun getEnv() = env

    fun getAreaCode() = areaCode

    fun getlogLevel() = logLevel
}
