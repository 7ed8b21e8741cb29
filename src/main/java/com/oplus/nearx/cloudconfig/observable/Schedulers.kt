package com.oplus.nearx.cloudconfig.observable

import android.os.Handler
import android.os.Looper
import com.oplus.nearx.cloudconfig.executor.GlobalExecutor

object Schedulers {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** Delivers on the main thread. */
    fun main(): Scheduler = Scheduler { mainHandler.post(it) }

    /** Delivers on the instance's background threads. */
    fun io(): Scheduler = Scheduler { GlobalExecutor.execute(it) }
}
