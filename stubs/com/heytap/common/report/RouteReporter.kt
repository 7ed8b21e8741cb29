// Stand-in for the common SDK's route result callback.
package com.heytap.common.report

interface RouteReporter {
    fun onRouteResult(host: String, ip: String, dnsType: Int, state: Int, message: String, timeCost: Long)
}
