/*
 * Holds the package, app version, Android version and area code of the requesting device, and
 * turns them into and out of protobuf bytes through ADAPTER. Encoding writes fields 1 to 4 in
 * order and then the bytes of any fields an earlier decode did not recognise, so a message that is
 * read and written again keeps them. Null fields are left off the wire and decode back as null.
 */
package com.oplus.nearx.cloudconfig.message

import com.oplus.nearx.protobuff.wire.FieldEncoding
import com.oplus.nearx.protobuff.wire.Message
import com.oplus.nearx.protobuff.wire.ProtoAdapter
import com.oplus.nearx.protobuff.wire.ProtoReader
import com.oplus.nearx.protobuff.wire.ProtoWriter
import okio.ByteString

/**
 * The device and app a check-update request comes from.
 */
class SystemCondition(
    val packageName: String? = null,
    val appVersion: String? = null,
    val androidVersion: Int? = null,
    val areaCode: String? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<SystemCondition>(ADAPTER, unknownFields) {

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is SystemCondition) return false
        // Unknown fields take part in equality, so two decodes that differ only in unrecognised
        // fields are not equal.
        return unknownFields() == other.unknownFields() && packageName == other.packageName &&
                appVersion == other.appVersion && androidVersion == other.androidVersion &&
                areaCode == other.areaCode
    }

    override fun hashCode(): Int {
        var result = hashCode
        // The result is cached in the base class field; a hash that works out to 0 is recomputed
        // on every call.
        if (result == 0) {
            result = packageName?.hashCode() ?: 0
            result = result * 37 + (appVersion?.hashCode() ?: 0)
            result = result * 37 + (androidVersion?.hashCode() ?: 0)
            result = result * 37 + (areaCode?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    override fun toString() =
        "SystemCondition{package_name=$packageName, app_version=$appVersion, android_version=$androidVersion, area_code=$areaCode}"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<SystemCondition> =
            object : ProtoAdapter<SystemCondition>(FieldEncoding.LENGTH_DELIMITED, SystemCondition::class.java) {
                // This must agree byte for byte with encode, since an enclosing length prefix is
                // written from it: packageName "ab" with androidVersion 30 gives (2 + 1 + 1) + (1
                // + 1) = 6 with one-byte tags and lengths, and null fields add 0.
                override fun encodedSize(value: SystemCondition): Int =
                    STRING.encodedSizeWithTag(1, value.packageName) +
                            STRING.encodedSizeWithTag(2, value.appVersion) +
                            INT32.encodedSizeWithTag(3, value.androidVersion) +
                            STRING.encodedSizeWithTag(4, value.areaCode) +
                            value.unknownFields().size

                override fun encode(writer: ProtoWriter, value: SystemCondition) {
                    STRING.encodeWithTag(writer, 1, value.packageName)
                    STRING.encodeWithTag(writer, 2, value.appVersion)
                    INT32.encodeWithTag(writer, 3, value.androidVersion)
                    STRING.encodeWithTag(writer, 4, value.areaCode)
                    writer.writeBytes(value.unknownFields())
                }

                override fun decode(reader: ProtoReader): SystemCondition {
                    var packageName: String? = null
                    var appVersion: String? = null
                    var androidVersion: Int? = null
                    var areaCode: String? = null
                    // Tags 1 to 4 are kept; any other tag is copied into the unknown-field bytes
                    // that read returns, and a repeated tag overwrites the earlier value.
                    val unknownFields = UnknownFieldsReader.read(reader) { tag ->
                        when (tag) {
                            1 -> packageName = STRING.decode(reader)
                            2 -> appVersion = STRING.decode(reader)
                            3 -> androidVersion = INT32.decode(reader)
                            4 -> areaCode = STRING.decode(reader)
                            else -> UnknownFieldsReader.readUnknownField(reader, tag)
                        }
                    }
                    return SystemCondition(packageName, appVersion, androidVersion, areaCode, unknownFields)
                }
            }
    }
}
