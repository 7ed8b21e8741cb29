/*
 * Asks the server for the online-remind data of one device and returns it as a string. It returns
 * null if the token or device id check fails, if the reply code is not OK, or if an exception is
 * thrown. The exception is logged, so the caller only sees the null.
 */
package com.oplus.findphone.client.request

import android.content.Context
import com.heytap.findmyphone.comm.net.ServiceCreator
import com.valradex.findphone.dto.ResultCode
import com.oplus.findphone.client.api.DeviceService
import com.oplus.findphone.client.param.SearchParams
import com.oplus.findphone.client.util.LogUtils
import com.oplus.findphone.client.util.Utilities

class DeviceOnlineRemindRequest: BaseRequest() {
    private val tag: String = "DeviceOnlineRemindRequest"

    fun fetchRemindInfo(context: Context, deviceId: String, searchType: String): String? {
        var httpResult: String? = null
        try {
            validateLoginToken(context) ?: return httpResult
            // A null from validateDeviceId stops the request before any network call.
            validateDeviceId(deviceId) ?: return httpResult

            val body = SearchParams()
            body.token = Utilities.sLoginToken
            body.deviceId = deviceId
            body.searchType = searchType
            val call = ServiceCreator.create(DeviceService::class.java).onlineRemind(body)
            val result = call.execute()?.body()

            val code = result?.code
            LogUtils.logDebugOnly(tag, "getRemindInfo code = $code")
            // For any code other than OK, and for a missing body, httpResult stays null.
            if (code == ResultCode.OK.code.toString()) {
                httpResult = result?.data
            }
        } catch (e: Exception) {
            LogUtils.logError(tag, "getRemindInfo happen an e = $e")
        }

        LogUtils.logDebugOnly(tag, "getRemindInfo httpResult = $httpResult")
        return httpResult
    }
}
