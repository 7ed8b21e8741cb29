/*
 * Fetches the signed-in user's devices from the server and turns the reply into a DeviceResult
 * whose resultType tells the caller what happened. It checks the login token first, then builds
 * ContentParams from shared static state in Utilities and runs the call synchronously, so the
 * calling thread waits for the reply.
 */
package com.oplus.findphone.client.request

import android.content.Context
import com.heytap.findmyphone.comm.net.ServiceCreator
import com.valradex.findphone.dto.ResultCode
import com.oplus.findphone.client.api.DeviceService
import com.oplus.findphone.client.param.ContentParams
import com.oplus.findphone.client.device.BaseResult
import com.oplus.findphone.client.device.DeviceResult
import com.oplus.findphone.client.util.LanguageUtils
import com.oplus.findphone.client.util.LogUtils
import com.oplus.findphone.client.util.Utilities

class DeviceLocationRequest: BaseRequest() {
    private val tag: String = "DeviceLocationRequest"

    fun queryAllDeviceLocation(context: Context): DeviceResult {
        val result = DeviceResult()
        try {
            // A null from validateLoginToken ends the request with TOKEN_FAIL, and no network call
            // is made.
            validateLoginToken(context) ?: let {
                result.resultType = BaseResult.ResultType.TOKEN_FAIL
                return result
            }

            val params = ContentParams()
            params.content = Utilities.sAvailableMap
            params.token = Utilities.sLoginToken
            // Only the first request after sFirstCall is set sends firstCall = true; the flag is
            // then cleared, so later requests send false.
            if (Utilities.sFirstCall) {
                params.firstCall = true
                Utilities.sFirstCall = false
            } else {
                params.firstCall = false
            }
            params.language = LanguageUtils.getTargetLanguage()
            params.tokenPackage = "com.coloros.findphone.client2"
            val response = ServiceCreator.create(DeviceService::class.java).postUserDevices(params).execute()
            val httpResult = response?.body()

            val code = httpResult?.code
            LogUtils.logDebugOnly(tag, "requestAllDeviceLocation code = $code")
            // The reply code is a string, so each ResultCode is converted with toString before it
            // is compared.
            if (code == ResultCode.OK.code.toString()) {
                // If the code is OK but data is null, resultType keeps the default that
                // DeviceResult starts with.
                httpResult?.data?.let {
                    result.devices.addAll(it)
                    result.resultType = BaseResult.ResultType.SUCCESS
                }
            } else if (code == ResultCode.SessionTimeoutLogout.code.toString()
                || code == ResultCode.TokenFail.code.toString()) {
                result.resultType = BaseResult.ResultType.TOKEN_FAIL
            } else if (code == ResultCode.SentCountLimit.code.toString()) {
                result.resultType = BaseResult.ResultType.SEND_LIMIT
            } else {
                result.resultType = BaseResult.ResultType.SERVER_ERROR
            }

            // A missing body or code already fell into SERVER_ERROR above; this later check
            // replaces it with NO_NETWORK, so the order of these checks matters.
            if (code == null) {
                result.resultType = BaseResult.ResultType.NO_NETWORK
            }
        } catch (e: Exception) {
            LogUtils.logError(tag, "requestAllDeviceLocation happen an e = $e")
            // Any exception, including a failed connection, is reported as NO_NETWORK.
            result.resultType = BaseResult.ResultType.NO_NETWORK
        }

        return result
    }
}
