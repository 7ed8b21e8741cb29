package com.oplus.nearx.cloudconfig.options

import android.content.Context
import com.oplus.log.Logger

object ConfigOptionsFactory {

    /** Adds the app's package name to the custom parameters, unless they already name one. */
    fun create(options: ConfigOptions, context: Context, logger: Logger): ConfigParams {
        val params = LinkedHashMap(options.customParams)
        params.putIfAbsent("packageName", context.packageName)
        logger.verbose("ConfigOptions", "custom params: $params")
        return ConfigParams(options.areaCode, params)
    }
}
