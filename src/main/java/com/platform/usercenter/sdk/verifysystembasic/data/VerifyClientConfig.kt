/*
 * Immutable network settings for the SDK, made only through its Builder; the getters return what
 * the builder held when create() ran.
 */
package com.platform.usercenter.sdk.verifysystembasic.data

import android.content.Context

/**
 * The SDK's network settings: the verify server, the H5 static host and whether logs are on.
 */
class VerifyClientConfig private constructor(
    private val mServerUrl: String,
    private val mStaticUrl: String,
    private val mIsDebug: Boolean
) {
    fun isDebug(): Boolean = mIsDebug

    fun getServerUrl(): String = mServerUrl

    fun getStaticUrl(): String = mStaticUrl

    class Builder(private val context: Context) {
        /**
         * An untouched builder's create() gives empty server and static URLs and debug off.
         */
        private var serverUrl = ""
        private var staticUrl = ""
        private var isDebug = false

        fun isDebug(isDebug: Boolean) = apply { this.isDebug = isDebug }

        fun serverUrl(serverUrl: String) = apply { this.serverUrl = serverUrl }

        fun staticUrl(staticUrl: String) = apply { this.staticUrl = staticUrl }

        fun create() = VerifyClientConfig(serverUrl, staticUrl, isDebug)
    }
}
