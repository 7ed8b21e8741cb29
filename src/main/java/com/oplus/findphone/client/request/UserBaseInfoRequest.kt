/*
 * Fetches the user's base info with the login token and returns the reply's data, or null when the
 * token check fails or an exception is caught.
 */
package com.oplus.findphone.client.request

import android.content.Context
import com.heytap.findmyphone.comm.net.ServiceCreator
import com.oplus.findphone.client.api.DeviceService
import com.oplus.findphone.client.param.BaseParams
import com.oplus.findphone.client.lockmode.UserBaseInfoResponseDTO
import com.oplus.findphone.client.util.LogUtils
import com.oplus.findphone.client.util.Utilities

class UserBaseInfoRequest : BaseRequest() {
    private val tag: String = "UserBaseInfoRequest"

    fun getUserBaseInfo(context: Context): UserBaseInfoResponseDTO? {
        try {
            validateLoginToken(context) ?: return null

            val body = BaseParams()
            body.token = Utilities.sLoginToken

            val call = ServiceCreator.create(DeviceService::class.java).getUserBaseInfo(body)
            // Unlike the other requests, this does not check the result code, so data is returned
            // whatever code the server sent. It is null if the response or body is missing.
            return call.execute()?.body()?.data
        } catch (e: Exception) {
            LogUtils.logError(tag, "getUserBaseInfo happen an e = $e")
        }
        return null
    }
}
