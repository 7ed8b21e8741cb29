package com.heytap.okhttp.extension.speed

internal class SpeedState private constructor(
    /**
     * be be used to manage in/out deadline, up/down speed threshold.
     */
    val speedManager: SpeedManager,

    /**
     * be used to detect the speed of the upstream / downstream.
     */
    val speedDetector: SpeedDetector) {

    companion object {

        val default : SpeedState
            get() = DefaultHolder.default

        private object DefaultHolder {
            private val defaultManager = SpeedManager()
            /**
             * No callback, scale 1 and no policy, so samples use 150 ms and detection is due every
             * 30 s.
             */
            private val defaultDetector = SpeedDetector(null, 1, defaultManager, null)
            private val defaultState = SpeedState(defaultManager, defaultDetector)
            val default: SpeedState
                get() = defaultState
        }
    }
}
