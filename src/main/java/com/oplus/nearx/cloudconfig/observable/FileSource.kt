package com.oplus.nearx.cloudconfig.observable

/**
 * Called for each new subscriber, to hand it the value that is already there, if any.
 */
interface FileSource<T> {
    fun subscribe(subscriber: (T) -> Unit)
}
