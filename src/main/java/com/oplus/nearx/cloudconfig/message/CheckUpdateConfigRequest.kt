/*
 * A protobuf request for checking config updates. It holds a repeated list of
 * CheckUpdateConfigItem (field 1), an optional product id (field 2), an optional SystemCondition
 * (field 3) and a string-to-string map of custom parameters (field 4), plus the kept unknown
 * bytes. The companion ADAPTER writes and reads these fields, nesting each item and the condition
 * through their own adapters. customParams has no default, so it must be given at construction.
 */
package com.oplus.nearx.cloudconfig.message

import com.oplus.nearx.protobuff.wire.FieldEncoding
import com.oplus.nearx.protobuff.wire.Message
import com.oplus.nearx.protobuff.wire.ProtoAdapter
import com.oplus.nearx.protobuff.wire.ProtoReader
import com.oplus.nearx.protobuff.wire.ProtoWriter
import okio.ByteString

class CheckUpdateConfigRequest(
    val itemList: List<CheckUpdateConfigItem> = emptyList(),
    val productId: String? = null,
    val systemCondition: SystemCondition? = null,
    val customParams: Map<String, String>,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<CheckUpdateConfigRequest>(ADAPTER, unknownFields) {

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CheckUpdateConfigRequest) return false
        // Compares all four fields and the kept unknown bytes; the item lists compare element by
        // element, in order.
        return unknownFields() == other.unknownFields() && itemList == other.itemList && productId == other.productId && systemCondition == other.systemCondition && customParams == other.customParams
    }

    override fun hashCode(): Int {
        // Uses the same caching as the item, where 0 marks a hash not yet computed. Each step
        // multiplies by 37 and then adds the next field's hash, in field order. A null productId
        // or systemCondition adds 0.
        var result = hashCode
        if (result == 0) {
            result = itemList.hashCode()
            result = result * 37 + (productId?.hashCode() ?: 0)
            result = result * 37 + (systemCondition?.hashCode() ?: 0)
            result = result * 37 + customParams.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // An empty list or map is left out just like a null field, so a request with only
        // productId "p" prints CheckUpdateConfigRequest{product_id=p}.
        if (itemList.isNotEmpty()) result += """item_list=$itemList"""
        if (productId != null) result += """product_id=$productId"""
        if (systemCondition != null) result += """system_condition=$systemCondition"""
        if (customParams.isNotEmpty()) result += """custom_params=$customParams"""
        return result.joinToString(
            prefix = "CheckUpdateConfigRequest{", separator = ", ", postfix = "}"
        )
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CheckUpdateConfigRequest> =
            object : ProtoAdapter<CheckUpdateConfigRequest>(
                FieldEncoding.LENGTH_DELIMITED, CheckUpdateConfigRequest::class.java
            ) {
                // Built once and shared by size, encode and decode, so the map's key and value
                // encodings stay the same in all three.
                private val customParamsAdapter = ProtoAdapter.newMapAdapter(
                        STRING,
                        STRING
                    )

                override fun encodedSize(value: CheckUpdateConfigRequest): Int {
                    var size = 0
                    // Repeated items are sized through asRepeated; every term here must match a
                    // write in encode, in the same order.
                    size += CheckUpdateConfigItem.ADAPTER.asRepeated().encodedSizeWithTag(1, value.itemList)
                    size += STRING.encodedSizeWithTag(2, value.productId)
                    size += SystemCondition.ADAPTER.encodedSizeWithTag(3, value.systemCondition)
                    size += customParamsAdapter.encodedSizeWithTag(4, value.customParams)
                    size += value.unknownFields().size
                    return size
                }

                override fun encode(writer: ProtoWriter, value: CheckUpdateConfigRequest) {
                    CheckUpdateConfigItem.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.itemList)
                    STRING.encodeWithTag(writer, 2, value.productId)
                    SystemCondition.ADAPTER.encodeWithTag(writer, 3, value.systemCondition)
                    customParamsAdapter.encodeWithTag(writer, 4, value.customParams)
                    writer.writeBytes(value.unknownFields())
                }

                override fun decode(reader: ProtoReader): CheckUpdateConfigRequest {
                    // The collections start empty and fill as tags arrive, so a message with no
                    // field 1 or 4 decodes to an empty list or map.
                    val itemList = mutableListOf<CheckUpdateConfigItem>()
                    var productId: String? = null
                    var systemCondition: SystemCondition? = null
                    val customParams = mutableMapOf<String, String>()
                    val unknownFields = UnknownFieldsReader.read(reader) { tag ->
                        when (tag) {
                            // Each tag-1 occurrence appends one item, keeping the order in which
                            // items were read.
                            1 -> itemList.add(CheckUpdateConfigItem.ADAPTER.decode(reader))
                            2 -> productId = STRING.decode(reader)
                            3 -> systemCondition = SystemCondition.ADAPTER.decode(reader)
                            // putAll merges the entries from each tag-4 occurrence; a key seen
                            // again replaces its earlier value.
                            4 -> customParams.putAll((customParamsAdapter.decode(reader)))
                            else -> UnknownFieldsReader.readUnknownField(reader, tag)
                        }
                    }
                    return CheckUpdateConfigRequest(
                        itemList = itemList,
                        productId = productId,
                        systemCondition = systemCondition,
                        customParams = customParams,
                        unknownFields = unknownFields
                    )
                }
            }
    }
}
