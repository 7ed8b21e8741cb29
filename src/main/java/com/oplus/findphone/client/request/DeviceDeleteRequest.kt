/*
 * Asks the server to remove one device from the account and maps the reply code to a BaseResult.
 * The login token and device id are checked first. The body is then built from the cached token,
 * the id and an optional action ticket, and sent synchronously. Only OK counts as success here;
 * unlike the command request, NotificationInProgress falls to SERVER_ERROR.
 */
package com.oplus.findphone.client.request

import android.content.Context
import android.text.TextUtils
import com.heytap.findmyphone.comm.net.ServiceCreator
import com.valradex.findphone.dto.Result
import com.valradex.findphone.dto.ResultCode
import com.oplus.findphone.client.api.DeviceService
import com.oplus.findphone.client.param.DeviceActionParams
import com.oplus.findphone.client.device.BaseResult
import com.oplus.findphone.client.util.LogUtils
import com.oplus.findphone.client.util.Utilities

class DeviceDeleteRequest : BaseRequest() {
    private val TAG = "DeviceDeleteRequest"

    fun deleteDevice(
        context: Context,
        deviceId: String,
        actionTicket: String
    ): BaseResult {
        val badResult = BaseResult()
        return try {
            // If either check fails, SERVER_ERROR is returned before any network call is made.
            if (validateLoginToken(context) == null || validateDeviceId(deviceId) == null) {
                badResult.resultType = BaseResult.ResultType.SERVER_ERROR
                return badResult
            }
            val deviceActionParams = DeviceActionParams()
            deviceActionParams.token = Utilities.sLoginToken
            deviceActionParams.deviceId = deviceId
            // With an empty ticket, both ticket fields stay uninitialized lateinit properties:
            // their backing fields hold null, so the serializer sees null, while reading them from
            // Kotlin would throw.
            if (!TextUtils.isEmpty(actionTicket)) {
                deviceActionParams.actionTicket = actionTicket
                deviceActionParams.accountValidateVersion = VERSION.toString()
            }
            var result: Result<*>? = null
            val execute = ServiceCreator.create(
                DeviceService::class.java
            ).deleteUserDevice(deviceActionParams).execute()
            // A null response or body leaves the code null, and the when below then maps it to
            // SERVER_ERROR.
            if (execute != null) {
                result = execute.body()
            }
            val requestCode = result?.getCode()
            LogUtils.logDebugOnly(TAG, "requestDeviceDelete code = $requestCode")
            when (requestCode) {
                ResultCode.OK.code.toString() ->
                    badResult.resultType = BaseResult.ResultType.SUCCESS
                // SessionTimeoutLogout, LogoutByNewToken and TokenFail all become TOKEN_FAIL.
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
            LogUtils.logError(TAG, "requestDeviceDelete happen an e = $e")
            // Any exception in the block, including one from building the parameters, is reported
            // as NO_NETWORK.
            badResult.resultType = BaseResult.ResultType.NO_NETWORK
            badResult
        }
    }
}
