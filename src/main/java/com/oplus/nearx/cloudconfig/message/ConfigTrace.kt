package com.oplus.nearx.cloudconfig.message

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The state of one config: its type, the version and path stored here, and who listens to it.
 */
class ConfigTrace(val configId: String) {
    /** 0 until a caller names it: 1 entities, 2 a file, 3 a directory of plugins. */
    var configType: Int = 0
    var version: Int = -1
    var path: String = ""
    private val observers = CopyOnWriteArrayList<(Int) -> Unit>()

    /** Setting the state tells every observer. */
    var state: Int = ConfigStates.INIT
        set(value) {
            field = value
            observers.forEach { it.invoke(value) }
        }

    fun traceType() = configType

    /** A config that never loaded or last failed asks for a refresh. */
    fun needsRefresh() = version < 0 || ConfigStates.isFailed(state)

    fun isCurrentState(state: Int) = state == ConfigStates.UPDATED && version >= 0

    fun register(observer: (Int) -> Unit) {
        if (!observers.contains(observer)) observers.add(observer)
    }

    fun unregister(observer: (Int) -> Unit) {
        observers.remove(observer)
    }

    fun describe(withPath: Boolean = false): String =
        "ConfigTrace{configId=$configId, type=$configType, version=$version, state=$state" +
                (if (withPath) ", path=$path" else "") + "}"
}
