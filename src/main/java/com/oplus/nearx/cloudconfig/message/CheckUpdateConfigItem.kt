/*
 * A protobuf message that pairs an optional config code (field 1, string) with an optional version
 * (field 2, int32), and keeps any unread fields as raw bytes. The companion ADAPTER sizes, writes
 * and reads it. Equality covers both fields and the kept bytes, while hashing covers only the two
 * fields. Unset fields are left out of toString.
 */
package com.oplus.nearx.cloudconfig.message

import com.oplus.nearx.protobuff.wire.FieldEncoding
import com.oplus.nearx.protobuff.wire.Message
import com.oplus.nearx.protobuff.wire.ProtoAdapter
import com.oplus.nearx.protobuff.wire.ProtoReader
import com.oplus.nearx.protobuff.wire.ProtoWriter
import okio.ByteString

class CheckUpdateConfigItem(
    val configCode: String? = null,
    val version: Int? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<CheckUpdateConfigItem>(ADAPTER, unknownFields) {

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CheckUpdateConfigItem) return false
        // Unknown field bytes count too, so items with equal fields but different kept bytes are
        // not equal.
        return unknownFields() == other.unknownFields() && configCode == other.configCode && version == other.version
    }

    override fun hashCode(): Int {
        // The hash is cached in the inherited hashCode field, where 0 means not yet computed. For
        // example, configCode "a" and version 3 give 97*37+3 = 3592. A result of exactly 0, as
        // when both fields are null, is recomputed on every call.
        var result = hashCode
        if (result == 0) {
            result = configCode?.hashCode() ?: 0
            result = result * 37 + (version?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        if (configCode != null) result += """config_code=$configCode"""
        if (version != null) result += """version=$version"""
        return result.joinToString(
            prefix = "CheckUpdateConfigItem{", separator = ", ", postfix = "}"
        )
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CheckUpdateConfigItem> =
            object : ProtoAdapter<CheckUpdateConfigItem>(
                FieldEncoding.LENGTH_DELIMITED, CheckUpdateConfigItem::class.java
            ) {
                // Must count exactly what encode writes, field by field, including the kept
                // unknown bytes.
                override fun encodedSize(value: CheckUpdateConfigItem): Int {
                    var size = 0
                    size += STRING.encodedSizeWithTag(1, value.configCode)
                    size += INT32.encodedSizeWithTag(2, value.version)
                    size += value.unknownFields().size
                    return size
                }

                override fun encode(writer: ProtoWriter, value: CheckUpdateConfigItem) {
                    STRING.encodeWithTag(writer, 1, value.configCode)
                    INT32.encodeWithTag(writer, 2, value.version)
                    writer.writeBytes(value.unknownFields())
                }

                override fun decode(reader: ProtoReader): CheckUpdateConfigItem {
                    var configCode: String? = null
                    var version: Int? = null
                    // The lambda handles each tag it is given. A repeated tag 1 or 2 keeps the
                    // last value, and any other tag goes to readUnknownField.
                    val unknownFields = UnknownFieldsReader.read(reader) { tag ->
                        when (tag) {
                            1 -> configCode = STRING.decode(reader)
                            2 -> version = INT32.decode(reader)
                            else -> UnknownFieldsReader.readUnknownField(reader, tag)
                        }
                    }
                    return CheckUpdateConfigItem(
                        configCode = configCode, version = version, unknownFields = unknownFields
                    )
                }
            }
    }
}
