package com.oplus.nearx.cloudconfig

import java.util.concurrent.ConcurrentHashMap

/**
 * The services of one instance, one implementation per interface; a later register replaces it.
 */
class ServiceManager {
    private val services = ConcurrentHashMap<Class<*>, Any>()

    fun <T> register(clazz: Class<T>, o: T) {
        if (o != null) services[clazz] = o
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> get(clazz: Class<T>): T? = services[clazz] as T?
}
