package com.oplus.nearx.cloudconfig.proxy

import com.oplus.log.Logger
import com.oplus.nearx.cloudconfig.CloudConfigInstance
import com.oplus.nearx.cloudconfig.ServerMode
import com.oplus.nearx.cloudconfig.annotation.Config
import com.oplus.nearx.cloudconfig.api.FileLocator
import com.oplus.nearx.cloudconfig.api.ServiceFactory
import com.oplus.nearx.cloudconfig.api.TraceLogger
import com.oplus.nearx.cloudconfig.file.FileService
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

/**
 * Makes the proxies of service interfaces and keeps the parsed methods, the implementations
 * made by service factories, and the providers handed to the file service.
 */
class ServiceMethodCache(private val cloudConfig: CloudConfigInstance) {

    /** Every new provider goes to the instance's FileService, which listens to file configs. */
    inner class ProviderRegistry {
        fun register(provider: TraceLogger<*>) {
            (cloudConfig.getService(FileLocator::class.java) as? FileService)?.registerProvider(provider)
        }
    }

    val providerRegistry = ProviderRegistry()
    private val methods = ConcurrentHashMap<Method, ServiceMethod<*>>()
    private val implementations = ConcurrentHashMap<Class<*>, Any>()

    /** The @Config of the interface: its config code and type. */
    fun getServiceKey(service: Class<*>): Pair<String, Int> {
        val config = configOf(service)
        return config.configCode to config.type
    }

    /** A registered service or a factory's implementation comes first; else a proxy. */
    @Suppress("UNCHECKED_CAST")
    fun <T> create(service: Class<T>): T {
        cloudConfig.getService(service)?.let { return it }
        implementations[service]?.let { return it as T }
        val config = configOf(service)
        return Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { proxy, method, args ->
            if (method.declaringClass == Any::class.java) {
                method.invoke(this, *(args ?: emptyArray()))
            } else {
                cloudConfig.getServiceMethod<Any?>(method, 0, method.genericReturnType, method.annotations, config)
                    .invoke(args)
            }
        } as T
    }

    @Suppress("UNCHECKED_CAST")
    fun <H> get(method: Method, index: Int, type: Type, annotations: Array<Annotation>, annotation: Annotation): ServiceMethod<H> =
        methods.getOrPut(method) {
            val config = annotation as Config
            ServiceMethod<H>(cloudConfig, config.configCode, config.type,
                cloudConfig.getCallAdapter(type, annotations), method.name)
        } as ServiceMethod<H>

    private fun configOf(service: Class<*>): Config =
        requireNotNull(service.getAnnotation(Config::class.java)) { "${service.name} is not annotated with @Config" }

    fun configureServices(factory: ServiceFactory, env: ServerMode, logger: Logger, vararg clazz: Class<*>) {
        clazz.forEach { service ->
            factory.create(service, env, logger)?.let { implementations[service] = it }
        }
    }
}
