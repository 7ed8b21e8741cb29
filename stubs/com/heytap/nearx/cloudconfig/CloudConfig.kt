// Stand-in for the cloud-config SDK (server-backed; plain: keeps its settings and config version, fetches nothing).
package com.heytap.nearx.cloudconfig

import android.content.Context
import com.heytap.common.LogLevel
import com.heytap.nearx.cloudconfig.api.CloudErrorListener
import com.heytap.nearx.cloudconfig.api.CloudEventReporter
import com.heytap.nearx.cloudconfig.api.UrlResolver
import com.heytap.nearx.cloudconfig.model.RequestParams
import com.heytap.nearx.net.RequestExecutor

enum class CloudEnv { RELEASE, TEST }

class CloudConfigParser

class CloudConfig private constructor(val context: Context, val productId: String, val env: CloudEnv) {
    @Volatile
    private var configVersion = 0L

    val version: Pair<String, Long>
        get() = Pair(productId, configVersion)

    fun updateVersion(version: Long) {
        configVersion = version
    }

    class Builder {
        private var productId = ""
        private var env = CloudEnv.RELEASE
        var resolvedServices: List<Class<*>> = emptyList()
            private set

        fun productId(productId: String) = apply { this.productId = productId }
        /**
         * This builder drops the parser, log level, request params, reporter, error listener and
         * executor it is given, while the SDK's builder uses them for the config it builds.
         */
        fun parser(parser: CloudConfigParser) = this
        fun env(env: CloudEnv) = apply { this.env = env }
        fun logLevel(level: LogLevel) = this
        fun requestParams(params: RequestParams) = this
        fun eventReporter(reporter: CloudEventReporter, sampleRatio: Int) = this
        fun errorLogger(listener: CloudErrorListener) = this
        fun requestExecutor(executor: RequestExecutor) = this
        fun urlResolver(resolver: UrlResolver, vararg services: Class<*>) = apply { resolvedServices = services.toList() }
        fun build(context: Context): CloudConfig = CloudConfig(context, productId, env)
    }
}
