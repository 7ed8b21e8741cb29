/*
 * Reads the "versionCommit" string from the app's manifest meta-data.
 */
package com.oplus.findphone.client.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

object MetaDataUtils {

    /**
     * JvmStatic lets Java code call MetaDataUtils.getAppHash directly.
     */
    @JvmStatic
    fun getAppHash(context: Context): String? {
        val mInfo: ApplicationInfo?
        var environment: String? = null
        try {
            val pm = context.packageManager
            // A lookup failure is caught and logged. A missing meta-data bundle or key also gives
            // null.
            mInfo = pm.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = mInfo?.metaData
            environment = bundle?.getString("versionCommit")
        } catch (e: Exception) {
            LogUtils.logError("MetaDataUtils", "getAppHash happen an e = $e")
        }
        return environment
    }
}
