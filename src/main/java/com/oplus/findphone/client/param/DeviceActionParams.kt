/*
 * Delete-action body: base token and device id plus an action ticket and validation version.
 */
package com.oplus.findphone.client.param

import com.google.gson.annotations.SerializedName

class DeviceActionParams : BaseParams() {

    @SerializedName("actionTicket")
    lateinit var actionTicket: String

    @SerializedName("accountValidateVersion")
    lateinit var accountValidateVersion: String
}
