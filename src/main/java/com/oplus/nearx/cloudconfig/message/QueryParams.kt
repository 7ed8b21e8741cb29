package com.oplus.nearx.cloudconfig.message

import java.lang.reflect.Type

/**
 * What a service method asks of a config: its id, the declared return type, the entity type of
 * its elements, and the raw result to fall back on.
 */
data class QueryParams(
    val configId: String,
    val returnType: Type? = null,
    val entityType: Type? = null,
    val rawResult: Any? = null
)
