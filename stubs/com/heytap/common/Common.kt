// Stand-in for the common SDK's logger, log levels and call event types.
package com.heytap.common

import android.util.Log
import com.heytap.common.api.LoggerService
import java.util.concurrent.CopyOnWriteArrayList

enum class LogLevel { LEVEL_VERBOSE, LEVEL_DEBUG, LEVEL_INFO, LEVEL_WARNING, LEVEL_ERROR, LEVEL_NONE }

fun interface LogListener {
    fun onLog(level: LogLevel, tag: String, msg: String, throwable: Throwable?)
}

/** Logs at or above [level] to logcat and to each added listener. */
class HttpLogger(private val level: LogLevel = LogLevel.LEVEL_INFO) : LoggerService {
    private val listeners = CopyOnWriteArrayList<LogListener>()

    fun addListener(listener: LogListener) {
        listeners.add(listener)
    }

    private fun print(at: LogLevel, tag: String, msg: String, t: Throwable?) {
        if (at < level || level == LogLevel.LEVEL_NONE) return
        when (at) {
            LogLevel.LEVEL_VERBOSE -> Log.v(tag, msg, t)
            LogLevel.LEVEL_DEBUG -> Log.d(tag, msg, t)
            LogLevel.LEVEL_INFO -> Log.i(tag, msg, t)
            LogLevel.LEVEL_WARNING -> Log.w(tag, msg, t)
            else -> Log.e(tag, msg, t)
        }
        listeners.forEach { it.onLog(at, tag, msg, t) }
    }

    fun log(tag: String, msg: String, t: Throwable? = null) = print(LogLevel.LEVEL_INFO, tag, msg, t)
    fun v(tag: String, msg: String, t: Throwable? = null) = print(LogLevel.LEVEL_VERBOSE, tag, msg, t)
    fun d(tag: String, msg: String, t: Throwable? = null) = print(LogLevel.LEVEL_DEBUG, tag, msg, t)
    fun i(tag: String, msg: String, t: Throwable? = null) = print(LogLevel.LEVEL_INFO, tag, msg, t)
    fun e(tag: String, msg: String, t: Throwable? = null) = print(LogLevel.LEVEL_ERROR, tag, msg, t)
    fun debug(tag: String, msg: String) = print(LogLevel.LEVEL_DEBUG, tag, msg, null)
    fun error(tag: String, msg: String) = print(LogLevel.LEVEL_ERROR, tag, msg, null)
    override fun info(tag: String, msg: String) = print(LogLevel.LEVEL_INFO, tag, msg, null)
    override fun warn(tag: String, msg: String) = print(LogLevel.LEVEL_WARNING, tag, msg, null)
}

enum class EventType {
    CALL_START, CALL_END, CALL_FAILED, REQUEST_HEADER_START, REQUEST_HEADER_END, REQUEST_BODY_START,
    REQUEST_BODY_END, DNS_START, DNS_END, CONNECTION_START, CONNECTION_ACQUIRED, CONNECTION_RELEASED,
    CONNECTION_END, CONNECTION_FAILED, SECURE_CONNECT_START, SECURE_CONNECT_END, RESPONSE_HEADER_START,
    RESPONSE_HEADER_END, RESPONSE_BODY_START, RESPONSE_BODY_END
}
