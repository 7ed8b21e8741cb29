/*
 * Base token and device id plus language and device type, all sent as strings.
 */
package com.oplus.findphone.client.param

import com.google.gson.annotations.SerializedName

class LanguageDeviceTypeParams : BaseParams() {
    @SerializedName("language")
    lateinit var language: String

    @SerializedName("deviceType")
    lateinit var deviceType: String
}
