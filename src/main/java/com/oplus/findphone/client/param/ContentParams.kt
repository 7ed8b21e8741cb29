/*
 * Extends the base token and device id with content, language, token package and a first-call
 * flag.
 */
package com.oplus.findphone.client.param

import com.google.gson.annotations.SerializedName

class ContentParams : BaseParams() {

    @SerializedName("content")
    lateinit var content: String

    @SerializedName("language")
    lateinit var language: String

    @SerializedName("tokenPackage")
    lateinit var tokenPackage: String

    @SerializedName("firstCall")
    var firstCall: Boolean = false
}
