package com.oplus.log

/**
 * Log levels from the most to the least verbose; a logger writes its level and the ones below.
 */
enum class LogLevel {
    LEVEL_VERBOSE, LEVEL_DEBUG, LEVEL_INFO, LEVEL_WARNING, LEVEL_ERROR, LEVEL_NONE
}
