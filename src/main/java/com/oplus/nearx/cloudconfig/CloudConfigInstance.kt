/*
 * Creates, caches and runs config-client instances that hold configs loaded from app assets and
 * fetched over the network. Builder.build checks the product id, prepares a logger and URL holder,
 * and turns asset names into byte sources. It then either returns the live instance stored under
 * the same key in a weak-reference map, or constructs a new one, registers its pluggable services
 * and calls initialize. initialize hands work to GlobalExecutor, where DataSourceManager loads
 * configs; its callback marks the instance initialized and then fetches or falls back to local
 * configs. Service proxies come from ServiceMethodCache, which calls back into the instance for
 * converters and call adapters.
 */
package com.oplus.nearx.cloudconfig

import android.content.Context
import com.oplus.log.LogLevel
import com.oplus.log.Logger
import com.oplus.nearx.cloudconfig.api.ByteSource
import com.oplus.nearx.cloudconfig.api.CallAdapter
import com.oplus.nearx.cloudconfig.api.CloudConfigApi
import com.oplus.nearx.cloudconfig.api.Converter
import com.oplus.nearx.cloudconfig.api.DefaultEventTracker
import com.oplus.nearx.cloudconfig.api.ErrorHandler
import com.oplus.nearx.cloudconfig.api.FileLocator
import com.oplus.nearx.cloudconfig.api.EventTracker
import com.oplus.nearx.cloudconfig.api.Region
import com.oplus.nearx.cloudconfig.api.ServiceFactory
import com.oplus.nearx.cloudconfig.api.TraceLogger
import com.oplus.nearx.cloudconfig.api.UrlHolder
import com.oplus.nearx.cloudconfig.message.ConfigTrace
import com.oplus.nearx.cloudconfig.bean.isStateLoaded
import com.oplus.nearx.cloudconfig.bean.isStateUpdated
import com.oplus.nearx.cloudconfig.datasource.DataProvider
import com.oplus.nearx.cloudconfig.datasource.DataSourceManager
import com.oplus.nearx.cloudconfig.executor.GlobalExecutor
import com.oplus.nearx.cloudconfig.file.DefaultCallAdapterFactory
import com.oplus.nearx.cloudconfig.file.DefaultConverter
import com.oplus.nearx.cloudconfig.file.FileService
import com.oplus.nearx.cloudconfig.file.UrlConfigProvider
import com.oplus.nearx.cloudconfig.logging.LogRegistry
import com.oplus.nearx.cloudconfig.options.ConfigOptions
import com.oplus.nearx.cloudconfig.options.ConfigOptionsFactory
import com.oplus.nearx.cloudconfig.options.ConfigParams
import com.oplus.nearx.cloudconfig.options.InstanceKey
import com.oplus.nearx.cloudconfig.proxy.ServiceMethod
import com.oplus.nearx.cloudconfig.proxy.ServiceMethodCache
import com.oplus.nearx.cloudconfig.receiver.NetStateReceiver
import com.oplus.nearx.cloudconfig.retry.DefaultRetryPolicy
import com.oplus.nearx.cloudconfig.retry.IRetryPolicy
import com.oplus.nearx.net.HttpClient
import com.oplus.nearx.net.INetworkCallback
import java.lang.ref.WeakReference
import java.lang.reflect.Method
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Only Builder.build can call this constructor. The parameters are kept in fields so that a later
 * build with the same key can compare the factories and adapter list against its own settings.
 */
