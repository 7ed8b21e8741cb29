package com.oplus.nearx.cloudconfig.api

import com.oplus.nearx.cloudconfig.CloudConfigInstance
import java.io.IOException
import java.lang.reflect.Type

interface Converter<in F, out T : Any> {

    @Throws(IOException::class)
    fun convert(value: F): T

    class Empty

    open class Factory {
        open fun <In, Out : Any> create(
            retrofit: CloudConfigInstance,
            inType: Type,
            outType: Type
        ): Converter<In, Out>? {
            // Always returns null, so callers must handle having no converter.
            return null
        }

    }

    /**
     * Makes the converter from a stored config row (a JSON object) to a service's entity type.
     */
    abstract class EntityFactory {
        abstract fun <Out : Any> entityConverter(entityType: Type): Converter<String, Out>
    }

}
