/*
 * Encodes protobuf wire-format pieces directly into an Okio sink. Tags are the field number
 * shifted left three bits, with the wire type in the low bits. Varints are base-128, and the high
 * bit of each byte marks that more bytes follow. Fixed values are little-endian. The static size
 * helpers count a varint's bytes so callers can work out length prefixes before writing.
 */
package com.oplus.nearx.protobuff.wire;

import java.io.IOException;

import okio.BufferedSink;
import okio.ByteString;

/**
 * Writes tags, varints and length-delimited values to a sink.
 */
public final class ProtoWriter {
    private final BufferedSink sink;

    public ProtoWriter(BufferedSink sink) {
        this.sink = sink;
    }

    static int tagSize(int tag) {
        return varint32Size(tag << 3);
    }

    /**
     * Each test clears the low 7, 14, 21 or 28 bits; if nothing remains, the value fits in that
     * many 7-bit groups. For 300, bits above the seventh remain but none above the fourteenth, so
     * the size is 2.
     */
    static int varint32Size(int value) {
        if ((value & (0xffffffff << 7)) == 0) return 1;
        if ((value & (0xffffffff << 14)) == 0) return 2;
        if ((value & (0xffffffff << 21)) == 0) return 3;
        if ((value & (0xffffffff << 28)) == 0) return 4;
        return 5;
    }

    static int varint64Size(long value) {
        int size = 1;
        while ((value & ~0x7FL) != 0) {
            size++;
            value >>>= 7;
        }
        return size;
    }

    public void writeBytes(ByteString value) throws IOException {
        sink.write(value);
    }

    public void writeString(String value) throws IOException {
        sink.writeUtf8(value);
    }

    public void writeTag(int fieldNumber, FieldEncoding encoding) throws IOException {
        writeVarint32((fieldNumber << 3) | encoding.value);
    }

    public void writeVarint32(int value) throws IOException {
        if (value >= 0) {
            writeVarint64(value);
        } else {
            // Negative int32 values take ten bytes, as their sign-extended int64.
            writeVarint64((long) value);
        }
    }

    public void writeVarint64(long value) throws IOException {
        // Emits the low seven bits with the continuation bit set while higher bits remain, and the
        // unsigned shift lets negative values end; for 300 this writes 0xAC then 0x02.
        while ((value & ~0x7FL) != 0) {
            sink.writeByte((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        sink.writeByte((int) value);
    }

    public void writeFixed32(int value) throws IOException {
        sink.writeIntLe(value);
    }

    public void writeFixed64(long value) throws IOException {
        sink.writeLongLe(value);
    }
}
