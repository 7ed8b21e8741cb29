package com.oplus.nearx.cloudconfig.observable

/**
 * Where an observable delivers its values.
 */
fun interface Scheduler {
    fun schedule(task: Runnable)
}
