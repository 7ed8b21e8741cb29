/*
 * Wraps an OkHttp event listener factory so that each call's listener is a MetricsEventListener
 * around the delegate's listener. When a service container is given, the wrapper also feeds that
 * listener with the EventObserver and StatisticsConstants looked up in it.
 */
package com.heytap.okhttp.extension

import com.heytap.common.event.EventObserver
import com.heytap.nearx.core.container.ServiceContainer
import com.heytap.nearx.statistics.StatisticsConstants
import okhttp3.Call
import okhttp3.EventListener

class EventListenerFactoryWrapper private constructor(
        private val delegate: EventListener.Factory,
        private val context: ServiceContainer?
) : EventListener.Factory {

    companion object {

        @JvmStatic
        fun wrap(factory: EventListener.Factory, nearxContext: ServiceContainer?): EventListener.Factory {
            // Unwrapping an existing wrapper keeps wrapping one level deep, so applying wrap again
            // does not nest listeners.
            return if (factory is EventListenerFactoryWrapper) {
                EventListenerFactoryWrapper(factory.getDelegate(), nearxContext)
            } else {
                EventListenerFactoryWrapper(factory, nearxContext)
            }
        }
    }

    fun getDelegate(): EventListener.Factory {
        return delegate
    }

    override fun create(call: Call): EventListener {
        val cstm = context?.get(StatisticsConstants::class.java)
        return MetricsEventListener(delegate.create(call), context?.get(EventObserver::class.java), cstm)
    }
}
