/*
 * Builds a ServiceContainer for an OkHttpClient.Builder from an ExtensionConfig, registering
 * logging, request, network and resource services, then statistics, IP switching, trace
 * interception, HTTP DNS and a QUIC pool, each only when its config flag is on. Work that needs a
 * CloudConfig is deferred to PostInitTask on the executor. That task builds the CloudConfig with a
 * UrlResolver chosen from the cloud-switch and trace flags, then binds the IP switcher, trace
 * cache, network detector and retry handler to it. The CloudConfig also supplies version request
 * headers and reads them back from responses. Depending on the executor, services registered by
 * PostInitTask may not exist yet when init returns.
 */
package com.heytap.okhttp.extension

import android.content.Context
import android.content.Context.MODE_PRIVATE
import com.heytap.common.HttpLogger
import com.heytap.common.LogLevel
import com.heytap.common.api.DnsService
import com.heytap.common.iinterface.ErrorReporter
import com.heytap.common.iinterface.EventSink
import com.heytap.common.iinterface.ExtraRegistrar
import com.heytap.common.iinterface.HeaderListener
import com.heytap.common.iinterface.NetworkInfoService
import com.heytap.common.iinterface.RequestHandler
import com.heytap.common.iinterface.RequestHeaderSource
import com.heytap.common.iinterface.ResourceService
import com.heytap.common.iinterface.UserAgentRegistrar
import com.heytap.common.provider.AppInfoProvider
import com.heytap.common.provider.NetworkInfoProvider
import com.heytap.common.provider.ResourceProvider
import com.heytap.common.util.sanitize
import com.heytap.trace.TraceCacheBase
import com.heytap.trace.TraceConfig
import com.heytap.trace.TraceSource
import com.heytap.httpdns.HttpDnsCore
import com.heytap.httpdns.HttpDnsManager
import com.heytap.httpdns.env.ApiEnv
import com.heytap.httpdns.env.ApiEnvUtils
import com.heytap.httpdns.env.DnsEnvironment
import com.heytap.ipswitcher.IpSwitcher
import com.heytap.ipswitcher.config.IpSwitcherServiceKey
import com.heytap.nearx.net.NearxRequest
import com.heytap.nearx.net.NearxResponse
import com.heytap.nearx.net.RequestExecutor
import com.heytap.nearx.core.container.ServiceContainer
import com.heytap.nearx.statistics.HttpStatConfig
import com.heytap.nearx.core.stat.StatisticsCollector
import com.heytap.nearx.statistics.StatisticsConstants
import com.heytap.nearx.cloudconfig.CloudConfig
import com.heytap.nearx.cloudconfig.CloudConfigParser
import com.heytap.nearx.cloudconfig.CloudEnv
import com.heytap.nearx.cloudconfig.api.CloudErrorListener
import com.heytap.nearx.cloudconfig.api.CloudEventReporter
import com.heytap.nearx.cloudconfig.api.UrlResolver
import com.heytap.nearx.cloudconfig.model.RequestParams
import com.heytap.nearx.http.detector.DetectListener
import com.heytap.nearx.http.detector.NetworkDetectorManager
import com.heytap.okhttp.TraceCacheRegistry
import com.heytap.okhttp.extension.request.DefaultRequestHandler
import com.heytap.okhttp.extension.config.CloudSwitchConfig
import com.heytap.okhttp.extension.support.DefaultEventSink
import com.heytap.okhttp.extension.support.NetworkDetectorRegistry
import com.heytap.okhttp.trace.TraceInterceptor
import com.heytap.okhttp.trace.TraceServiceKey
import com.heytap.retry.RetryHandler
import com.heytap.retry.RetryRegistry
import com.heytap.retry.RetryServiceKey
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.internal.Version
import okhttp3.internal.http3.Http3ConnectionPool

/**
 * Initialize all required service for the extension
 */
object CloudConfigInitializer {

