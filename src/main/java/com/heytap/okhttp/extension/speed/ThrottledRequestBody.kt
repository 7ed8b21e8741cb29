/*
 * Wraps an okhttp request body so each write goes through a forwarding sink that paces it with the
 * shared SpeedManager and may start an upload speed sample. writeTo flushes the buffered
 * throttling sink so the last buffered bytes reach the real sink.
 */
package com.heytap.okhttp.extension.speed

import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer
import okio.Sink
import java.io.IOException
import okhttp3.RequestBody

internal class ThrottledRequestBody(
    private val requestBody: RequestBody,
    private val speedDetector: SpeedDetector,
    private val speedManager: SpeedManager
) : RequestBody() {

    override fun contentType() = requestBody.contentType()

    @Throws(IOException::class)
    override fun contentLength() = requestBody.contentLength()

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        val bufferedSink = throttleSink(sink).buffer()
        requestBody.writeTo(bufferedSink)
        bufferedSink.flush()
    }

    private fun throttleSink(sink: Sink): Sink {
        return object : ForwardingSink(sink) {

            // 0: pending, 1: detecting, 2: decided.
            private var flag = 0

            // request a speed test when one is due, at most once per sink.
            private fun startUpDetectIfDue() {
                // The due test runs again under a class-wide lock so the test and the flag change
                // happen together; the detector's own flag still blocks duplicate samples.
                if (isPending && speedDetector.isUpDetectDue()) {
                    synchronized(SpeedDetector::class.java) {
                        if (speedDetector.isUpDetectDue()) {
                            speedDetector.startUpDetect()
                            flag = 1
                        }
                    }
                }
            }

            // check the request state.
            private val isPending: Boolean
                get() = flag == 0

            @Throws(IOException::class)
            override fun write(source: Buffer, byteCount: Long) {
                if (!speedManager.isDownThrottled) {
                    super.write(source, byteCount)
                } else {
                    // wait for the pending deadline.
                    speedManager.awaitDownDeadline()
                    startUpDetectIfDue()
                    super.write(source, byteCount)
                    // After the first write the state leaves pending: it goes straight to decided
                    // if no sample started, or from detecting to decided once the sample ends, so
                    // only the first write can start a sample.
                    if (flag == 0 || flag == 1 && !speedDetector.isUpDetecting()) flag = 2
                    // Writes made while this sink's sample runs add nothing to the deadline, so
                    // they pass unpaced.
                    if (flag != 1) {
                        speedManager.throttleDown(speedDetector.getUpSpeed(), byteCount)
                    }
                }
                // Counted only when a listener exists, and counted for throttled and unthrottled
                // writes alike.
                if (speedDetector.hasCallback) {
                    speedDetector.addUpFlow(byteCount)
                }
            }

        }
    }

    companion object
}
