/*
 * Extends the base UWS basic-info service so the H5 header JSON also carries the device id given
 * at construction.
 */
package com.platform.usercenter.sdk.verifysystembasic.static_

import com.platform.usercenter.uws.core.exception.UwsHandleException
import com.platform.usercenter.uws.service.UwsBasicInfoService
import com.platform.usercenter.uws.service.interfaces.IUwsBasicInfoService

import org.json.JSONObject

class UwsBasicInfoServiceImpl(var deviceId: String) : UwsBasicInfoService(), IUwsBasicInfoService {
    @Throws(UwsHandleException::class)
    override fun getH5HeaderInfo(): JSONObject {
        val jsonObject = super.getH5HeaderInfo()
        // Replaces any deviceId key the parent header already holds.
        jsonObject.put("deviceId", deviceId)
        return jsonObject
    }
}
