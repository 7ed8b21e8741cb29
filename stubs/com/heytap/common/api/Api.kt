// Stand-in for the common SDK's service interfaces (DNS, failure marking, logging, white list).
package com.heytap.common.api

interface DnsListener {
    fun notifyIpsUpdated(host: String, ips: List<String>)
    fun notifyHostsUpdated(hosts: List<String>)
}

interface DnsService {
    fun clearWhiteListHost(host: String)
    fun onConnectResult(host: String, port: Int?, connIp: String, success: Boolean, errorMsg: String)
    fun getDnsSource(host: String): Int
    fun reportAllNetResult(url: String, ip: String, type: Int, isAllnetCache: Boolean, isSuccess: Boolean, error: String)
}

interface FailureMarker {
    fun isEnabled(): Boolean
}

interface FailureReporter {
    fun reportResult(host: String, port: Int, ip: String, success: Boolean, message: String)
    fun getMaxRetryCount(host: String): Int
    fun handleRetryCode(host: String)
}

interface LoggerService {
    fun info(tag: String, msg: String)
    fun warn(tag: String, msg: String)
}

interface WhiteListService {
    fun contains(host: String): Boolean
}
