package com.heytap.webview.extension.cache

import com.oplus.nearx.cloudconfig.annotation.Config
import com.oplus.nearx.cloudconfig.observable.FileResult

/**
 * The cloud config that lists the cached resources.
 */
@Config(configCode = "web_url_config")
interface WebUrlConfigDataService {
    fun urlconfigList(): FileResult<List<WebUrlConfigEntity>>
}
