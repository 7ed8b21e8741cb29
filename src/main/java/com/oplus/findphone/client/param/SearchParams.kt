/*
 * Base token and device id plus a single string search type.
 */
package com.oplus.findphone.client.param

import com.google.gson.annotations.SerializedName

class SearchParams : BaseParams() {

    @SerializedName("searchType")
    lateinit var searchType: String
}
