/*
 * Carries one HTTP/3 request and response over a shared quiche Connection through a Handler. The
 * constructor converts the headers into an ordered map and sends them at once. If there is no
 * request body, those headers finish the stream. The request body goes through framingSink, which
 * copies okio data into a 10000-byte direct ByteBuffer and sends it one chunk at a time.
 * takeHeaders waits for the response headers, and source pulls the body into a second direct
 * buffer, then stages it in an okio Buffer. close(errorCode) records a code that makes later
 * writes and reads throw QuicIOException, and the sink and source share one StreamTimeout.
 */
package okhttp3.internal.http3

import com.heytap.common.HttpLogger
import com.heytap.nearx.net.quiche.Connection
import com.heytap.nearx.net.quiche.Handler
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import okhttp3.internal.Util
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Header
import okio.AsyncTimeout
import okio.Buffer
import okio.Sink
import okio.Source
import okio.Timeout

class Http3Stream(connection: Connection, headers: List<Header>, private val outFinished: Boolean, private val logger: HttpLogger, private val readTimeout: Long, private val writeTimeout: Long) {
    val source: Source = FramingSource()
    val framingSink: Sink = FramingSink()
    private val timeout: StreamTimeout
    private val handler: Handler
    /**
     * Set only by close(errorCode); once it is non-null, write and read throw an exception
     * carrying its httpCode.
     */
    private var errorCode: ErrorCode? = null

    init {
        timeout = StreamTimeout()
        val headerMap = LinkedHashMap<String, String>()
        for (header in headers) {
            // Names are decoded as ASCII and values as UTF-8; if a name repeats, only its last
            // value stays in the map.
            headerMap[header.name.string(StandardCharsets.US_ASCII)] = header.value.string(Util.UTF_8)
        }
        handler = Handler(connection)
        // When outFinished is true, these headers end the stream and every sink method returns
        // without sending.
        handler.sendHeaders(headerMap, this.outFinished, this.writeTimeout)
    }

    /**
     * Synchronized on the stream, so concurrent callers are serialized; any IOException from
     * receiveHeaders is rethrown as QuicIOException.
     */
    @Synchronized
    @Throws(QuicIOException::class)
    fun takeHeaders(): Map<String, String>? {
        try {
            logger.log("TapHttp", "[Http3Stream][takeHeaders]enter")
            return handler.receiveHeaders(readTimeout)
        } catch (e: IOException) {
            logger.log("TapHttp", "Http3 take headers failed: $e")
            throw QuicIOException(e)
        }
    }

    /**
     * Sends nothing to the peer; it only records the code so that later sink writes and source
     * reads fail.
     */
    fun close(errorCode: ErrorCode) {
        logger.log("TapHttp", "[Http3Stream][close]$errorCode")
        this.errorCode = errorCode
    }

