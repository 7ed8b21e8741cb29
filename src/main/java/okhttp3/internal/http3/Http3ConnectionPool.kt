package okhttp3.internal.http3

import okhttp3.internal.connection.RouteDatabase

/**
 * The pool of QUIC connections; its route database remembers routes that failed.
 */
class Http3ConnectionPool {
    @JvmField
    val routeDatabase = RouteDatabase()
}
