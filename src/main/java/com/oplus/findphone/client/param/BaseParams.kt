/*
 * Token and device id fields, serialized by Gson, that the parameter classes here extend.
 */
package com.oplus.findphone.client.param

import com.google.gson.annotations.SerializedName

open class BaseParams {
    @SerializedName("token")
    lateinit var token: String

    @SerializedName("deviceId")
    lateinit var deviceId: String
}
