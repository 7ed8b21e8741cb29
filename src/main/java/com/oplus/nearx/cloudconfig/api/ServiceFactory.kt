package com.oplus.nearx.cloudconfig.api

import com.oplus.log.Logger
import com.oplus.nearx.cloudconfig.ServerMode

/**
 * Makes the implementation of a service interface itself, in place of the instance's proxy. The
 * default factory makes none, so every service is proxied.
 */
open class ServiceFactory {

    open fun <T> create(service: Class<T>, env: ServerMode, logger: Logger): T? = null

    companion object {
        private val DEFAULT = ServiceFactory()

        fun default(): ServiceFactory = DEFAULT
    }
}
