package com.heytap.okhttp.extension

import com.heytap.nearx.core.context.NearxContext
import com.heytap.nearx.statistics.StatisticsConstants
import okhttp3.Call
import okhttp3.EventListener

class EventListenerFactoryWrapper private constructor(
        private val delegate: EventListener.Factory,
        private val context: NearxContext?
) : EventListener.Factory {

    companion object {

        @JvmStatic
        fun wrap(factory: EventListener.Factory, nearxContext: NearxContext?): EventListener.Factory {
            // Unwrapping keeps wrappers from nesting, so each call gets one MetricsEventListener
            // around the base factory's listener. The new context replaces the old one.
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
        val cstm = context?.getComponent(StatisticsConstants::class.java)
        return MetricsEventListener(delegate.create(call), context?.getListenerConfig(), cstm)
    }
}
