package com.oplus.nearx.cloudconfig.observable

/**
 * An observer of a config's state that reports its errors to its observable.
 */
interface StateObserver {
    fun onError(e: Throwable)
}