class CloudConfigInstance private constructor(
    val context: Context,
    private val env: ServerMode,
    val logger: Logger,
    maxCacheSizeParam: Int,
    dataProviderFactoryParam: TraceLogger.TraceLoggerFactory<*>,
    converterFactoryParam: Converter.EntityFactory,
    callAdapterFactoriesParam: CopyOnWriteArrayList<CallAdapter.Factory>,
    configSourcesParam: List<ByteSource>,
    serviceTypesParam: List<Class<*>>,
    productIdParam: String,
    versionParam: String,
    areaCodeParam: ConfigParams,
    fireUntilFetchedParam: Boolean,
    statisticEnabledParam: Boolean

) : CloudConfigApi {


    private val dataProviderFactory = dataProviderFactoryParam
    internal val converterFactory = converterFactoryParam
    private val callAdapterFactories = callAdapterFactoriesParam
    private val configSources = configSourcesParam
    private val serviceTypes = serviceTypesParam
    private val productId = productIdParam
    private val areaCode = areaCodeParam
    private val fireUntilFetched = fireUntilFetchedParam
    private val statisticEnabled = statisticEnabledParam

    /**
     * Holds exactly one factory, the default converter's, so findConverter has only that one to
     * try.
     */
    private val converterFactories: List<Converter.Factory>? =
        listOf(DefaultConverter.converterFactory())

    /**
     * Builds service proxies and resolves converters and call adapters by calling back into this
     * instance. Its providerRegistry also receives every provider that getModuleInstance creates.
     */
    private val serviceMethodCache: ServiceMethodCache = ServiceMethodCache(this)

    /**
     * Maps an interface class to the implementation registered for it; registerService and
     * getService only delegate here, and Builder.build fills it before initialize runs.
     */
    private val serviceManager: ServiceManager = ServiceManager()

    /**
     * Cache of providers keyed by module id, written by getModuleInstance; a ConcurrentHashMap
     * keeps lookups and insertions from different threads consistent.
     */
    private val moduleInstances = ConcurrentHashMap<String, TraceLogger<*>>()

    /**
     * The region params are passed in string form; this object supplies productVersion to
     * getConfigState and is handed to NetStateReceiver when statistics are enabled.
     */
    private val dataProvider = DataProvider(
        context,
        env,
        productId,
        versionParam,
        areaCodeParam.toString(),
        logger,
        statisticEnabled
    )

    /**
     * Property initializers run top to bottom, so dataProvider and the copied productId and
     * areaCode must be declared above this line or they would still be null when passed to
     * DataSourceManager.create.
     */
    private val dataSourceManager =
        DataSourceManager.create(
            this,
            productId,
            maxCacheSizeParam,
            dataProvider,
            areaCode
        )

    /**
     * Set from the GlobalExecutor thread by initialize's callback and read by callers of
     * refreshConfig and getModuleInstance, hence atomic; while false, refreshes are skipped.
     */
    private val initialized: AtomicBoolean = AtomicBoolean(false)

    override fun isDebug(): Boolean = env.isDebug

    val isInitialized: Boolean
        get() = initialized.get()

    /**
     * The pair is the product id and the version the data provider currently reports.
     */
    override fun getConfigState(): Pair<String, Int> = productId to dataProvider.productVersion

    val isFireUntilFetched: Boolean
        get() = fireUntilFetched

    /**
     * Reports false when no INetworkCallback is registered, although build always registers one.
     */
    val isNetworkConnected: Boolean
        get() = getService(INetworkCallback::class.java)?.isNetworkAvailable() ?: false

    /**
     * Uses the non-forced path, so it is subject to the 120-second throttle.
     */
    override fun checkUpdateNow(): Boolean = checkUpdate(false)

    /**
     * The checks short-circuit left to right: offline returns false without touching the throttle,
     * and a fetch runs only after both checks pass. Example: with the last successful fetch 30
     * seconds ago and needForce false, the result is false and no request is sent.
     */
    fun checkUpdate(needForce: Boolean): Boolean =
        isNetworkConnected && isRequestAllowed(needForce) && fetchConfigs()

    /**
     * Starts at 0, so the first check always passes because the current epoch time minus 0 is far
     * above 120000 ms.
     */
    private var lastRequestTime: Long = 0

    // Unless forced, at most one request is sent every 120 seconds.
    private fun isRequestAllowed(needForce: Boolean): Boolean {
        val durationMs = System.currentTimeMillis() - lastRequestTime
        // Example: last success at 1,000,000 ms and now 1,100,000 ms gives 100,000, which is not
        // above 120000, so the request is refused unless forced.
        if (durationMs > 120000 || needForce) {
            return true
        } else {
            logDebug("you has already requested in last 120 seconds [Gateway version checker] from CheckUpdate",
                "Update($productId)")
            return false
        }
    }

    /**
     * The timestamp moves only when fetch returns true, so a failed fetch does not start a new
     * throttle window. initialize calls this directly and so skips isRequestAllowed, but a success
     * there still stamps the time.
     */
    private fun fetchConfigs(toUpdateConfigs: List<String> = CopyOnWriteArrayList()): Boolean =
        dataSourceManager.fetch(context, toUpdateConfigs).also {
            if (it) lastRequestTime = System.currentTimeMillis()
        }

    /**
     * Must run after the services are registered, because it reads UrlHolder, IRetryPolicy and
     * INetworkCallback. The URL binding happens on the caller's thread; everything else runs later
     * on GlobalExecutor.
     */
    private fun initialize() {
        getService(UrlHolder::class.java)?.bindRetrofit(this)
        GlobalExecutor.execute(Runnable {
            if (statisticEnabled) {
                NetStateReceiver.register(context, this, dataProvider)
            }
            getService(IRetryPolicy::class.java)?.init(this, context, areaCode.customParams)
            // Each service interface contributes the id part of its config key; these are the
            // configs DataSourceManager tracks from the start.
            val configIds = serviceTypes.map { getConfigEntity(it).first }
            // The callback decides when initialized becomes true. Without fireUntilFetched it is
            // set before any network fetch. With it, the flag is set only after the fetch attempt
            // or when offline, so refreshConfig calls made in between are ignored.
            dataSourceManager.init(context, configSources, configIds) { _, stateListener ->
                if (!isFireUntilFetched) {
                    initialized.set(true)
                }
                stateListener.invoke()
                if (isNetworkConnected) {
                    val result = fetchConfigs()
                    // compareAndSet only flips false to true, so it has no effect when the flag
                    // was already set above.
                    initialized.compareAndSet(false, true)
                    logInfo("on ConfigInstance initialized , net checkUpdating " +
                            (if (result) "success" else "failed") +
                            ", and fireUntilFetched[" + isFireUntilFetched + "]\n")
                    if (!result) {
                        // A failed fetch falls back to local configs with true, while the offline
                        // branch below passes false.
                        dataSourceManager.loadLocalConfigs(true)
                    }
                } else {
                    initialized.compareAndSet(false, true)
                    dataSourceManager.loadLocalConfigs(false)
                }
            }
        })
    }

    override fun <T> registerService(clazz: Class<T>, o: T) = serviceManager.register(clazz, o)

    override fun <T> getService(clazz: Class<T>): T? =
        serviceManager.get(clazz)

    /**
     * The proxy's methods are resolved through serviceMethodCache, which in turn uses
     * getServiceMethod, getRequestConverter and getCallAdapter.
     */
    override fun <T> createServiceProxy(service: Class<T>): T = serviceMethodCache.create(service)

    /**
     * Returns the cached provider of a module, or creates one bound to the module's trace.
     */
    fun getModuleInstance(moduleId: String, configType: Int, forceCreate: Boolean = false): TraceLogger<out Any>? {
        val provider: TraceLogger<out Any>?
        if (!forceCreate && moduleInstances.containsKey(moduleId)) {
            provider = moduleInstances[moduleId]
        } else {
            val trace = trace(moduleId)
            // A configType of 0 is treated as unset, so a type already on the trace is kept and
            // the argument is ignored.
            if (trace.configType == 0) {
                trace.configType = configType
            }
            // A refresh is requested only once the instance is initialized; before that, the trace
            // keeps whatever state it has.
            if (initialized.get() && trace.needsRefresh()) {
                refreshConfig(moduleId)
            }
            val created = dataProviderFactory.create(context, trace)
            // The provider is told about the config only when the trace reaches a loaded or
            // updated state; other state changes are ignored.
            trace.register { _ ->
                if (isStateLoaded(trace.state) || isStateUpdated(trace.state)) {
                    created.log(trace.configId, trace.version, trace.path)
                }
            }
            serviceMethodCache.providerRegistry.register(created)
            moduleInstances[moduleId] = created
            provider = created
        }
        return provider
    }

    /**
     * Thin pass-through to serviceMethodCache, which owns the lookup and creation of per-parameter
     * service methods.
     */
    fun <H> getServiceMethod(
        method: Method,
        index: Int,
        type: Type,
        annotations: Array<Annotation>,
        annotation: Annotation): ServiceMethod<H> =
        serviceMethodCache.get(method, index, type, annotations, annotation)

    fun <In, Out : Any> getRequestConverter(inType: Type, outType: Type)
            : Converter<In, Out> {

        // A null skipPast makes the search start at the first factory.
        return findConverter(
            null,
            inType,
            outType)
    }

    private fun <In, Out : Any> findConverter(
        skipPast: Converter.Factory?,
        inType: Type,
        outType: Type): Converter<In, Out> {
        // indexOf(null) yields -1 because the list holds no null, giving start 0. If skipPast is
        // the factory at index 0, start is 1.
        val start = (converterFactories?.indexOf(skipPast) ?: -1) + 1
        // The first factory whose create returns non-null wins, and the cast to the requested
        // generic types is unchecked.
        for (i in start until (converterFactories?.size ?: 0)) {
            @Suppress("UNCHECKED_CAST")
            converterFactories?.get(i)?.create<In, Out>(
                this,
                inType,
                outType)?.let {
                return it as Converter<In, Out>
            }
        }
        // Reached only when no factory could convert. The message lists the skipped factories and
        // then the tried ones before an IllegalArgumentException is thrown.
        val builder = StringBuilder("Could not locate converter from ")
            .append(inType)
            .append(" to ")
            .append(outType)
            .append(".\n")
        if (skipPast != null) {
            builder.append("  Skipped:")
            for (i in 0 until start) {
                builder.append("\n   * ").append(converterFactories?.get(i)?.javaClass?.name)
            }
            builder.append('\n')
        }
        builder.append("  Tried:")
        for (i in start until (converterFactories?.size ?: 0)) {
            builder.append("\n   * ").append(converterFactories?.get(i)?.javaClass?.name)
        }
        throw IllegalArgumentException(builder.toString())
    }

    /**
     * Searches every call adapter factory from the first; by default the list holds only
     * DefaultCallAdapterFactory.default().
     */
    fun getCallAdapter(returnType: Type, annotations: Array<Annotation>): CallAdapter<*, *> {
        return findCallAdapter(null, returnType, annotations)
    }

    private fun findCallAdapter(
        skipPast: CallAdapter.Factory?,
        returnType: Type?,
        annotations: Array<Annotation>?): CallAdapter<*, *> {
        // The parameters are nullable, so require turns a null into an IllegalArgumentException
        // carrying the given message.
        require(returnType != null) { "returnType == null" }
        require(annotations != null) { "annotations == null" }

        // Same skip-past search as findConverter: start is 0 when skipPast is null or absent, and
        // the first non-null adapter is returned.
        val start = callAdapterFactories.indexOf(skipPast) + 1
        for (i in start until callAdapterFactories.size) {
            callAdapterFactories[i].get(returnType, annotations, this)?.let {
                return it
            }
        }
        // Builds a diagnostic listing skipped and tried factory class names; the method never
        // returns null.
        val builder = StringBuilder("Could not locate call adapter for ")
            .append(returnType)
            .append(".\n")
        if (skipPast != null) {
            builder.append("  Skipped:")
            for (i in 0 until start) {
                builder.append("\n   * ").append(callAdapterFactories[i].javaClass.name)
            }
            builder.append('\n')
        }
        builder.append("  Tried:")
        for (i in start until callAdapterFactories.size) {
            builder.append("\n   * ").append(callAdapterFactories[i].javaClass.name)
        }
        throw IllegalArgumentException(builder.toString())
    }

    /**
     * Trace state lives in the data source manager's state listener; this only looks it up by
     * config id.
     */
    fun trace(configId: String): ConfigTrace = dataSourceManager.stateListener.trace(configId)

    /**
     * Registers service interfaces with the given factory; null and the default factory are ignored.
     */
    fun registerServices(serviceFactory: ServiceFactory?, vararg clazz: Class<*>) {
        if (serviceFactory != null && serviceFactory != ServiceFactory.default())
            serviceMethodCache.configureServices(
                serviceFactory,
                env,
                logger,
                *clazz
            )
    }

    /**
     * Resolves the config key of a service interface; the first value is its config id.
     */
    fun getConfigEntity(service: Class<*>): Pair<String, Int> = serviceMethodCache.getServiceKey(service)

    /**
     * Does nothing before initialization; the current network state is passed so the manager can
     * choose how to refresh.
     */
    fun refreshConfig(configId: String) {
        if (!isInitialized) return
        dataSourceManager.refresh(context, configId, isNetworkConnected)
    }

    /**
     * Used when build returns a cached instance. It adds the services' config ids to the data
     * source manager, then runs a non-forced update check that the 120-second throttle can refuse.
     */
    private fun registerServicesOf(cs: Array<out Class<*>>?) {
        if (cs == null || cs.isEmpty())
            return

        cs.map {
            getConfigEntity(it).first
        }.also {
            dataSourceManager.addConfigIds(it)
        }
        checkUpdateNow()
    }

    /**
     * Returns Unit when no EventTracker is registered. build always registers one, either the
     * supplied handler or DefaultEventTracker.
     */
    override fun onEvent(context: Context, categoryId: String, eventId: String, map: MutableMap<String, String>) =
        getService(EventTracker::class.java)?.track(context, 20246, categoryId, eventId, map)
            ?: Unit

    /**
     * Errors are dropped silently unless build registered an ErrorHandler, which happens only when
     * one was supplied.
     */
    override fun onError(msg: String, throwable: Throwable) =
        getService(ErrorHandler::class.java)?.onError(msg, throwable) ?: Unit

    /**
     * Info-level messages default to the CloudConfig tag; logDebug requires the caller to name
     * one.
     */
    private fun logInfo(msg: Any?, tag: String = "CloudConfig") {
        logger.info(tag, msg.toString())
    }

    private fun logDebug(msg: Any?, tag: String) {
        logger.debug(tag, msg.toString())
    }

    private fun logCloudConfig(msg: String) {
        logger.debug("CloudConfig", msg)
    }

    companion object {
        /**
         * Values are weak references, so a registered instance can still be garbage-collected;
         * callers must check get() for null.
         */
        fun getInstances(): ConcurrentHashMap<InstanceKey, WeakReference<CloudConfigInstance>> = instanceMap.value

        /**
         * The map is created on first access and shared by every Builder in the process.
         */
        private val instanceMap: Lazy<ConcurrentHashMap<InstanceKey, WeakReference<CloudConfigInstance>>> =
            lazy {
                ConcurrentHashMap<InstanceKey, WeakReference<CloudConfigInstance>>()
            }
    }

    /**
     * Collects settings with defaults: release environment, error-level logging, the CN region, a
     * cache size of 100 and one default call adapter factory.
     */
    class Builder {
        private var fireUntilFetched: Boolean = false
        private var statisticEnabled: Boolean = false

        private var env: ServerMode = ServerMode.RELEASE
        private var logLevel: LogLevel = LogLevel.LEVEL_ERROR
        private var logWriter: Logger.LogWriter? = null
        private var areaCodeParam: Region = Region.CN
        private var version: String = ""
        private var configSources = CopyOnWriteArrayList<ByteSource>()
        /**
         * Passed unchanged to DataSourceManager.create as its maximum cache size.
         */
        private var maxCacheSize = 100

        private var dataProviderFactoryParam: TraceLogger.TraceLoggerFactory<*> = TraceLogger.factory
        private var converterFactoryParam: Converter.EntityFactory = DefaultConverter.entityConverterFactory()

        private var callAdapterFactories: CopyOnWriteArrayList<CallAdapter.Factory> =
            CopyOnWriteArrayList<CallAdapter.Factory>().apply {
                add(DefaultCallAdapterFactory.default())
            }

        private var configOptions: ConfigOptions = ConfigOptions()


        private var httpClient: HttpClient = HttpClient.default()
        private var networkCallback: INetworkCallback = INetworkCallback.default()
        private var dataProviderParam: UrlHolder? = null
        private var retryPolicyParam: IRetryPolicy? = null
        private var productIdParam: String = ""
        private var services: Array<out String>? = null
        private var serviceClasses: Array<out Class<*>>? = null
        private var exceptionHandler: ErrorHandler? = null
        private var statisticHandler: EventTracker? = null
        private var defaultCategory: ServiceFactory = ServiceFactory.default()

        /**
         * A debug environment also raises the log level to verbose. A setLogLevel call made
         * afterwards overrides this, and choosing a non-debug environment does not lower a level
         * raised earlier.
         */
        fun setEnv(env: ServerMode): Builder {
            this.env = env

            if (env.isDebug) {
                setLogLevel(LogLevel.LEVEL_VERBOSE)
            }

            return this
        }


        /**
         * Sets the level of the logger created by [build].
         * @param level The level to set.
         * @return The Builder for chaining method calls.
         */
        fun setLogLevel(level: LogLevel): Builder {
            logLevel = level
            return this
        }

        fun setProductId(productId: String): Builder {
            productIdParam = productId
            return this
        }

        fun setRegion(areaCode: Region): Builder {
            areaCodeParam = areaCode
            return this
        }

        fun setServices(vararg clazz: Class<*>): Builder {
            serviceClasses = clazz
            return this
        }

        fun setNetworkCallback(networkCallback: INetworkCallback): Builder {
            this.networkCallback = networkCallback
            return this
        }

        /**
         * Names the app's assets that hold the configs to use before the first fetch.
         */
        fun setDefaultConfigs(vararg assetNames: String): Builder {
            services = assetNames
            return this
        }

        fun setRetryPolicy(mIRetryPolicy: IRetryPolicy): Builder {
            this.retryPolicyParam = mIRetryPolicy
            return this
        }

        fun build(context: Context): CloudConfigInstance {
            // must call [setProductId]
            require(productIdParam.isNotBlank()) {
                "ensure you have set correct product id before use configs!"
            }

            // The tag ends with D in a debug environment and R otherwise. For example, product id
            // demo in debug yields a tag ending in (demo).D.
            val logTag = "NearX.CloudConfig($productIdParam)." + if (env.isDebug) "D" else "R"

            // The logger is registered with LogRegistry, and any writer configured on the Builder
            // is attached at creation.
            val logger = Logger(logLevel, logTag).apply {
                logWriter?.let { addLogWriter(it) }
                LogRegistry.register(this)
            }

            // Applies only when no URL holder was set: debug environments use the environment's
            // config URL, others the region's default holder.
            if (dataProviderParam == null) {
                dataProviderParam =
                    if (env.isDebug) UrlConfigProvider(env.configUrl)
                    else areaCodeParam.defaultUrlHolder
            }

            // each asset name becomes a config source read from the app's assets.
            services?.let {
                configSources.addAll(
                    services?.map { name ->
                        object : ByteSource {
                            // The asset is opened only when readBytes is called, not during build,
                            // and the whole stream is read into memory.
                            override fun readBytes(): ByteArray {
                                val appContext = context.applicationContext
                                val inputStream = appContext.assets.open(name)
                                val bt = inputStream.readBytes()
                                inputStream.close()
                                return bt
                            }
                        }
                    }?.toMutableList() ?: CopyOnWriteArrayList<ByteSource>()
                )
            }

            // create a new instance or get an exist one.
            val key = configOptions.key(productIdParam)
            // The reference may already be cleared. In that case cachedInstance is null, a new
            // instance is built, and its entry replaces the stale one.
            val cachedInstance = getInstances()[key]?.get()
            if (getInstances()[key] != null && cachedInstance != null) {
                // if this instance has created, attention that other params will be ignored.
                // so you should be careful to modify the Builder params in this situation!
                cachedInstance.checkCachedInstance()
                return cachedInstance
            }

            // The instance keeps the application context rather than the passed context, so a
            // short-lived Activity is not retained by the long-lived instance.
            val appContext = context.applicationContext

            // Falls back to an empty list when setServices was never called, so initialize starts
            // with no config ids.
            val allServices = serviceClasses?.toList() ?: CopyOnWriteArrayList()

            // The resolved options become the instance's region params, which are used for the
            // data provider, the data source manager and the retry policy.
            val options = ConfigOptionsFactory.create(configOptions, context, logger)

            val instance = CloudConfigInstance(
                appContext,
                env,
                logger,
                maxCacheSize,
                dataProviderFactoryParam,
                converterFactoryParam,
                callAdapterFactories,
                configSources,
                allServices,
                productIdParam,
                version,
                options,
                fireUntilFetched,
                statisticEnabled).apply {

                // The instance is stored under its key before services are registered or
                // initialize runs.
                getInstances()[key] = WeakReference(this)


                // An EventTracker is always registered, which is why onEvent normally reaches a
                // tracker.
                registerService(EventTracker::class.java,
                    statisticHandler ?: DefaultEventTracker(context.applicationContext, logger))

                exceptionHandler?.let {
                    registerService(ErrorHandler::class.java, it)
                }

                registerService(HttpClient::class.java, httpClient)

                dataProviderParam?.let { registerService(UrlHolder::class.java, it) }

                // DefaultRetryPolicy is used when none was set, so initialize always finds a
                // policy to initialize.
                val policy: IRetryPolicy = retryPolicyParam ?: DefaultRetryPolicy()
                registerService(IRetryPolicy::class.java, policy)

                registerService(INetworkCallback::class.java, networkCallback)

                // The file service receives this instance and its logger at registration.
                registerService(FileLocator::class.java, FileService(this, logger))

                // register user defined services as you wish.
                serviceClasses?.takeIf { it.isNotEmpty() }?.let {
                    registerServices(defaultCategory, *it)
                }
            }

            // Called only after apply has registered every service, because initialize reads them
            // immediately.
            instance.initialize()

            return instance
        }

        // Reports Builder settings that differ from the cached instance and applies the rest.
        private fun CloudConfigInstance.checkCachedInstance() {
            // Environments are compared by ordinal; a mismatch is only logged, and the cached
            // instance keeps its own environment.
            if (this@Builder.env.ordinal != this.env.ordinal)
                logCloudConfig("you have set different apiEnv with same cloudInstance[$productIdParam], current env is ${this.env}")
            if (httpClient != this.getService(HttpClient::class.java))
                logCloudConfig("you have reset httpClient with cloudInstance[$productIdParam]")
            exceptionHandler?.let {
                if (it != this.getService(ErrorHandler::class.java))
                    logCloudConfig("you have reset ExceptionHandler with cloudInstance[$productIdParam]")
            }
            statisticHandler?.let {
                if (it != this.getService(EventTracker::class.java))
                    logCloudConfig("you have reset StatisticHandler with cloudInstance[$productIdParam]")
            }
            retryPolicyParam?.let {
                if (it != this.getService(IRetryPolicy::class.java))
                    logCloudConfig("you have reset IRetryPolicy with cloudInstance[$productIdParam]")
            }
            // networkCallback always has a value, so this comparison runs on every reuse, unlike
            // the nullable handlers above.
            networkCallback.let {
                if (it != this.getService(INetworkCallback::class.java))
                    logCloudConfig("you have reset INetworkCallback with cloudInstance[$productIdParam]")
            }
            if (dataProviderFactoryParam != this.dataProviderFactory)
                logCloudConfig("you have set different dataProviderFactory with same cloudInstance[$productIdParam]..")
            if (converterFactoryParam != this.converterFactory)
                logCloudConfig("you have set different entityConverterFactory with same cloudInstance[$productIdParam]..")
            // The two adapter lists are compared with equals, which for these lists compares their
            // elements in order.
            if (this@Builder.callAdapterFactories != this.callAdapterFactories)
                logCloudConfig("you have set different entityAdaptFactories with same cloudInstance[$productIdParam]..")

            // if user set logWriter after Instance build.
            logWriter?.let { logger.addLogWriter(it) }

            // Services are re-registered only for a custom factory, since registerServices ignores
            // the default one anyway.
            if (defaultCategory != ServiceFactory.default()) {
                serviceClasses?.takeIf { it.isNotEmpty() }?.let {
                    registerServices(defaultCategory, *it)
                }
            }
            // Runs on every reuse and may trigger an update check, subject to the throttle.
            registerServicesOf(serviceClasses)

            logger.verbose("CloudConfig", "use cached cloudConfig Instance...")
        }
    }
}
