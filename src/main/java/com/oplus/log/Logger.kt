/*
 * Filters each message by the logger's changeable level, writes it to the Android log under
 * "tag.subTag" through the matching Log call, then passes the level, full tag and text to every
 * added writer. The copy-on-write list lets writers be added while other threads are logging.
 */
package com.oplus.log

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Writes messages at or above its level to the system log, prefixed by its tag, and hands them to
 * every added LogWriter.
 */
class Logger(var level: LogLevel, private val tag: String) {

    interface LogWriter {
        fun write(level: LogLevel, tag: String, msg: String)
    }

    private val writers = CopyOnWriteArrayList<LogWriter>()

    fun addLogWriter(writer: LogWriter) {
        // The contains check keeps each writer only once.
        if (!writers.contains(writer)) writers.add(writer)
    }

    fun verbose(subTag: String, msg: String) = log(LogLevel.LEVEL_VERBOSE, subTag, msg)

    fun debug(subTag: String, msg: String) = log(LogLevel.LEVEL_DEBUG, subTag, msg)

    fun info(subTag: String, msg: String) = log(LogLevel.LEVEL_INFO, subTag, msg)

    fun warn(subTag: String, msg: String) = log(LogLevel.LEVEL_WARNING, subTag, msg)

    fun error(subTag: String, msg: String) = log(LogLevel.LEVEL_ERROR, subTag, msg)

    private fun log(msgLevel: LogLevel, subTag: String, msg: String) {
        // Enum order does the filtering. With level LEVEL_INFO, debug (ordinal 1) falls below info
        // (2) and is dropped, while warn passes. A level of LEVEL_NONE drops every message.
        if (msgLevel == LogLevel.LEVEL_NONE || msgLevel < level) return
        val fullTag = "$tag.$subTag"
        when (msgLevel) {
            LogLevel.LEVEL_VERBOSE -> Log.v(fullTag, msg)
            LogLevel.LEVEL_DEBUG -> Log.d(fullTag, msg)
            LogLevel.LEVEL_INFO -> Log.i(fullTag, msg)
            LogLevel.LEVEL_WARNING -> Log.w(fullTag, msg)
            else -> Log.e(fullTag, msg)
        }
        writers.forEach { it.write(msgLevel, fullTag, msg) }
    }
}
