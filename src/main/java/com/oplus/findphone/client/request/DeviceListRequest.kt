/*
 * Fetches the devices registered to the logged-in account and collects them into a DeviceResult.
 * The request carries the cached token, the target language and a fixed token package name. Unlike
 * the other requests, OK sets no result type, so success relies on the type DeviceResult starts
 * with. A null code is turned into NO_NETWORK after the when.
 */
package com.oplus.findphone.client.request

import android.content.Context
import com.heytap.findmyphone.comm.net.ServiceCreator
import com.valradex.findphone.dto.Result
import com.valradex.findphone.dto.ResultCode
import com.valradex.findphone.dto.UserDevice
import com.oplus.findphone.client.api.DeviceService
import com.oplus.findphone.client.param.LanguageTokenPackageParams
import com.oplus.findphone.client.device.BaseResult
import com.oplus.findphone.client.device.DeviceResult
import com.oplus.findphone.client.util.LanguageUtils
import com.oplus.findphone.client.util.LogUtils
import com.oplus.findphone.client.util.Utilities

class DeviceListRequest : BaseRequest() {
    private val TAG = "DeviceListRequest"

    fun getDeviceList(context: Context): DeviceResult {
        val deviceResult = DeviceResult()
        return try {
            if (validateLoginToken(context) == null) {
                // An unavailable token returns TOKEN_FAIL with an empty device list.
                deviceResult.resultType = BaseResult.ResultType.TOKEN_FAIL
                return deviceResult
            }
            val languageTokenPackageParams = LanguageTokenPackageParams()
            languageTokenPackageParams.token = Utilities.sLoginToken
            languageTokenPackageParams.language = LanguageUtils.getTargetLanguage()
            languageTokenPackageParams.tokenPackage = "com.coloros.findphone.client2"
            var result: Result<List<UserDevice>>? = null
            val execute = ServiceCreator.create(
                DeviceService::class.java
            ).getUserDevices(languageTokenPackageParams).execute()
            if (execute != null) {
                result = execute.body()
            }
            val requestCode = result?.getCode()
            LogUtils.logDebugOnly(TAG, "getAllDeviceList code = $requestCode")
            when (requestCode) {
                ResultCode.OK.code.toString() -> {
                    // Devices are appended to deviceResult.devices; null data leaves the list
                    // unchanged and still takes the OK path.
                    val devices = result?.getData()
                    if (devices != null) {
                        deviceResult.devices.addAll(devices)
                    }
                }
                // LogoutByNewToken is not listed, so it maps to SERVER_ERROR here.
                ResultCode.SessionTimeoutLogout.code.toString(),
                ResultCode.TokenFail.code.toString() ->
                    deviceResult.resultType = BaseResult.ResultType.TOKEN_FAIL
                ResultCode.SentCountLimit.code.toString() ->
                    deviceResult.resultType = BaseResult.ResultType.SEND_LIMIT
                else -> deviceResult.resultType = BaseResult.ResultType.SERVER_ERROR
            }
            // A null code means there was no response or body; it first hits else as SERVER_ERROR
            // and is then overridden here. For example, execute() returning null gives requestCode
            // null, then SERVER_ERROR, then NO_NETWORK.
            if (requestCode == null) {
                deviceResult.resultType = BaseResult.ResultType.NO_NETWORK
            }
            deviceResult
        } catch (e: Exception) {
            LogUtils.logError(TAG, "getAllDeviceList happen an e = $e")
            // Exceptions give NO_NETWORK as well, and devices added before the failure stay in the
            // list.
            deviceResult.resultType = BaseResult.ResultType.NO_NETWORK
            deviceResult
        }
    }
}
