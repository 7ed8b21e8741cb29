/*
 * Wraps an okhttp response body so reads go through a forwarding source that paces them with the
 * shared SpeedManager and may start a download speed sample. The throttled buffered source is
 * built on the first source() call and cached. Later calls share that one buffer instead of
 * wrapping the raw source again and losing bytes already buffered.
 */
package com.heytap.okhttp.extension.speed

import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer
import okio.Source
import com.heytap.common.util.LongUnboxer
import java.io.IOException
import okhttp3.ResponseBody

internal class ThrottledResponseBody(
    private val responseBody: ResponseBody,
    private val speedDetector: SpeedDetector,
    private val speedManager: SpeedManager
) : ResponseBody() {

    private var bufferedSource: BufferedSource? = null

    override fun contentType() = responseBody.contentType()

    override fun contentLength() = LongUnboxer.unbox(responseBody.contentLength())

    override fun source(): BufferedSource {
        return bufferedSource ?: throttleSource(responseBody.source()).buffer().also { bufferedSource = it }
    }

    private fun throttleSource(source: Source): Source {
        return object : ForwardingSource(source) {

            // 0: pending, 1: detecting, 2: decided.
            private var flag = 0

            // request a speed test when one is due, at most once per source.
            private fun startDownDetectIfDue() {
                if (isPending && speedDetector.isDownDetectDue()) {
                    synchronized(SpeedDetector::class.java) {
                        if (speedDetector.isDownDetectDue()) {
                            speedDetector.startDownDetect()
                            flag = 1
                        }
                    }
                }
            }

            // check the request state.
            private val isPending: Boolean
                get() = flag == 0

            @Throws(IOException::class)
            override fun read(sink: Buffer, byteCount: Long): Long {
                val endOfStream: Long
                if (!speedManager.isUpThrottled) {
                    endOfStream = super.read(sink, byteCount)
                } else {
                    speedManager.awaitUpDeadline()
                    startDownDetectIfDue()
                    // 此处限制每次最大的读取字节个数
                    endOfStream = super.read(sink, 8192L)
                    // The state steps as on the request side: only the first read can start a
                    // sample, and the state becomes decided once the detector's flag clears.
                    if (flag == 0 || flag == 1 && !speedDetector.isDownDetecting()) flag = 2
                    // A result of -1 marks end of stream and adds nothing to the deadline. Reads
                    // made during this source's own sample are also left unpaced.
                    if (endOfStream != -1L && flag != 1) {
                        speedManager.throttleUp(speedDetector.getDownSpeed(), endOfStream)
                    }
                }
                // End of stream is skipped so that -1 is never added to the download counter.
                if (endOfStream != -1L) {
                    if (speedDetector.hasCallback) {
                        speedDetector.addDownFlow(endOfStream)
                    }
                }
                return endOfStream
            }

        }
    }

    companion object
}
