package com.oplus.nearx.cloudconfig.file

import com.google.gson.Gson
import com.oplus.nearx.cloudconfig.api.Converter
import java.lang.reflect.Type

/**
 * The converters an instance starts with: no request converter, and entities read with Gson.
 */
object DefaultConverter {
    private val gson = Gson()

    fun converterFactory(): Converter.Factory = Converter.Factory()

    fun entityConverterFactory(): Converter.EntityFactory = object : Converter.EntityFactory() {
        override fun <Out : Any> entityConverter(entityType: Type): Converter<String, Out> =
            object : Converter<String, Out> {
                override fun convert(value: String): Out = gson.fromJson(value, entityType)
            }
    }
}
