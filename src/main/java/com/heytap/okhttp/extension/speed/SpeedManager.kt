/*
 * Paces throttled transfers with one nanosecond deadline per direction, which each transfer pushes
 * forward by the time its bytes would take at the allowed rate. Callers that push the deadline
 * then sleep until it is less than a second ahead. The await methods sleep on the deadline without
 * moving it. The allowed rate is the fixed limit when one is set; otherwise it is the measured
 * speed, raised to the floor and scaled by the ratio.
 */
package com.heytap.okhttp.extension.speed

import android.os.SystemClock
import java.util.concurrent.TimeUnit

/**
 * be be used to manage in/out deadline, up/down speed threshold.
 */
internal class SpeedManager(
    @Volatile
    var downRatio: Double = 1.0,
    @Volatile
    var upRatio: Double = 1.0,
    @Volatile
    private var downLimit: Long = 0, // unit = 1 Bytes/s
    @Volatile
    private var upLimit: Long = 0, // unit = 1 Bytes/s
    @Volatile
    private var downFloor: Long = 0x400,  // The lowest value of download
    @Volatile
    private var upFloor: Long = 0x400,  // The lowest value of upload
) {

    @Volatile
    private var upDeadline = 0L
    @Volatile
    private var downDeadline = 0L

    /**
     * Double.MIN_VALUE is the smallest positive double, so this is true for any ratio below 1.0 or
     * any positive limit.
     */
    val isUpThrottled: Boolean
        get() = 1 - upRatio > Double.MIN_VALUE || upLimit > 0

    val isDownThrottled: Boolean
        get() = 1 - downRatio > Double.MIN_VALUE || downLimit > 0

    fun throttleUp(upSpeed: Long, byteCount: Long) {
        // Example: no limit, a measured 0 B/s raised to the 1024 floor, ratio 0.5 and 8192 bytes
        // give 8192*1e9/512 = 16e9 ns, a 16-second step.
        val speed = if (upLimit > 0) upLimit else upSpeed.coerceAtLeast(upFloor)
        val deadline = ((byteCount * TimeUnit.SECONDS.toNanos(1) / (speed * if (upLimit > 0) 1.0 else upRatio))).toLong()
        synchronized(this) {
            // Under the lock the sum equals max(old deadline + step, now), so an idle gap cannot
            // bank credit for a later burst, and concurrent callers extend one shared deadline.
            upDeadline += deadline.coerceAtLeast(System.nanoTime() - upDeadline)
        }
        var time = upDeadline
        var now = System.nanoTime()
        // Lag under one second is allowed. The deadline is read again after each sleep because
        // other threads may have moved it.
        while (time - now >= TimeUnit.SECONDS.toNanos(1)) {
            try {
                SystemClock.sleep(TimeUnit.NANOSECONDS.toMillis(time - now))
            } catch (e: IllegalArgumentException) {
                // can be safely ignored.
                break
            }
            time = upDeadline
            now = System.nanoTime()
        }
    }

    fun throttleDown(downSpeed: Long, byteCount: Long) {
        val speed = if (downLimit > 0) downLimit else downSpeed.coerceAtLeast(downFloor)
        val deadline = ((byteCount * TimeUnit.SECONDS.toNanos(1) / (speed * if (downLimit > 0) 1.0 else downRatio))).toLong()
        synchronized(this) {
            downDeadline += deadline.coerceAtLeast(System.nanoTime() - downDeadline)
        }
        var time = downDeadline
        var now = System.nanoTime()
        while (time - now >= TimeUnit.SECONDS.toNanos(1)) {
            try {
                SystemClock.sleep(TimeUnit.NANOSECONDS.toMillis(time - now))
            } catch (e: IllegalArgumentException) {
                // can be safely ignored.
                break
            }
            time = downDeadline
            now = System.nanoTime()
        }
    }

    /**
     * Blocks without adding a step, so a caller first waits out the delay left by earlier
     * transfers.
     */
    fun awaitUpDeadline() {
        var time = upDeadline
        var now = System.nanoTime()
        while (time - now >= TimeUnit.SECONDS.toNanos(1)) {
            try {
                SystemClock.sleep(TimeUnit.NANOSECONDS.toMillis(time - now))
            } catch (e: IllegalArgumentException) {
                // can be safely ignored.
                break
            }
            time = upDeadline
            now = System.nanoTime()
        }
    }

    fun awaitDownDeadline() {
        var time = downDeadline
        var now = System.nanoTime()
        while (time - now >= TimeUnit.SECONDS.toNanos(1)) {
            try {
                SystemClock.sleep(TimeUnit.NANOSECONDS.toMillis(time - now))
            } catch (e: IllegalArgumentException) {
                // can be safely ignored.
                break
            }
            time = downDeadline
            now = System.nanoTime()
        }
    }

    companion object
}
