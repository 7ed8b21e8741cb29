// Stand-in for the common SDK's call event observer.
package com.heytap.common.event

import com.heytap.common.EventType

interface TagSource {
    fun <T> tag(type: Class<out T>): T?
}

interface EventObserver {
    fun eventListener(event: EventType, tags: TagSource, vararg args: Any)
}
