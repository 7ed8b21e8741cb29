/*
 * Callback receiving a statistics event's type, tag, name and data map.
 */
package com.heytap.nearx.statistics

import android.content.Context

interface StatisticCaller {

    /**
     * 上报接口
     */
    fun report(context: Context, type: Int, tag: String, eventName: String, map: Map<String, String>)

}
