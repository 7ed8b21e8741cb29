/*
 * Exposes the unknown network type label through a read-only property.
 */
package com.oplus.nearx.cloudconfig.api

private val UNKNOWN = "UNKNOWN"

private const val WIFI = "WIFI"

val unknown: String
    get() = UNKNOWN
