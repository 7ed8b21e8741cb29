/*
 * Holds a base URL and can be bound to a CloudConfigInstance.
 */
package com.oplus.nearx.cloudconfig.api

import com.oplus.nearx.cloudconfig.CloudConfigInstance

interface UrlHolder {
    val baseUrl: String
    fun bindRetrofit(cloudConfigInstance: CloudConfigInstance)
}
