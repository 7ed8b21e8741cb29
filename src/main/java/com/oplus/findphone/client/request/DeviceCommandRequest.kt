/*
 * Sends a device command map to the server and folds the reply code into a BaseResult type. The
 * caller's map is sent as given after the validation version is added, so the map itself is
 * changed. Server codes arrive as strings and are compared against ResultCode codes turned into
 * strings.
 */
package com.oplus.findphone.client.request

import android.content.Context
import com.heytap.findmyphone.comm.net.ServiceCreator
import com.valradex.findphone.dto.Result
import com.valradex.findphone.dto.ResultCode
import com.oplus.findphone.client.api.DeviceService
import com.oplus.findphone.client.device.BaseResult
import com.oplus.findphone.client.util.LogUtils

class DeviceCommandRequest : BaseRequest() {
    private val TAG = "DeviceCommandRequest"
    fun sendDeviceCommand(
        context: Context,
        map: MutableMap<String, Any>
    ): BaseResult {
        val badResult = BaseResult()
        return try {
            // A missing login token is reported as SERVER_ERROR here, while the detail and list
            // requests report TOKEN_FAIL.
            if (validateLoginToken(context) == null) {
                badResult.resultType = BaseResult.ResultType.SERVER_ERROR
                return badResult
            }
            // Adds "1" to the caller's map, replacing any earlier accountValidateVersion entry.
            map["accountValidateVersion"] = VERSION.toString()
            var result: Result<*>? = null
            val execute = ServiceCreator.create(
                DeviceService::class.java
            ).postNotification(map).execute()
            // A null response or body leaves result null, so requestCode is null and falls to the
            // else branch as SERVER_ERROR.
            if (execute != null) {
                result = execute.body()
            }
            val requestCode = result?.getCode()
            LogUtils.logDebugOnly(TAG, "requestDeviceCommand code = $requestCode")
            when (requestCode) {
                // A notification already in progress is treated as success alongside OK.
                ResultCode.OK.code.toString(),
                ResultCode.NotificationInProgress.code.toString() ->
                    badResult.resultType = BaseResult.ResultType.SUCCESS
                // Three separate token-related codes all collapse into TOKEN_FAIL.
                ResultCode.SessionTimeoutLogout.code.toString(),
                ResultCode.LogoutByNewToken.code.toString(),
                ResultCode.TokenFail.code.toString() ->
                    badResult.resultType = BaseResult.ResultType.TOKEN_FAIL
                ResultCode.SentCountLimit.code.toString() ->
                    badResult.resultType = BaseResult.ResultType.SEND_LIMIT
                ResultCode.EntityNotFound.code.toString() ->
                    badResult.resultType = BaseResult.ResultType.NOT_FOUND
                else -> badResult.resultType = BaseResult.ResultType.SERVER_ERROR
            }
            badResult
        } catch (e: Exception) {
            LogUtils.logError(TAG, "requestDeviceCommand happen an e = $e")
            // Every exception thrown above, whatever its cause, is reported as NO_NETWORK.
            badResult.resultType = BaseResult.ResultType.NO_NETWORK
            badResult
        }
    }
}
