/*
 * Receives diagnostics: plain messages, level-tagged entries carrying a message or a throwable,
 * lists of config keys, and lists of config items to report.
 */
package com.oplus.nearx.cloudconfig.api

import com.oplus.nearx.cloudconfig.message.ConfigItem

interface ConfigLogSink {

    fun logMessage(message: String)

    fun log(i: Int, value: String, i2: Int)

    fun log(loggerLevel: Int, configFlag: String, code: Int, message: String)

    fun log(loggerLevel: Int, configFlag: String, code: Int, throwable: Throwable)

    fun logKeys(configKeyList: MutableList<String>)

    fun reportItems(results: MutableList<ConfigItem>)

    fun reportResults(results: MutableList<ConfigItem>)
}
