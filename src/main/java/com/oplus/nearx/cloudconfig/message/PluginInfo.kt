/*
 * PluginInfo holds four optional values as a wire-format message, and its companion ADAPTER maps
 * them to tags 1 to 4, with size as int64. Tags it does not know are kept as raw bytes in
 * unknownFields, so decoding and then encoding carries them along. equals compares those bytes
 * too, while hashCode is cached in the inherited field.
 */
package com.oplus.nearx.cloudconfig.message

import com.oplus.nearx.protobuff.wire.FieldEncoding
import com.oplus.nearx.protobuff.wire.Message
import com.oplus.nearx.protobuff.wire.ProtoAdapter
import com.oplus.nearx.protobuff.wire.ProtoReader
import com.oplus.nearx.protobuff.wire.ProtoWriter
import okio.ByteString

/**
 * 插件信息：插件名、md5、大小与路径
 */
class PluginInfo(
        val pluginName: String? = null,
        val md5: String? = null,
        val size: Long? = null,
        val path: String? = null,
        unknownFields: ByteString = ByteString.EMPTY)
    : Message<PluginInfo>(ADAPTER, unknownFields) {

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PluginInfo) return false
        // Two messages with the same four values but different unrecognized bytes are not equal.
        return unknownFields() == other.unknownFields()
                && pluginName == other.pluginName
                && md5 == other.md5
                && size == other.size
                && path == other.path
    }

    /**
     * The hash is cached in hashCode, with 0 meaning not yet computed. When every field is null the
     * result is 0, so it is recomputed on each call. unknownFields are left out, which stays
     * consistent with equals.
     */
    override fun hashCode(): Int {
        var result = hashCode
        if (result != 0) return result
        result = pluginName?.hashCode() ?: 0
        // With only md5 set, pluginName gives 0 and 0 * 37 + md5's hash leaves result equal to
        // md5.hashCode() before the next steps.
        result = result * 37 + (md5?.hashCode() ?: 0)
        result = result * 37 + (size?.hashCode() ?: 0)
        result = result * 37 + (path?.hashCode() ?: 0)
        hashCode = result
        return result
    }

    override fun toString(): String {
        val builder = ArrayList<String>()
        // Null fields are left out; pluginName "a" with size 3 gives "PluginInfo{pluginName=a,
        // size=3}", and all nulls give "PluginInfo{}".
        if (pluginName != null) builder.add("pluginName=" + pluginName)
        if (md5 != null) builder.add("md5=" + md5)
        if (size != null) builder.add("size=" + size)
        if (path != null) builder.add("path=" + path)
        return builder.joinToString(", ", prefix = "PluginInfo{", postfix = "}")
    }

    /**
     * Each argument left out keeps this message's value, unknownFields included.
     */
    fun copy(
            pluginName: String? = this.pluginName,
            md5: String? = this.md5,
            size: Long? = this.size,
            path: String? = this.path,
            unknownFields: ByteString = this.unknownFields()): PluginInfo {
        return PluginInfo(pluginName, md5, size, path, unknownFields)
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<PluginInfo> = object : ProtoAdapter<PluginInfo>(
                FieldEncoding.LENGTH_DELIMITED,
                PluginInfo::class.java) {
            override fun encodedSize(value: PluginInfo): Int {
                // Must stay in step with encode, using the same tags and adapters plus the raw
                // unknown bytes.
                return STRING.encodedSizeWithTag(1, value.pluginName) + STRING.encodedSizeWithTag(2, value.md5) + INT64.encodedSizeWithTag(3, value.size) + STRING.encodedSizeWithTag(4, value.path) + value.unknownFields().sizes()
            }

            override fun decode(reader: ProtoReader): PluginInfo {
                var pluginName: String? = null
                var md5: String? = null
                var size: Long? = null
                var path: String? = null

                // The lambda runs once for each field read, with its tag number as receiver; a
                // repeated tag overwrites the earlier value.
                val unknownFields = UnknownFieldsReader.decodeMessage(reader) {
                    when (this) {
                        1 -> pluginName = STRING.decode(reader)
                        2 -> md5 = STRING.decode(reader)
                        3 -> size = INT64.decode(reader)
                        4 -> path = STRING.decode(reader)
                        else -> UnknownFieldsReader.readUnknownField(reader, this)
                    }
                }
                // Any tag absent from the input leaves its field null.
                return PluginInfo(pluginName, md5, size, path, unknownFields)
            }

            override fun encode(writer: ProtoWriter, value: PluginInfo) {
                STRING.encodeWithTag(writer, 1, value.pluginName)
                STRING.encodeWithTag(writer, 2, value.md5)
                INT64.encodeWithTag(writer, 3, value.size)
                STRING.encodeWithTag(writer, 4, value.path)
                // Unknown bytes always go after tags 1 to 4, so on re-encoding they follow the
                // known fields whatever their original position.
                writer.writeBytes(value.unknownFields())
            }
        }
    }
}
