// Stand-in for the common SDK's extension hooks: header hooks, request handler, DNS hook, registrars.
package com.heytap.common.iinterface

import com.heytap.nearx.core.container.ServiceContainer
import com.heytap.nearx.net.NearxRequest
import com.heytap.nearx.net.NearxResponse
import java.io.IOException

interface ErrorReporter {
    fun log(msg: String, throwable: Throwable)
}

interface EventSink

interface NetworkInfoService

interface ResourceService

interface RequestHandler {
    @Throws(IOException::class)
    fun handle(request: NearxRequest): NearxResponse
}

/** Gives headers to add to a request for the given URL; an empty value removes the header. */
fun interface RequestHeaderSource {
    fun headersFor(url: String): Map<String, String>
}

/** Reads response headers of a call to the given URL. */
fun interface HeaderListener {
    fun onConfigHeader(url: String, headerGet: (String) -> String?)
}

/** Answers a host lookup before the system DNS; null or empty passes the lookup on. */
interface DnsInterceptor<T> {
    fun lookup(host: String, port: Int, secure: Boolean, url: String): List<T>?
}

object UserAgentRegistrar {
    class UserAgent(val value: String)

    fun set(container: ServiceContainer, userAgent: String) {
        container.register(UserAgent::class.java, UserAgent(userAgent))
    }
}

object ExtraRegistrar {
    class Extra(val values: Map<String, String>)

    fun register(container: ServiceContainer, extra: Map<String, String>) {
        container.register(Extra::class.java, Extra(extra))
    }
}
