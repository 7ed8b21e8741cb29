// Stand-in for the core SDK's device statistics collector (plain: collects nothing).
package com.heytap.nearx.core.stat

import android.content.Context

object StatisticsCollector {
    @Volatile
    var collected: String? = null
        private set

    fun collect(context: Context?, instance: String) {
        collected = instance
    }
}
