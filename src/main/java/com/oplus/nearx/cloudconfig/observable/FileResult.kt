/*
 * Delivers values of type T to callbacks: each subscriber is first handed whatever the FileSource
 * already has, then gets every value passed to emit and every error passed to onError. The
 * scheduler set by observeOn is captured when subscribe runs, so it holds only for later
 * subscribers; without one, delivery runs on the calling thread. dispose drops all subscribers
 * before running the dispose hook.
 */
package com.oplus.nearx.cloudconfig.observable

import java.util.concurrent.CopyOnWriteArrayList

/**
 * A small observable: each subscriber gets what the source already holds, then every emitted
 * value, on the scheduler set by observeOn (else on the emitting thread).
 */
class FileResult<T> private constructor(
    private val source: FileSource<T>,
    private val onDispose: () -> Unit
) {
    private class Subscriber<T>(val onNext: (T) -> Unit, val onError: ((Throwable) -> Unit)?, val scheduler: Scheduler?)

    /**
     * A copy-on-write list lets emit iterate while another thread subscribes or disposes.
     */
    private val subscribers = CopyOnWriteArrayList<Subscriber<T>>()
    @Volatile
    private var scheduler: Scheduler? = null

    fun observeOn(scheduler: Scheduler): FileResult<T> {
        this.scheduler = scheduler
        return this
    }

    fun subscribe(onError: ((Throwable) -> Unit)? = null, onNext: (T) -> Unit): FileResult<T> {
        val subscriber = Subscriber(onNext, onError, scheduler)
        subscribers.add(subscriber)
        source.subscribe { deliver(subscriber, it) }
        return this
    }

    fun subscribe(onNext: (T) -> Unit): FileResult<T> = subscribe(null, onNext)

    fun emit(value: T) {
        subscribers.forEach { deliver(it, value) }
    }

    fun onError(e: Throwable) {
        subscribers.forEach { s ->
            val task = Runnable { s.onError?.invoke(e) }
            s.scheduler?.schedule(task) ?: task.run()
        }
    }

    fun dispose() {
        subscribers.clear()
        onDispose()
    }

    private fun deliver(subscriber: Subscriber<T>, value: T) {
        val task = Runnable {
            try {
                subscriber.onNext(value)
            } catch (e: Exception) {
                // Without an error callback the exception is rethrown, on the scheduler's thread
                // when one is set.
                subscriber.onError?.invoke(e) ?: throw e
            }
        }
        subscriber.scheduler?.schedule(task) ?: task.run()
    }

    companion object {
        fun <T> create(source: FileSource<T>, onDispose: () -> Unit = {}): FileResult<T> = FileResult(source, onDispose)
    }
}
