// Stand-in for the http SDK's network detector (plain: probes nothing).
package com.heytap.nearx.http.detector

import android.content.Context

interface DetectListener {
    fun onDetected(host: String, result: String)
}

class NetworkDetectorManager(val context: Context?, val productId: String)
