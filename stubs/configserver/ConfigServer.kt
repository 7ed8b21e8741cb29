// Stand-in for the cloud-config server: an HTTP server on 127.0.0.1 that answers /v2/checkUpdate from the configs it holds and serves their files gzipped (a plugin config's file is a zip of its TapManifest and plugin files).
package configserver

import com.oplus.nearx.cloudconfig.message.CheckUpdateConfigRequest
import com.oplus.nearx.cloudconfig.message.CheckUpdateConfigResponse
import com.oplus.nearx.cloudconfig.message.ConfigItem
import com.oplus.nearx.cloudconfig.message.ConfigResult
import com.oplus.nearx.cloudconfig.message.PluginInfo
import com.oplus.nearx.cloudconfig.message.gzip
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import okio.ByteString.Companion.toByteString

class ConfigServer private constructor(private val server: HttpServer) {

    private class Config(val type: Int, val version: Int, val content: ByteArray)

    private val configs = ConcurrentHashMap<String, Config>()

    /** Check-update calls answered so far. */
    val checkUpdateCount = AtomicInteger()

    /** When set, check-update calls are answered with this error code and no items. */
    @Volatile
    var failWithCode: Int = 0

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    fun putConfig(configCode: String, type: Int, version: Int, content: ByteArray) {
        configs[configCode] = Config(type, version, content)
    }

    /** A plugin config (type 3): each named file is a plugin, listed by its name in the TapManifest. */
    fun putPluginConfig(configCode: String, version: Int, plugins: Map<String, ByteArray>) {
        val manifest = ConfigResult(configCode, version, plugins.map { (name, bytes) ->
            PluginInfo(name, bytes.toByteString().md5().hex(), bytes.size.toLong())
        })
        val zip = ByteArrayOutputStream()
        ZipOutputStream(zip).use { out ->
            (plugins + ("TapManifest" to manifest.encode())).forEach { (name, bytes) ->
                out.putNextEntry(ZipEntry(name))
                out.write(bytes)
            }
        }
        putConfig(configCode, 3, version, zip.toByteArray())
    }

    fun stop() = server.stop(0)

    private fun checkUpdate(exchange: HttpExchange) {
        val request = CheckUpdateConfigRequest.ADAPTER.decode(exchange.requestBody.readBytes())
        checkUpdateCount.incrementAndGet()
        val items = if (failWithCode != 0) emptyList() else request.itemList.mapNotNull { asked ->
            val code = asked.configCode ?: return@mapNotNull null
            val config = configs[code] ?: return@mapNotNull null
            if (config.version <= (asked.version ?: -1)) return@mapNotNull null
            ConfigItem(code, config.type, config.version, "$url/files/$code/${config.version}")
        }
        val response = CheckUpdateConfigResponse(failWithCode, items, configs.values.maxOfOrNull { it.version } ?: 0)
        reply(exchange, 200, response.encode())
    }

    private fun file(exchange: HttpExchange) {
        val parts = exchange.requestURI.path.split("/")
        val config = configs[parts.getOrNull(2)]
        if (config == null || config.version.toString() != parts.getOrNull(3)) {
            reply(exchange, 404, ByteArray(0))
        } else {
            reply(exchange, 200, config.content.gzip())
        }
    }

    private fun reply(exchange: HttpExchange, code: Int, body: ByteArray) {
        exchange.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    companion object {
        @JvmStatic
        fun start(): ConfigServer {
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            val server = ConfigServer(http)
            http.createContext("/v2/checkUpdate") { server.checkUpdate(it) }
            http.createContext("/files/") { server.file(it) }
            http.start()
            return server
        }
    }
}
