/*
 * Loads the location history of one device as a list of HistoryLocationBean. No result type is
 * reported: a failed check, a non-OK code or an exception all return the initial empty list.
 * Callers therefore cannot tell an empty history from an error.
 */
package com.oplus.findphone.client.request

import android.content.Context
import com.heytap.findmyphone.comm.net.ServiceCreator
import com.valradex.findphone.dto.Result
import com.valradex.findphone.dto.ResultCode
import com.oplus.findphone.client.api.DeviceService
import com.oplus.findphone.client.param.BaseParams
import com.oplus.findphone.client.device.HistoryLocationBean
import com.oplus.findphone.client.util.LogUtils
import com.oplus.findphone.client.util.Utilities

class DeviceLocationHistoryRequest : BaseRequest() {
    private val TAG = "DeviceLocationHistoryRequest"

    fun getLocationHistory(context: Context, deviceId: String): List<HistoryLocationBean>? {
        // Failure paths return this empty list; only an OK reply with null data yields null.
        var result: List<HistoryLocationBean>? = ArrayList()
        try {
            if (validateLoginToken(context) == null || validateDeviceId(deviceId) == null) {
                return result
            }
            // Plain BaseParams is enough because only the token and deviceId are sent.
            val languageTokenPackageParams = BaseParams()
            languageTokenPackageParams.token = Utilities.sLoginToken
            languageTokenPackageParams.deviceId = deviceId
            var httpResult: Result<List<HistoryLocationBean>>? = null
            val execute = ServiceCreator.create(
                DeviceService::class.java
            ).listHistoryPoi(languageTokenPackageParams).execute()
            if (execute != null) {
                httpResult = execute.body()
            }
            val requestCode = httpResult?.getCode()
            LogUtils.logDebugOnly(TAG, "getHistoryLocation code = $requestCode")
            // Only OK replaces the result; any other code, or a null one, keeps the empty list.
            if (requestCode == ResultCode.OK.code.toString()) {
                result = httpResult?.getData()
            }
        } catch (e: Exception) {
            // The exception is logged and swallowed, so the empty list is returned.
            LogUtils.logError(TAG, "getHistoryLocation happen an e = $e")
        }
        // The size logs as null when an OK reply carried null data.
        LogUtils.logDebugOnly(TAG, "getHistoryLocation httpResult size = ${result?.size}")
        return result
    }
}
