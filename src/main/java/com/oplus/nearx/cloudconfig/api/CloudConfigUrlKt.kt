/*
 * Builds a region's check-update address by appending a fixed path to baseUrl.
 */
package com.oplus.nearx.cloudconfig.api

fun Region.checkUpdateUrl(): String {
    return baseUrl + "/v2/checkUpdate"
}
