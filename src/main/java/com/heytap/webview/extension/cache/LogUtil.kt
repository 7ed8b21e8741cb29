/*
 * Forwards debug and error messages unchanged to android.util.Log under the caller's tag.
 */
package com.heytap.webview.extension.cache

import android.util.Log

/**
 * The web cache's log.
 */
internal object LogUtil {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
