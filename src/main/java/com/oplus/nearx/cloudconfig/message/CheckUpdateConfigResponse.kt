/*
 * Protobuf message returned by the check-update call: tag 1 the result code, repeated tag 2 the
 * offered ConfigItems, tag 3 the product's highest version. DataSourceManager.fetch decodes it,
 * treats any code other than 0 as failure (a missing code is null and so fails too), stores
 * productMaxVersion when present and downloads each item.
 */
package com.oplus.nearx.cloudconfig.message

import com.oplus.nearx.protobuff.wire.FieldEncoding
import com.oplus.nearx.protobuff.wire.Message
import com.oplus.nearx.protobuff.wire.ProtoAdapter
import com.oplus.nearx.protobuff.wire.ProtoReader
import com.oplus.nearx.protobuff.wire.ProtoWriter
import okio.ByteString

/**
 * The answer to a CheckUpdateConfigRequest: a result code (0 is success) and the configs that
 * have a newer version than the request named.
 */
class CheckUpdateConfigResponse(
    val code: Int? = null,
    val itemList: List<ConfigItem> = emptyList(),
    val productMaxVersion: Int? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<CheckUpdateConfigResponse>(ADAPTER, unknownFields) {

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CheckUpdateConfigResponse) return false
        return unknownFields() == other.unknownFields() && code == other.code &&
                itemList == other.itemList && productMaxVersion == other.productMaxVersion
    }

    override fun hashCode(): Int {
        // The hash is cached in the inherited field, with 0 meaning not yet computed, so a message
        // whose hash really is 0 recomputes it on every call.
        var result = hashCode
        if (result == 0) {
            result = code?.hashCode() ?: 0
            result = result * 37 + itemList.hashCode()
            result = result * 37 + (productMaxVersion?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    override fun toString() =
        "CheckUpdateConfigResponse{code=$code, item_list=$itemList, product_max_version=$productMaxVersion}"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CheckUpdateConfigResponse> =
            object : ProtoAdapter<CheckUpdateConfigResponse>(
                FieldEncoding.LENGTH_DELIMITED, CheckUpdateConfigResponse::class.java
            ) {
                // Must add up to exactly the bytes encode writes, tag by tag, plus the unknown
                // fields carried over.
                override fun encodedSize(value: CheckUpdateConfigResponse): Int =
                    INT32.encodedSizeWithTag(1, value.code) +
                            ConfigItem.ADAPTER.asRepeated().encodedSizeWithTag(2, value.itemList) +
                            INT32.encodedSizeWithTag(3, value.productMaxVersion) +
                            value.unknownFields().size

                override fun encode(writer: ProtoWriter, value: CheckUpdateConfigResponse) {
                    INT32.encodeWithTag(writer, 1, value.code)
                    ConfigItem.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.itemList)
                    INT32.encodeWithTag(writer, 3, value.productMaxVersion)
                    // Unknown fields are written back last, so tags this class does not know
                    // survive a decode and re-encode.
                    writer.writeBytes(value.unknownFields())
                }

                override fun decode(reader: ProtoReader): CheckUpdateConfigResponse {
                    var code: Int? = null
                    val itemList = mutableListOf<ConfigItem>()
                    var productMaxVersion: Int? = null
                    // Tags may arrive in any order and may repeat. Each tag 2 appends one item,
                    // while a repeated tag 1 or 3 keeps its last value. Tags not known here are
                    // read aside into unknownFields.
                    val unknownFields = UnknownFieldsReader.read(reader) { tag ->
                        when (tag) {
                            1 -> code = INT32.decode(reader)
                            2 -> itemList.add(ConfigItem.ADAPTER.decode(reader))
                            3 -> productMaxVersion = INT32.decode(reader)
                            else -> UnknownFieldsReader.readUnknownField(reader, tag)
                        }
                    }
                    return CheckUpdateConfigResponse(code, itemList, productMaxVersion, unknownFields)
                }
            }
    }
}
