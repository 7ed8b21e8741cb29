package com.heytap.webview.extension.cache

/**
 * One cached page resource: the config whose file holds it, that file's version, and the URL it
 * answers.
 */
data class WebUrlConfigEntity(
    val configId: String = "",
    val versionId: Int = 0,
    val uri: String = ""
)
