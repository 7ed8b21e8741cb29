// Stand-in for the event SDK's reporter interface.
package com.heytap.event

interface EventReporter {
    fun report(eventId: String, values: Map<String, String>)
}
