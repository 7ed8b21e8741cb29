package com.oplus.nearx.cloudconfig.file

import com.oplus.nearx.cloudconfig.CloudConfigInstance
import com.oplus.nearx.cloudconfig.api.UrlHolder

/**
 * baseUrl always returns the constructor value; bindRetrofit has nothing to bind.
 */
class UrlConfigProvider(private val configUrl: String) : UrlHolder {

    override fun bindRetrofit(cloudConfig: CloudConfigInstance) {
        // NO-OP
    }

    override val baseUrl = configUrl
}
