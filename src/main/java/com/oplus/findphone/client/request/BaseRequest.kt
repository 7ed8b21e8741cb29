/*
 * Shared pre-checks for the request classes. Each returns null on failure and a non-null value
 * otherwise, so callers only compare the result against null.
 */
package com.oplus.findphone.client.request

import android.content.Context
import android.text.TextUtils
import com.oplus.findphone.client.util.AccountVerifyManager
import com.oplus.findphone.client.util.Utilities

open class BaseRequest {
    /**
     * Never changed; it is returned only as the non-null success marker.
     */
    private var validResult = 0
    private val TAG = "BaseRequest"
    /**
     * Subclasses send this as the string "1" in accountValidateVersion.
     */
    protected val VERSION = 1

    // Returns null when the check fails, a non-null marker otherwise
    fun validateLoginToken(context: Context): Any? {
        // An empty cached token triggers one fetch from AccountVerifyManager, and the result is
        // stored in Utilities.sLoginToken for later requests.
        if (TextUtils.isEmpty(Utilities.sLoginToken)) {
            Utilities.sLoginToken = AccountVerifyManager.getInstance().getToken(context)
            if (TextUtils.isEmpty(Utilities.sLoginToken)) {
                return null
            }
        }
        return validResult
    }

    fun validateDeviceId(deviceId: String): Any? {
        if (TextUtils.isEmpty(deviceId)) {
            return null
        }
        return validResult
    }
}
