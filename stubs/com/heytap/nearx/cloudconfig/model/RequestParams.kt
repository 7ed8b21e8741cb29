// Stand-in for the cloud-config SDK's request parameters.
package com.heytap.nearx.cloudconfig.model

data class RequestParams(val channelId: String, val builderNum: String, val region: String)
