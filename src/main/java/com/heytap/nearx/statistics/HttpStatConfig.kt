package com.heytap.nearx.statistics

/**
 * 1.[enable]开关控制
 * 2.统计的回调[statisticCaller]
 * 3.数据采样比[sampleRatio]
 */
data class HttpStatConfig @JvmOverloads constructor(
    val enable: Boolean = true,
    val statisticCaller: StatisticCaller? = null,
    val sampleRatio: Int = 1)
