package com.heytap.okhttp.extension.support

import android.content.Context
import com.heytap.nearx.cloudconfig.CloudConfig
import com.heytap.nearx.http.detector.NetworkDetectorManager
import java.util.concurrent.ConcurrentHashMap

/**
 * One network detector per product id, bound to that product's cloud config.
 */
object NetworkDetectorRegistry {

    private val detectors = ConcurrentHashMap<String, NetworkDetectorManager>()

    fun createDetector(context: Context?, productId: String, cloudConfig: CloudConfig): NetworkDetectorManager {
        return detectors.getOrPut(productId) { NetworkDetectorManager(context, productId) }
    }
}
