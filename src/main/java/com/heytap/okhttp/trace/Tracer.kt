package com.heytap.okhttp.trace

import com.heytap.common.HttpLogger
import com.heytap.nearx.cloudconfig.CloudConfig
import com.heytap.trace.TraceSource

/**
 * Trace settings of one product: sampling is on once bound to that product's cloud config.
 */
class Tracer(private val logger: HttpLogger) : TraceSource {

    @Volatile
    private var cloudConfig: CloudConfig? = null

    fun bind(cloudConfig: CloudConfig) {
        this.cloudConfig = cloudConfig
        logger.d("Tracer", "bound to cloud config of ${cloudConfig.productId}")
    }

    override fun sampleRatio(): Int = if (cloudConfig == null) 0 else 1
}

/** Service key of the trace settings in the cloud config. */
class TraceServiceKey
