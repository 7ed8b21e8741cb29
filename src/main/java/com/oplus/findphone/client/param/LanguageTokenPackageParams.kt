/*
 * Base params plus language and token package, used as the device list request body.
 */
package com.oplus.findphone.client.param

import com.google.gson.annotations.SerializedName

class LanguageTokenPackageParams : BaseParams() {
    @SerializedName("language")
    lateinit var language: String

    @SerializedName("tokenPackage")
    lateinit var tokenPackage: String
}