    /**
     * Builds the service container from the given config
     */
    fun init(builder: OkHttpClient.Builder, config: ExtensionConfig?): ServiceContainer? {
        // A null config yields no container at all, so callers must handle a null result.
        if (config == null) {
            return null
        }
        // The container, SharedPreferences, DNS database and providers are all built from this
        // context, so init stops here before touching any static registry.
        if (config.context == null) {
            throw IllegalArgumentException("ensure you have set correct application Context !!")
        }
        // The listener is attached before the container exists, so the config dump logged below
        // already reaches it.
        val logger = HttpLogger(config.logLevel).apply {
            config.logListener?.let { addListener(it) }
        }
        val container = ServiceContainer(
            context = config.context,
            logger = logger
        ).apply {
            logger.log("HeyTap init", "config is $config")
            // these services go to the shared registry, not to this container
            ServiceContainer.register(EventSink::class.java, DefaultEventSink())
            // newCloudConfigBuilder later reads this handler back through ServiceContainer.get and
            // casts it, so it must be registered before PostInitTask runs.
            ServiceContainer.register(RequestHandler::class.java, DefaultRequestHandler())
            ServiceContainer.register(NetworkInfoService::class.java, NetworkInfoProvider(config.context, logger))
            // Unlike the three calls above, this registers on the new instance; the device id is
            // passed through sanitize first.
            register(
                ResourceService::class.java,
                ResourceProvider(config.context, logger, config.deviceId.sanitize())
            )
        }
        // An empty appId gives an empty suffix; otherwise it is prefixed with an underscore, so
        // appId "42" gives "_42", which is passed to HttpDnsCore.create.
        val dbFileSuffix = if (config.appId.isEmpty()) config.appId else "_${config.appId}"
        val appInfoProvider = AppInfoProvider(config.context, container.logger, config.appId)
        // This preferences file, named by appInfoProvider, is shared by StatisticsConstants and
        // HttpDnsManager below.
        val spConfig =
            config.context.getSharedPreferences(appInfoProvider.getSpFileName(), MODE_PRIVATE)
        val httpDnsCore = HttpDnsCore.create(
            config.context,
            container.logger,
            appInfoProvider.getDbName(),
            dbFileSuffix
        )

        if (config.statConfig.enable) {
            container.register(
                StatisticsConstants::class.java,
                StatisticsConstants(container, config.statConfig, spConfig)
            )
        }
        // One executor runs the DNS refresh and PostInitTask and is also handed to HttpDnsManager;
        // the container default is used when config has none.
        val executor = config.executor ?: ServiceContainer.defaultExecutor()
        val ipSwitcher = IpSwitcher.instance()
        // First stage of IpSwitcher setup, with the container only; PostInitTask completes it once
        // a CloudConfig exists.
        if (config.cloudSwitch.enabled) {
            ipSwitcher.init(container)
        }

        // Stays null when tracing is off, and that null is what HttpDnsManager receives.
        val traceCacheBase =
            if (config.traceConfig.enabled) {
                // PostInitTask calls getOrCreate with the same product id to bind the CloudConfig.
                val traceSource = TraceCacheRegistry.getOrCreate(
                    config.cloudProductId,
                    logger
                ) as TraceSource
                TraceCacheBase(traceSource).also {
                    // Any TraceInterceptor already on the builder is removed first, so calling
                    // init twice on one builder leaves exactly one; the explicit iterator allows
                    // removal without a ConcurrentModificationException.
                    val it2 = builder.interceptors().iterator()
                    while (it2.hasNext()) {
                        if (it2.next() is TraceInterceptor) {
                            it2.remove()
                        }
                    }
                    builder.addInterceptor(TraceInterceptor(logger, it))
                }
            } else {
                null
            }

        // Either DNS flag creates the manager, and it receives both the HTTP DNS and external DNS
        // configs.
        if (config.httpDnsConfig.enabled || config.extDnsConf.enabled) {
            val dnsManager = HttpDnsManager(
                container,
                DnsEnvironment(
                    config.apiEnv,
                    config.httpDnsConfig.serverHost
                ),
                config.httpDnsConfig,
                config.extDnsConf,
                httpDnsCore,
                spConfig,
                traceCacheBase,
                executor
            )
            // The whitelist reset runs on the executor rather than blocking init, so DnsService is
            // registered before the reset has necessarily finished.
            executor.execute(CacheRefreshTask(dnsManager))
            container.register(DnsService::class.java, dnsManager)
        }

        // Catching Throwable covers Errors as well as exceptions; on failure it is logged and init
        // continues without a QUIC pool.
        if (config.enableQuic) {
            try {
                container.register(Http3ConnectionPool::class.java, Http3ConnectionPool())
            } catch (throwable: Throwable) {
                logger.error("HeyTap init", throwable.message.sanitize())
            }
        }

        // Deferred because it creates the CloudConfig; it gets the same container and IpSwitcher
        // instance used above.
        executor.execute(
            PostInitTask(
                config = config,
                container = container,
                ipSwitcher = ipSwitcher,
                logger = logger
            )
        )

        // A null or empty user agent falls back to OkHttp's Version.userAgent().
        val userAgent = config.userAgent
        if (userAgent.isNullOrEmpty()) {
            UserAgentRegistrar.set(container, Version.userAgent())
        } else {
            UserAgentRegistrar.set(container, userAgent)
        }

        config.extra?.let { extra ->
            ExtraRegistrar.register(container, extra)
        }

        return container
    }

