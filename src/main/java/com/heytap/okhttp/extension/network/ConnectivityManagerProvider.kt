/*
 * Looks up the system ConnectivityManager, returning null when the context is null or the service
 * has another type.
 */
package com.heytap.okhttp.extension.network

import android.content.Context
import android.net.ConnectivityManager

class ConnectivityManagerProvider {
    companion object {
        fun connectivityManager(context: Context?): ConnectivityManager? {
            return context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        }
    }
}
