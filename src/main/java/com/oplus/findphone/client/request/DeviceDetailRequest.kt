/*
 * Fetches the full detail of one device and returns it in a DeviceWrapper together with a result
 * type. The parameters come from the given DeviceInfoNew: its imei becomes the deviceId, and its
 * support value, as a string, becomes the deviceType. On OK the reply's DeviceDetailModel is
 * stored in the wrapper; otherwise the wrapper carries only the mapped result type.
 */
package com.oplus.findphone.client.request

import android.content.Context
import com.heytap.findmyphone.comm.net.ServiceCreator
import com.valradex.findphone.dto.DeviceWrapper
import com.valradex.findphone.dto.Result
import com.valradex.findphone.dto.ResultCode
import com.oplus.findphone.client.api.DeviceService
import com.oplus.findphone.client.model.DeviceDetailModel
import com.oplus.findphone.client.param.LanguageDeviceTypeParams
import com.oplus.findphone.client.device.BaseResult
import com.oplus.findphone.client.device.DeviceInfoNew
import com.oplus.findphone.client.util.LanguageUtils
import com.oplus.findphone.client.util.LogUtils
import com.oplus.findphone.client.util.Utilities

class DeviceDetailRequest : BaseRequest() {
    private val TAG = "DeviceDetailRequest"

    fun getDeviceDetail(context: Context, device: DeviceInfoNew): DeviceWrapper {
        // The same wrapper is returned on every path; only its resultType and, on success,
        // deviceInfo differ.
        val deviceInfoNewBadResult = DeviceWrapper()
        try {
            // An unavailable token gives TOKEN_FAIL before any request is made.
            if (validateLoginToken(context) == null) {
                deviceInfoNewBadResult.resultType = BaseResult.ResultType.TOKEN_FAIL
                return deviceInfoNewBadResult
            }

            val languageDeviceTypeParams = LanguageDeviceTypeParams()
            languageDeviceTypeParams.token = Utilities.sLoginToken
            languageDeviceTypeParams.language = LanguageUtils.getTargetLanguage()
            languageDeviceTypeParams.deviceId = device.imei
            // The server's deviceType is filled from the support value; for example, support 3 is
            // sent as "3".
            languageDeviceTypeParams.deviceType = device.support.toString()
            var result: Result<DeviceDetailModel>? = null
            val execute = ServiceCreator.create(
                DeviceService::class.java
            ).getSingleUserDevice(languageDeviceTypeParams).execute()
            // A null response or body makes requestCode null, which lands in else as SERVER_ERROR.
            if (execute != null) {
                result = execute.body()
            }
            val requestCode = result?.getCode()
            LogUtils.logDebugOnly(TAG, "getSingleDevice code = $requestCode")
            when (requestCode) {
                ResultCode.OK.code.toString() -> {
                    val httpData = result?.getData()
                    // OK with null data still reports SUCCESS, leaving deviceInfo at whatever
                    // DeviceWrapper starts with.
                    if (httpData != null) {
                        deviceInfoNewBadResult.deviceInfo = httpData
                    }
                    deviceInfoNewBadResult.resultType = BaseResult.ResultType.SUCCESS
                }
                // LogoutByNewToken is not listed here, so it maps to SERVER_ERROR rather than
                // TOKEN_FAIL.
                ResultCode.SessionTimeoutLogout.code.toString(),
                ResultCode.TokenFail.code.toString() ->
                    deviceInfoNewBadResult.resultType = BaseResult.ResultType.TOKEN_FAIL
                ResultCode.SentCountLimit.code.toString() ->
                    deviceInfoNewBadResult.resultType = BaseResult.ResultType.SEND_LIMIT
                ResultCode.EntityNotFound.code.toString() ->
                    deviceInfoNewBadResult.resultType = BaseResult.ResultType.NOT_FOUND
                else -> deviceInfoNewBadResult.resultType = BaseResult.ResultType.SERVER_ERROR
            }
            return deviceInfoNewBadResult
        } catch (e: Exception) {
            LogUtils.logError(TAG, "getSingleDevice happen an e = $e")
            // Any exception, whatever its cause, yields NO_NETWORK with no device info.
            deviceInfoNewBadResult.resultType = BaseResult.ResultType.NO_NETWORK
            return deviceInfoNewBadResult
        }
    }
}
