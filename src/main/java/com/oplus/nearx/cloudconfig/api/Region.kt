package com.oplus.nearx.cloudconfig.api

import com.oplus.nearx.cloudconfig.file.UrlConfigProvider

/**
 * The areas whose release config servers an instance can use. Each server's address is a setting:
 * -Dnearx.cloudconfig.url.<name>.
 */
enum class Region {
    CN;

    val baseUrl: String
        get() = System.getProperty("nearx.cloudconfig.url.$name", "")

    val defaultUrlHolder: UrlHolder
        get() = UrlConfigProvider(baseUrl)
}
