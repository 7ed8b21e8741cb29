/*
 * Protobuf message describing a config as it is handed out: an id, a version, a repeated list of
 * PluginInfo, a path, an updated flag and a status. fromBytes reads it and ADAPTER writes it. copy
 * builds a variant with some fields changed and keeps the source's unknown fields, so they survive
 * a re-encode.
 */
package com.oplus.nearx.cloudconfig.message

import com.oplus.nearx.protobuff.wire.FieldEncoding
import com.oplus.nearx.protobuff.wire.Message
import com.oplus.nearx.protobuff.wire.ProtoAdapter
import com.oplus.nearx.protobuff.wire.ProtoReader
import com.oplus.nearx.protobuff.wire.ProtoWriter
import okio.ByteString

/**
 * A config as a provider hands it out; also the TapManifest of a plugin directory: the config,
 * its version, its plugins, where it lies, whether it was updated and its status.
 */
class ConfigResult(
    val configId: String? = null,
    val version: Int? = null,
    val plugins: List<PluginInfo> = emptyList(),
    val path: String? = null,
    val updated: Boolean? = null,
    val status: Int? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<ConfigResult>(ADAPTER, unknownFields) {

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ConfigResult) return false
        // Plugins compare as lists, so the same plugins in a different order make two results
        // unequal.
        return unknownFields() == other.unknownFields() && configId == other.configId &&
                version == other.version && plugins == other.plugins && path == other.path &&
                updated == other.updated && status == other.status
    }

    /**
     * Cached in the inherited hashCode field, where 0 means not yet computed, so a true hash of 0
     * is recomputed on every call. Each null counts as 0, and every field is folded in with factor
     * 37.
     */
    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = configId?.hashCode() ?: 0
            result = result * 37 + (version?.hashCode() ?: 0)
            result = result * 37 + plugins.hashCode()
            result = result * 37 + (path?.hashCode() ?: 0)
            result = result * 37 + (updated?.hashCode() ?: 0)
            result = result * 37 + (status?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    override fun toString() =
        "ConfigResult{config_id=$configId, version=$version, plugins=$plugins, path=$path, updated=$updated, status=$status}"

    /**
     * The defaults take this message's values, so copy(status = 1) changes only the status, and
     * unknownFields() is passed through rather than reset.
     */
    fun copy(
        configId: String? = this.configId,
        version: Int? = this.version,
        plugins: List<PluginInfo> = this.plugins,
        path: String? = this.path,
        updated: Boolean? = this.updated,
        status: Int? = this.status
    ) = ConfigResult(configId, version, plugins, path, updated, status, unknownFields())

    companion object {
        fun fromBytes(bytes: ByteArray): ConfigResult = ADAPTER.decode(bytes)

        @JvmField
        val ADAPTER: ProtoAdapter<ConfigResult> =
            object : ProtoAdapter<ConfigResult>(FieldEncoding.LENGTH_DELIMITED, ConfigResult::class.java) {
                // The sum of each field's tagged size plus the unknown fields; it must equal what
                // encode writes, in the same tag order.
                override fun encodedSize(value: ConfigResult): Int =
                    STRING.encodedSizeWithTag(1, value.configId) +
                            INT32.encodedSizeWithTag(2, value.version) +
                            PluginInfo.ADAPTER.asRepeated().encodedSizeWithTag(3, value.plugins) +
                            STRING.encodedSizeWithTag(4, value.path) +
                            BOOL.encodedSizeWithTag(5, value.updated) +
                            INT32.encodedSizeWithTag(6, value.status) +
                            value.unknownFields().size

                override fun encode(writer: ProtoWriter, value: ConfigResult) {
                    STRING.encodeWithTag(writer, 1, value.configId)
                    INT32.encodeWithTag(writer, 2, value.version)
                    PluginInfo.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.plugins)
                    STRING.encodeWithTag(writer, 4, value.path)
                    BOOL.encodeWithTag(writer, 5, value.updated)
                    INT32.encodeWithTag(writer, 6, value.status)
                    writer.writeBytes(value.unknownFields())
                }

                override fun decode(reader: ProtoReader): ConfigResult {
                    var configId: String? = null
                    var version: Int? = null
                    val plugins = mutableListOf<PluginInfo>()
                    var path: String? = null
                    var updated: Boolean? = null
                    var status: Int? = null
                    // Each tag 3 appends one PluginInfo in wire order. Tags 1, 2, 4, 5 and 6 keep
                    // the last value seen, and any that is absent stays null. Unknown tags are
                    // gathered into unknownFields so they can be re-encoded.
                    val unknownFields = UnknownFieldsReader.read(reader) { tag ->
                        when (tag) {
                            1 -> configId = STRING.decode(reader)
                            2 -> version = INT32.decode(reader)
                            3 -> plugins.add(PluginInfo.ADAPTER.decode(reader))
                            4 -> path = STRING.decode(reader)
                            5 -> updated = BOOL.decode(reader)
                            6 -> status = INT32.decode(reader)
                            else -> UnknownFieldsReader.readUnknownField(reader, tag)
                        }
                    }
                    // plugins is the list built above, which is empty when no tag 3 arrived and
                    // never null.
                    return ConfigResult(configId, version, plugins, path, updated, status, unknownFields)
                }
            }
    }
}
