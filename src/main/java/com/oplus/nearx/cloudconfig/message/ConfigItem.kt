/*
 * Protobuf message for one config: a string code (tag 1), type (2), version (3), download url (4)
 * and inline bytes (5). DataSourceManager decodes both local ByteSources and check-update items
 * into it, gunzips either the inline data or the downloaded file, and unpacks a type 3 item as a
 * zip into a directory.
 */
package com.oplus.nearx.cloudconfig.message

import com.oplus.nearx.protobuff.wire.FieldEncoding
import com.oplus.nearx.protobuff.wire.Message
import com.oplus.nearx.protobuff.wire.ProtoAdapter
import com.oplus.nearx.protobuff.wire.ProtoReader
import com.oplus.nearx.protobuff.wire.ProtoWriter
import okio.ByteString

/**
 * One config the server offers: its code, type, version and where its file is downloaded from.
 * A local default config carries its gzipped file in data instead of a url.
 */
class ConfigItem(
    val configCode: String? = null,
    val type: Int? = null,
    val version: Int? = null,
    val url: String? = null,
    val data: ByteString? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<ConfigItem>(ADAPTER, unknownFields) {

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ConfigItem) return false
        // Compares data by content along with every other field, so two items also differ when
        // only their unknown fields do.
        return unknownFields() == other.unknownFields() && configCode == other.configCode &&
                type == other.type && version == other.version && url == other.url && data == other.data
    }

    /**
     * Folds the five fields together with factor 37, with null counting as 0, and caches the sum
     * in the inherited field. A sum of zero is recomputed on each call.
     */
    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = configCode?.hashCode() ?: 0
            result = result * 37 + (type?.hashCode() ?: 0)
            result = result * 37 + (version?.hashCode() ?: 0)
            result = result * 37 + (url?.hashCode() ?: 0)
            result = result * 37 + (data?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    /**
     * Shows only the size of data, not its bytes, so large inline configs stay out of logs.
     */
    override fun toString() = "ConfigItem{config_code=$configCode, type=$type, version=$version, url=$url, data=${data?.size}}"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ConfigItem> =
            object : ProtoAdapter<ConfigItem>(FieldEncoding.LENGTH_DELIMITED, ConfigItem::class.java) {
                override fun encodedSize(value: ConfigItem): Int =
                    STRING.encodedSizeWithTag(1, value.configCode) +
                            INT32.encodedSizeWithTag(2, value.type) +
                            INT32.encodedSizeWithTag(3, value.version) +
                            STRING.encodedSizeWithTag(4, value.url) +
                            BYTES.encodedSizeWithTag(5, value.data) +
                            value.unknownFields().size

                // The field order here mirrors encodedSize; both must change together when a field
                // is added.
                override fun encode(writer: ProtoWriter, value: ConfigItem) {
                    STRING.encodeWithTag(writer, 1, value.configCode)
                    INT32.encodeWithTag(writer, 2, value.type)
                    INT32.encodeWithTag(writer, 3, value.version)
                    STRING.encodeWithTag(writer, 4, value.url)
                    BYTES.encodeWithTag(writer, 5, value.data)
                    writer.writeBytes(value.unknownFields())
                }

                override fun decode(reader: ProtoReader): ConfigItem {
                    var configCode: String? = null
                    var type: Int? = null
                    var version: Int? = null
                    var url: String? = null
                    var data: ByteString? = null
                    // A field absent from the wire stays null. An item without tag 4 has a null
                    // url, and DataSourceManager.download skips it. One without tag 1 or tag 3 is
                    // ignored there entirely. A repeated tag keeps its last value.
                    val unknownFields = UnknownFieldsReader.read(reader) { tag ->
                        when (tag) {
                            1 -> configCode = STRING.decode(reader)
                            2 -> type = INT32.decode(reader)
                            3 -> version = INT32.decode(reader)
                            4 -> url = STRING.decode(reader)
                            5 -> data = BYTES.decode(reader)
                            else -> UnknownFieldsReader.readUnknownField(reader, tag)
                        }
                    }
                    return ConfigItem(configCode, type, version, url, data, unknownFields)
                }
            }
    }
}
