package com.oplus.nearx.cloudconfig

import com.nearx.env.TestEnv

/**
 * The config servers an instance talks to: the release ones of its region, or the test ones.
 */
enum class ServerMode(val isDebug: Boolean) {
    RELEASE(false), TEST(true), DEV(true);

    /** The debug servers' address; release instances take their region's instead. */
    val configUrl: String
        get() = when (this) {
            DEV, TEST -> TestEnv.cloudConfigUrl()
            else -> ""
        }
}
