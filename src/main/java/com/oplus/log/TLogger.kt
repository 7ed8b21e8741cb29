package com.oplus.log

import android.util.Log

/**
 * Writes warnings to the system log, only while debug output is enabled.
 */
object TLogger {
    private var debugEnabled = false

    /**
     * t has no default, so a call giving only the throwable must name it: warn(t = e).
     */
    fun warn(tag: String = "TLog", msg: String = "", t: Throwable) {
        if (!debugEnabled) {
            return
        }
        Log.w(tag, msg, t)
    }
}
