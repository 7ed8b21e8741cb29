/*
 * Asks the server to revoke a pending erase on one device and returns true only when the reply
 * code is OK. A failed token or device id check returns false early. A non-OK code, a missing body
 * or a caught exception also leaves false.
 */
package com.oplus.findphone.client.request

import android.content.Context
import com.heytap.findmyphone.comm.net.ServiceCreator
import com.valradex.findphone.dto.ResultCode
import com.oplus.findphone.client.api.DeviceService
import com.oplus.findphone.client.param.BaseParams
import com.oplus.findphone.client.util.LogUtils
import com.oplus.findphone.client.util.Utilities

class DeviceRevokeEraseRequest : BaseRequest() {
    private val tag: String = "DeviceRevokeEraseRequest"

    fun revokeDeviceErase(context: Context, deviceId: String): Boolean {
        var httpResult: Boolean = false
        try {
            validateLoginToken(context) ?: return httpResult
            validateDeviceId(deviceId) ?: return httpResult

            val body = BaseParams()
            body.token = Utilities.sLoginToken
            body.deviceId = deviceId
            val call = ServiceCreator.create(DeviceService::class.java).revokeErase(body)
            // If the response, body or code is null, code is null and does not match OK.
            val code = call.execute()?.body()?.code
            LogUtils.logDebugOnly(tag, "requestRevokeErase code = $code")
            if (code == ResultCode.OK.code.toString()) {
                httpResult = true
            }

        } catch (e: Exception) {
            LogUtils.logError(tag, "requestRevokeErase happen an e = $e")
        }

        LogUtils.logDebugOnly(tag, "requestRevokeErase httpResult = $httpResult")
        return httpResult
    }
}