    /**
     * Wraps resetWhiteList as a Runnable so the executor can run it off the init path.
     */
    private class CacheRefreshTask(private val manager: HttpDnsManager) : Runnable {

        override fun run() {
            manager.resetWhiteList()
        }
    }

    /**
     * Second init stage run on the executor; the CloudConfig is created first because every later
     * step uses it.
     */
    private class PostInitTask(
        private val config: ExtensionConfig,
        private val container: ServiceContainer,
        private val ipSwitcher: IpSwitcher,
        private val logger: HttpLogger
    ) : Runnable {

        override fun run() {
            // Null when cloudProductId is blank; the steps using !! below require a non-null
            // result, while the tracing step checks for null.
            val cloudConfig = createCloudConfig(container, config)
            // init cloud config of IpSwitcher
            if (config.cloudSwitch.enabled) {
                // Second IpSwitcher stage, now given the CloudConfig and product id.
                ipSwitcher.init(cloudConfig!!, container, config.cloudProductId)
            }
            if (config.traceConfig.enabled && cloudConfig != null) {
                TraceCacheRegistry.getOrCreate(
                    config.cloudProductId,
                    logger
                ).bind(cloudConfig)
            }
            // Any failure creating or registering the detector is logged and swallowed, so the
            // retry and collector steps below still run.
            if (config.enableNetDetect) {
                try {
                    val detector = NetworkDetectorRegistry.createDetector(
                        config.context,
                        config.cloudProductId,
                        cloudConfig!!
                    )
                    container.register(NetworkDetectorManager::class.java, detector)
                    config.detectListener?.let { listener ->
                        container.register(DetectListener::class.java, listener)
                    }
                } catch (e: Throwable) {
                    logger.error("HeyTap init", e.message.sanitize())
                }
            }
            // The handler is registered in the container before being bound to the CloudConfig.
            if (config.cloudProductId.isNotBlank()) {
                val retryHandler = RetryRegistry.get(config.cloudProductId)
                container.register(RetryHandler::class.java, retryHandler)
                retryHandler.bind(cloudConfig!!)
            }
            // Uses StatisticsConstants.DEFAULT_INSTANCE, not the instance init registers when
            // statistics are enabled.
            if (config.enableCollector) {
                StatisticsCollector.collect(config.context, StatisticsConstants.DEFAULT_INSTANCE)
            }
        }
    }

