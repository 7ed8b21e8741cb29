package com.heytap.httpdns.env

enum class ApiEnv { RELEASE, TEST, DEV }

object ApiEnvUtils {
    /** Every environment but RELEASE talks to test servers. */
    @JvmStatic
    fun isTest(env: ApiEnv): Boolean = env != ApiEnv.RELEASE
}

/** The environment and HTTP-DNS server the SDK runs against. */
data class DnsEnvironment(val apiEnv: ApiEnv, val serverHost: String)
