/*
 * Receives an error raised for a given package name.
 */
package com.oplus.nearx.cloudconfig.api

interface ErrorHandler {
    fun onError(packageName: String, error: Throwable)
}