    /**
     * Builds the CloudConfig only for a non-blank product id and, when built, hooks it into
     * request and response headers.
     */
    private fun createCloudConfig(
        container: ServiceContainer,
        config: ExtensionConfig
    ): CloudConfig? {
        val cloudSwitchConfig = config.cloudSwitch
        val traceConfig = config.traceConfig
        val statConfig = config.statConfig
        val apiEnv = config.apiEnv
        val productId = config.cloudProductId
        val region = config.cloudRegion
        val logLevel = config.logLevel
        val channelId = config.channelId
        val builderNum = config.builderNum
        var cloudConfig: CloudConfig? = null
        if (productId.isNotBlank()) {
            val builder = newCloudConfigBuilder(
                productId,
                region,
                apiEnv,
                channelId,
                builderNum,
                logLevel,
                container,
                statConfig
            )

            // Resolver choice: both flags pick TraceAndRetryUrlResolver, cloud switch alone
            // RetryAndIpSwitcherUrlResolver, trace alone TraceUrlResolver, neither
            // DefaultUrlResolver; every branch includes RetryServiceKey.
            if (cloudSwitchConfig.enabled && traceConfig.enabled) {
                builder.urlResolver(
                    TraceAndRetryUrlResolver(cloudSwitchConfig, traceConfig),
                    IpSwitcherServiceKey::class.java,
                    TraceServiceKey::class.java,
                    RetryServiceKey::class.java
                )
            } else if (cloudSwitchConfig.enabled) {
                builder.urlResolver(
                    RetryAndIpSwitcherUrlResolver(cloudSwitchConfig),
                    IpSwitcherServiceKey::class.java,
                    RetryServiceKey::class.java
                )
            } else if (traceConfig.enabled) {
                builder.urlResolver(
                    TraceUrlResolver(traceConfig),
                    TraceServiceKey::class.java,
                    RetryServiceKey::class.java
                )
            } else {
                builder.urlResolver(DefaultUrlResolver(), RetryServiceKey::class.java)
            }
            cloudConfig = builder.build(container.context)
        }
        // With a blank product id no header listener or provider is added, so no version header is
        // sent or read.
        if (null != cloudConfig) {
            container.addHeaderListener(ConfigHeaderListener(cloudConfig, container, productId))
            container.addHeaderProvider(HeaderProvider(cloudConfig))
        }
        return cloudConfig
    }

    private fun newCloudConfigBuilder(
        productId: String,
        region: String,
        apiEnv: ApiEnv,
        channelId: String,
        builderNum: String,
        logLevel: LogLevel,
        container: ServiceContainer,
        statConfig: HttpStatConfig
    ): CloudConfig.Builder {
        // The cast relies on init having registered DefaultRequestHandler in the static registry
        // beforehand.
        val requestHandler: RequestHandler =
            ServiceContainer.get(RequestHandler::class.java) as RequestHandler
        // Test API environments map to CloudEnv.TEST and all others to RELEASE; CloudConfig
        // requests go through RequestAdapter to the registered handler.
        return CloudConfig.Builder()
            .productId(productId)
            .parser(CloudConfigParser())
            .env(if (ApiEnvUtils.isTest(apiEnv)) CloudEnv.TEST else CloudEnv.RELEASE)
            .logLevel(logLevel)
            .requestParams(RequestParams(channelId, builderNum, region))
            .eventReporter(
                EventReporter(statConfig),
                statConfig.sampleRatio
            )
            .errorLogger(ErrorLogger(container))
            .requestExecutor(RequestAdapter(requestHandler))
    }

    /**
     * Adds the config version to each request: a version pair (a, b) yields TAP-APP-CONF-VER
     * "a:b", plus the OkHttp user agent.
     */
    private class HeaderProvider(val cloudConfig: CloudConfig) : RequestHeaderSource {

        override fun headersFor(url: String): Map<String, String> {
            val version = cloudConfig.version
            return mapOf(
                "TAP-APP-CONF-VER" to "${version.first}:${version.second}".sanitize(),
                "GSLB-OKHTTP" to Version.userAgent()
            )
        }
    }

