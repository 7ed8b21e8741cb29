package com.oplus.nearx.cloudconfig.annotation

/**
 * Names the config a service interface reads: its code on the server and its type (1 entities,
 * 2 a file, 3 a directory of plugins).
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Config(val configCode: String, val type: Int = 1)
