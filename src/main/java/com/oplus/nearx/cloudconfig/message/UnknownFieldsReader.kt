package com.oplus.nearx.cloudconfig.message

import com.oplus.nearx.protobuff.wire.ProtoReader
import okio.ByteString

/**
 * Reads one message: hands each tag to the block and returns the fields the block left unknown.
 */
internal object UnknownFieldsReader {

    fun read(reader: ProtoReader, block: (tag: Int) -> Unit): ByteString {
        val token = reader.beginMessage()
        while (true) {
            val tag = reader.nextTag()
            if (tag == -1) break
            block(tag)
        }
        return reader.endMessageAndGetUnknownFields(token)
    }

    fun decodeMessage(reader: ProtoReader, block: Int.() -> Unit): ByteString =
        read(reader) { tag -> tag.block() }

    fun readUnknownField(reader: ProtoReader, tag: Int) = reader.readUnknownField(tag)
}
