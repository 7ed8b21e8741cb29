package com.oplus.nearx.cloudconfig.file

import android.content.Context
import com.google.gson.JsonParser
import com.oplus.nearx.cloudconfig.api.TraceLogger
import com.oplus.nearx.cloudconfig.message.ConfigTrace
import com.oplus.nearx.cloudconfig.message.QueryParams
import java.io.File

/**
 * The provider of an entity config: its file is a JSON array, and each query reads it afresh and
 * returns each element as its JSON text.
 */
class ContextTraceLogger(context: Context, private val configTrace: ConfigTrace) : TraceLogger<String> {

    override fun log(packageName: String, traceTime: Int, data: String) {
        // Nothing is kept between queries, so a new version needs no work here.
    }

    override fun queryConfigs(queryParams: QueryParams): List<String> {
        val file = File(configTrace.path)
        if (configTrace.path.isEmpty() || !file.canRead()) return emptyList()
        return JsonParser.parseString(file.readText()).asJsonArray.map { it.toString() }
    }
}
