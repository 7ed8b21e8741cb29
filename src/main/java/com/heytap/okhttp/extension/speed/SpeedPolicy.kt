package com.heytap.okhttp.extension.speed

/**
 * control speed detect scale and down/up in/out threshold.
 * you can implement this interface to control your own policy.
 */
interface SpeedPolicy {

    /**
     * detect upstream / downstream speed at every sample interval.
     *
     * @return the sample interval in milliseconds, must be greater than zero, default is 150L if not set.
     */
    fun getSampleInterval(): Long

    /**
     * You should calculate the detect interval while the downSpeed change, the further, the longer.
     *
     * @param downSpeed the current download speed.
     * @return the download detect threshold, Unit(Nanoseconds), must be greater than zero.
     */
    fun getDownThreshold(downSpeed: Long): Long

    /**
     * You should calculate the detect interval while the upSpeed change, the further, the longer
     *
     * @param upSpeed the current upload speed.
     * @return the upload detect threshold, Unit(Nanoseconds).
     */
    fun getUpThreshold(upSpeed: Long): Long
}
