// Stand-in for the common SDK's speed callback.
package com.heytap.common.listener

interface SpeedListener {
    fun onUpSpeed(speed: Double, ratio: Double)
    fun onDownSpeed(speed: Double, ratio: Double)
}
