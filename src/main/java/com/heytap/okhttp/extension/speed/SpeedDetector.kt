/*
 * Measures this app's upload and download speed by sampling the process's traffic counters across
 * a short sleep on a two-thread pool, and stores the latest positive result with its time.
 * Throttled bodies ask whether a sample is due, start one, and read the speed back once the
 * detecting flag clears. An atomic flag per direction keeps at most one sample in flight. Byte
 * counts added through addUpFlow/addDownFlow build up in atomic counters that the callback
 * runnable drains into the listener.
 */
package com.heytap.okhttp.extension.speed

import android.net.TrafficStats
import android.os.Process
import android.os.SystemClock
import com.heytap.common.listener.SpeedListener
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * be used to detect the speed of the upstream / downstream.
 *
 */
internal class SpeedDetector constructor(
        @Volatile private var callback: SpeedListener?,
        private val scale: Long,
        private val manager: SpeedManager,
        @Volatile private var speedPolicy: SpeedPolicy?) {

    /**
     * the time of the last detect and the detected up / down speed.
     */
    @Volatile
    private var lastUpTime = 0L
    @Volatile
    private var lastDownTime = 0L
    @Volatile
    private var upSpeed = 0L
    @Volatile
    private var downSpeed = 0L

    private val downFlow by lazy { AtomicLong(0) }
    private val upFlow by lazy { AtomicLong(0) }
    private val downSpeedDetecting by lazy { AtomicBoolean(false) }
    private val upSpeedDetecting by lazy { AtomicBoolean(false) }
    private val executor by lazy { Executors.newFixedThreadPool(2) }
    private val callbackExecutor by lazy { Executors.newScheduledThreadPool(2) }
    /**
     * Each run swaps both counters back to zero, so the listener gets only the bytes counted since
     * the previous run, divided by scale.
     */
    private val task by lazy {
        Runnable {
            // flow per scale, multiplied by 1000 / 1024.
            callback?.onUpSpeed(upFlow.getAndSet(0) * 1.0 / scale * 0.9765625, manager.downRatio)
            callback?.onDownSpeed(downFlow.getAndSet(0) * 1.0 / scale * 0.9765625, manager.upRatio)
        }
    }

    private val downFlowTask by lazy {
        Runnable {
            // The sample length in milliseconds is the policy's interval when it is positive,
            // otherwise 150 ms. Received bytes across the sleep are scaled to bytes per second:
            // 30000 bytes over 150 ms gives 30000*1000/150 = 200000.
            val scale = speedPolicy?.let { it.getSampleInterval().takeIf{ interval -> interval > 0 } } ?:  0x96L
            val before = TrafficStats.getUidRxBytes(Process.myUid())
            SystemClock.sleep(scale)
            val speed = ((TrafficStats.getUidRxBytes(Process.myUid()) - before) * 1000) / (scale)
            // An idle sample gives zero and is dropped, so the previous speed and time stay, and
            // the next check still finds a sample due.
            if (speed > 0) {
                lastDownTime = System.nanoTime()
                downSpeed = speed
            }
            // The flag is cleared last, so startDownDetect refuses a second sample until this one
            // has stored its result.
            downSpeedDetecting.compareAndSet(true, false)
        }
    }
    private val upFlowTask by lazy {
        Runnable {
            val scale = speedPolicy?.let { it.getSampleInterval().takeIf{ interval -> interval > 0 } } ?:  0x96L
            val before = TrafficStats.getUidTxBytes(Process.myUid())
            SystemClock.sleep(scale)
            val speed = ((TrafficStats.getUidTxBytes(Process.myUid()) - before) * 1000) / (scale)
            // As with download, only a positive upload speed updates the stored value and its
            // time.
            if (speed > 0) {
                lastUpTime = System.nanoTime()
                upSpeed = speed
            }
            upSpeedDetecting.compareAndSet(true, false)
        }
    }

    val hasCallback: Boolean
        get() = callback != null


    private val throttleNanos: Long
        get() = TimeUnit.SECONDS.toNanos(30)

    fun addDownFlow(flow: Long) {
        downFlow.getAndAdd(flow)
    }

    fun addUpFlow(flow: Long) {
        upFlow.getAndAdd(flow)
    }

    /**
     * A sample is due once the time since the last positive sample passes the policy's threshold
     * for the current speed, or 30 seconds when there is no policy.
     */
    fun isDownDetectDue(): Boolean {
        val diff = System.nanoTime() - lastDownTime
        return diff > (speedPolicy?.let { it.getDownThreshold(downSpeed) } ?: throttleNanos)
    }

    fun isUpDetectDue(): Boolean {
        val diff = System.nanoTime() - lastUpTime
        return diff > (speedPolicy?.let { it.getUpThreshold(upSpeed) } ?: throttleNanos)
    }

    fun isDownDetecting(): Boolean {
        return downSpeedDetecting.get()
    }

    fun isUpDetecting(): Boolean {
        return upSpeedDetecting.get()
    }

    fun getDownSpeed(): Long {
        return downSpeed
    }

    fun getUpSpeed(): Long {
        return upSpeed
    }

    /**
     * Only the caller that flips the flag from false submits a task; concurrent callers return
     * without queuing a duplicate.
     */
    fun startDownDetect() {
        if (downSpeedDetecting.compareAndSet(false, true)) {
            executor.execute(downFlowTask)
        }
    }

    fun startUpDetect() {
        if (upSpeedDetecting.compareAndSet(false, true)) {
            executor.execute(upFlowTask)
        }
    }

    companion object{
    }
}