    private class ConfigHeaderListener(
        private val cloudConfig: CloudConfig,
        private val container: ServiceContainer,
        val productId: String
    ) : HeaderListener {
        /**
         * A header "p:7" splits into vk "p" and version 7, and the update happens only when vk
         * equals productId; a value with fewer than two parts is ignored, parts after the second
         * are unused, and a non-numeric version goes through toLongOrNull and sanitize.
         */
        override fun onConfigHeader(url: String, headerGet: (String) -> String?) {
            headerGet.invoke("TAP-APP-CONF-VER")?.split(":")?.let {
                if (it.size >= 2) {
                    val vk = it.first()
                    val version = it[1].toLongOrNull().sanitize()
                    if (vk == productId) {
                        cloudConfig.updateVersion(version)
                    }
                }
            }
        }
    }

    private class RequestAdapter(private val handler: RequestHandler) : RequestExecutor {
        @Throws(IOException::class)
        override fun execute(request: NearxRequest): NearxResponse {
            // IOException from the handler propagates to the CloudConfig caller unchanged.
            return handler.handle(request)
        }
    }

    private class ErrorLogger(private val container: ServiceContainer) : CloudErrorListener {

        /**
         * The reporter is looked up on every call, so one registered after init is still used;
         * when none is registered the error is dropped.
         */
        override fun logError(msg: String, throwable: Throwable) {
            val errorReporter = container[ErrorReporter::class.java]
            errorReporter?.log(msg, throwable)
        }
    }

    private class EventReporter(private val statConfig: HttpStatConfig) : CloudEventReporter {
        override fun report(
            context: Context,
            eventType: Int,
            categoryId: String,
            eventId: String,
            map: MutableMap<String, String>
        ) {
            // Events are dropped when statConfig has no statisticCaller.
            statConfig.statisticCaller?.report(context, eventType, categoryId, eventId, map)
        }
    }

    private class DefaultUrlResolver : UrlResolver {

        override fun resolve(service: Class<*>): Pair<String, Int> {
            // Every service, whatever its key, resolves to "RetryUrl".
            return when {
                else -> Pair("RetryUrl", -1)
            }
        }
    }

    private class TraceUrlResolver(
        private val traceConfig: TraceConfig
    ) : UrlResolver {

        override fun resolve(service: Class<*>): Pair<String, Int> {
            return when {
                // Services other than the trace and retry keys resolve to an empty URL.
                service == TraceServiceKey::class.java -> Pair(traceConfig.url, -1)
                service == RetryServiceKey::class.java -> Pair("RetryUrl", -1)
                else -> Pair("", -1)
            }
        }
    }

    private class RetryAndIpSwitcherUrlResolver(
        private val cloudSwitch: CloudSwitchConfig
    ) : UrlResolver {

        override fun resolve(service: Class<*>): Pair<String, Int> {
            return when {
                // Only the IP switcher and retry keys get URLs; any other service resolves to an
                // empty string.
                service == IpSwitcherServiceKey::class.java -> Pair(cloudSwitch.url, -1)
                service == RetryServiceKey::class.java -> Pair("RetryUrl", -1)
                else -> Pair("", -1)
            }
        }
    }

    private class TraceAndRetryUrlResolver(
        private val cloudSwitch: CloudSwitchConfig,
        private val traceConfig: TraceConfig
    ) : UrlResolver {

        override fun resolve(service: Class<*>): Pair<String, Int> {
            return when {
                // Covers all three keys registered with this resolver; any other service resolves
                // to an empty URL.
                service == IpSwitcherServiceKey::class.java -> Pair(cloudSwitch.url, -1)
                service == TraceServiceKey::class.java -> Pair(traceConfig.url, -1)
                service == RetryServiceKey::class.java -> Pair("RetryUrl", -1)
                else -> Pair("", -1)
            }
        }
    }
}
