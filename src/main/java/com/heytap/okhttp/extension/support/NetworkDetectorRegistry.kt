package com.heytap.okhttp.extension.support

import android.content.Context
import com.heytap.nearx.cloudconfig.CloudConfig
import com.heytap.nearx.http.detector.NetworkDetectorManager
import java.util.concurrent.ConcurrentHashMap

/**
 * One network detector per product id. The cloud config is for the http SDK's detector; the
 * stand-in detector here takes none.
 */
object NetworkDetectorRegistry {

    private val detectors = ConcurrentHashMap<String, NetworkDetectorManager>()

    fun createDetector(context: Context?, productId: String, cloudConfig: CloudConfig): NetworkDetectorManager {
        return detectors.getOrPut(productId) { NetworkDetectorManager(context, productId) }
    }
}
