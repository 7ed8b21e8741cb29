package okhttp3.internal.http3

import java.io.IOException

/**
 * IOException raised for QUIC failures in the HTTP/3 connection and stream code.
 */
open class QuicIOException : IOException {
    constructor(msg: String) : super(msg)
    constructor(e: Throwable?) : super(e)
}