    private inner class FramingSink : Sink {
        private val writeBuffer: ByteBuffer
        private var closed = false

        @Throws(IOException::class)
        override fun write(buffer: Buffer, count: Long) {
            // On a stream already finished by its headers, body writes are silently dropped.
            if (outFinished) return
            if (closed) throw QuicIOException("stream closed")
            if (errorCode != null) {
                throw QuicIOException("error code: " + errorCode!!.httpCode)
            }
            var remainingSourceBytes = count
            // Sends in chunks of at most the buffer capacity: with 25000 bytes buffered and count
            // 25000, buffer.read copies 10000, 10000, then 5000 bytes, and emit sends each chunk.
            while (remainingSourceBytes > 0) {
                writeBuffer.clear()
                val copied = buffer.read(writeBuffer)
                writeBuffer.flip()
                writeBuffer.rewind()
                // An empty source buffer ends the loop instead of spinning.
                if (copied <= 0) {
                    break
                }
                emit()
                remainingSourceBytes -= copied.toLong()
            }
        }

        @Throws(IOException::class)
        override fun flush() {
            if (outFinished) return
            emit()
        }

        @Throws(IOException::class)
        override fun close() {
            // A second close, or a close on a header-finished stream, sends nothing.
            if (outFinished || closed) return
            try {
                closed = true
                writeBuffer.rewind()
                writeBuffer.flip()
                // Empty body frame that finishes the stream
                handler.sendBody(writeBuffer, true, writeTimeout)
            } catch (e: IOException) {
                logger.log("TapHttp", "Http3 send body failed: $e")
                throw QuicIOException(e)
            }
        }

        override fun timeout(): Timeout {
            return timeout
        }

        @Throws(IOException::class)
        private fun emit() {
            logger.log("TapHttp", "[FramingSink][emit]")
            if (closed) throw QuicIOException("stream closed")
            try {
                handler.sendBody(writeBuffer, false, writeTimeout)
                writeBuffer.rewind()
                // Leave the buffer empty after sending
                writeBuffer.flip()
            } catch (e: IOException) {
                logger.log("TapHttp", "Http3 send body failed: $e")
                throw QuicIOException(e)
            }
        }

        init {
            // The capacity of 10000 bytes is the largest chunk a single sendBody call sends.
            writeBuffer = ByteBuffer.allocateDirect(10000)
            // rewind followed by flip sets the limit to 0, so the buffer starts with nothing to
            // send.
            writeBuffer.rewind().flip()
        }
    }

    /**
     * Overrides only the exception type so that timeouts surface as QuicIOException; timedOut
     * takes no action when the deadline passes.
     */
    private inner class StreamTimeout : AsyncTimeout() {
        override fun newTimeoutException(cause: IOException?): IOException {
            return QuicIOException(cause)
        }

        override fun timedOut() {
        }
    }

    private inner class FramingSource : Source {
        private val receiveBuffer: ByteBuffer
        /**
         * Holds received bytes the caller has not taken yet, so a small read leaves the rest of a
         * chunk for the next read.
         */
        private val pendingBuffer = Buffer()
        private var closed = false
        private var finished = false

        @Throws(QuicIOException::class)
        override fun read(sink: Buffer, byteCount: Long): Long {
            try {
                if (closed) {
                    throw QuicIOException("stream closed")
                }
                if (errorCode != null) {
                    throw QuicIOException("error code: " + errorCode!!.httpCode)
                }

                // After the end of stream, every read returns -1 without calling the handler.
                if (finished) {
                    return -1
                }

                // Blocks until some bytes are available or the stream ends.
                while (byteCount > 0L && pendingBuffer.size == 0L) {
                    receiveBuffer.clear()
                    val readByteCount = handler.receiveBody(receiveBuffer, readTimeout)
                    // -1 marks the end of stream: the handler is closed and the loop exits. With
                    // nothing staged, this call returns 0 and the next one returns -1.
                    if (readByteCount == -1L) {
                        handler.close()
                        finished = true
                        break
                    }
                    // Setting the limit and then rewinding exposes exactly the received bytes; for
                    // 4096 bytes, the limit is 4096 and the position 0 before the copy.
                    receiveBuffer.limit(readByteCount.toInt())
                    receiveBuffer.rewind()
                    pendingBuffer.write(receiveBuffer)

                }

                // Returns at most byteCount: with byteCount 100 and 4096 bytes staged, 100 bytes
                // move and 3996 stay. A byteCount of 0 skips the loop and returns 0.
                val totalRead = minOf(byteCount, pendingBuffer.size)
                sink.write(pendingBuffer, totalRead)
                return totalRead
            } catch (e: IOException) {
                logger.log("TapHttp", "Http3 read data failed: $e")
                throw QuicIOException(e)
            }
        }

        override fun timeout(): Timeout {
            return timeout
        }

        override fun close() {
            closed = true
            // Only the read side of an unfinished stream is shut down, because read() already
            // closed the handler at the end of stream.
            if (!finished) {
                handler.shutdown(Handler.StreamDirection.READ)
            }
        }

        init {
            receiveBuffer = ByteBuffer.allocateDirect(10000)
        }
    }
}
