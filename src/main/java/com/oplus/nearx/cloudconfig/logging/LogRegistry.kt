package com.oplus.nearx.cloudconfig.logging

import com.oplus.log.Logger
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Every logger built for an instance, kept for the life of the process.
 */
object LogRegistry {
    private val loggers = CopyOnWriteArrayList<Logger>()

    fun register(logger: Logger) {
        if (!loggers.contains(logger)) loggers.add(logger)
    }
}
