/*
 * Turns a service method's return type into an adapter that reads the config through its provider,
 * parses JSON rows into entities and, for a FileResult, emits again on later loads. get splits the
 * type once per method, and EntityAdapter.adapt runs on each call: it either queries at once or
 * builds a FileResult whose observer is registered on the config's trace and removed when the
 * result is cancelled.
 */
package com.oplus.nearx.cloudconfig.file

import com.oplus.nearx.cloudconfig.CloudConfigInstance
import com.oplus.nearx.cloudconfig.api.CallAdapter
import com.oplus.nearx.cloudconfig.message.ConfigStates
import com.oplus.nearx.cloudconfig.message.QueryParams
import com.oplus.nearx.cloudconfig.observable.FileResult
import com.oplus.nearx.cloudconfig.observable.FileSource
import okio.ByteString
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType

/**
 * Adapts a service method's config to its declared return type: an entity, a List of entities,
 * or a FileResult of either, which emits again whenever the config loads or updates.
 */
class DefaultCallAdapterFactory private constructor() : CallAdapter.Factory() {

    /**
     * Example: FileResult<List<Foo>> gives observable true, resultRaw List and entityType Foo,
     * while a plain Foo gives false, Foo and Foo. A FileResult or List written without a type
     * argument falls back on Any.
     */
    override fun get(type: Type, annotations: Array<Annotation>, instance: CloudConfigInstance): CallAdapter<*, *> {
        val observable = rawType(type) == FileResult::class.java
        val resultType = if (observable) parameter(type) else type
        val resultRaw = rawType(resultType)
        val entityType = if (resultRaw == List::class.java) parameter(resultType) else resultType
        return EntityAdapter(instance, observable, resultRaw, entityType)
    }

    private class EntityAdapter(
        private val instance: CloudConfigInstance,
        private val observable: Boolean,
        private val resultRaw: Class<*>,
        private val entityType: Type
    ) : CallAdapter<Any, Any?> {

        override fun adapt(header: String, path: ByteString, inMessage: Array<Any>): Any? {
            val params = QueryParams(header, resultRaw, entityType)
            if (!observable) return query(params)
            val trace = instance.trace(header)
            // lateinit because the observer below must refer to the result before it exists. The
            // observer is registered only after the assignment, so it cannot run while the result
            // is unset.
            lateinit var result: FileResult<Any?>
            val observer: (Int) -> Unit = { state -> if (ConfigStates.isSuccess(state)) result.emit(query(params)) }
            result = FileResult.create(object : FileSource<Any?> {
                override fun subscribe(subscriber: (Any?) -> Unit) {
                    // A new subscriber gets a value at once only when the config is already LOADED
                    // or UPDATED; later values come from the observer as the state changes.
                    if (ConfigStates.isSuccess(trace.state)) subscriber(query(params))
                }
            }) { trace.unregister(observer) }
            trace.register(observer)
            return result
        }

        /** Reads the config now; a List return type gets an empty list rather than null. */
        private fun query(params: QueryParams): Any? {
            val provider = instance.getModuleInstance(params.configId, 0) ?: return null
            val rows = provider.queryConfigs(params)
            val converter = instance.converterFactory.entityConverter<Any>(entityType)
            // String rows are parsed with the entity converter unless the entity type is String
            // itself; other rows, such as files, pass through unchanged.
            val entities = rows.map { if (it is String && entityType != String::class.java) converter.convert(it) else it }
            return ResultAdapter.getAdapter().adapt<Any, Any?>(params, entities)
                ?: if (resultRaw == List::class.java) emptyList<Any>() else null
        }
    }

    companion object {
        private val DEFAULT = DefaultCallAdapterFactory()

        fun default(): CallAdapter.Factory = DEFAULT

        /**
         * Type variables and generic arrays fall to Any; a wildcard takes its first upper bound.
         */
        private fun rawType(type: Type): Class<*> = when (type) {
            is Class<*> -> type
            is ParameterizedType -> type.rawType as Class<*>
            is WildcardType -> rawType(type.upperBounds[0])
            else -> Any::class.java
        }

        private fun parameter(type: Type): Type {
            val arg = (type as? ParameterizedType)?.actualTypeArguments?.get(0) ?: return Any::class.java
            return if (arg is WildcardType) arg.upperBounds[0] else arg
        }
    }
}
