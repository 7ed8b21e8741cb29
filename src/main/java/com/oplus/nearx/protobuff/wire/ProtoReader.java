/*
 * Walks protobuf bytes from a BufferedSource with a small state machine: state holds the wire type
 * of the field about to be read, or STATE_TAG between fields. pos counts the bytes consumed, limit
 * marks where the current message ends and pushedLimit where the current length-delimited field
 * ends. beginMessage makes pushedLimit the new limit and returns the old limit as a token, which
 * endMessageAndGetUnknownFields restores. Each open message has its own buffer on the
 * unknownFields stack, and readUnknownField copies skipped fields into it.
 */
package com.oplus.nearx.protobuff.wire;

import java.io.EOFException;
import java.io.IOException;
import java.net.ProtocolException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

/**
 * Reads a protobuf message field by field: beginMessage, nextTag until -1, then endMessage.
 */
public final class ProtoReader {
    /**
     * The state values equal the protobuf wire-type numbers, so the low three bits of a tag can be
     * switched on directly; STATE_TAG lies outside that range.
     */
    private static final int STATE_VARINT = 0;
    private static final int STATE_FIXED64 = 1;
    private static final int STATE_LENGTH_DELIMITED = 2;
    private static final int STATE_FIXED32 = 5;
    private static final int STATE_TAG = 6;

    private final BufferedSource source;
    private long pos = 0;
    private long limit = Long.MAX_VALUE;
    /**
     * Starting as length-delimited lets the top-level message begin without an enclosing field.
     */
    private int state = STATE_LENGTH_DELIMITED;
    private int tag = -1;
    private long pushedLimit = -1;
    private FieldEncoding nextFieldEncoding;
    private final java.util.ArrayDeque<Buffer> unknownFields = new java.util.ArrayDeque<>();

    public ProtoReader(BufferedSource source) {
        this.source = source;
    }

    /** Starts a nested or top-level message; the token is handed back to endMessage. */
    public long beginMessage() throws IOException {
        if (state != STATE_LENGTH_DELIMITED) {
            throw new IllegalStateException("Unexpected call to beginMessage()");
        }
        state = STATE_TAG;
        long oldLimit = limit;
        // At top level no field has been read yet, so pushedLimit is -1 and the limit stays
        // unbounded.
        if (pushedLimit != -1) {
            limit = pushedLimit;
            pushedLimit = -1;
        }
        unknownFields.push(new Buffer());
        return oldLimit;
    }

    /** Ends the message begun with the token and returns the fields nobody read. */
    public ByteString endMessageAndGetUnknownFields(long token) throws IOException {
        if (state != STATE_TAG) {
            throw new IllegalStateException("Unexpected call to endMessage()");
        }
        // An unbounded limit marks the top-level message, which ends when the source runs out
        // instead.
        if (pos != limit && limit != Long.MAX_VALUE) {
            throw new ProtocolException("Expected to end at " + limit + " but was " + pos);
        }
        // The enclosing message goes on reading tags.
        limit = token;
        return unknownFields.pop().readByteString();
    }

    /** The next field's tag, or -1 at the end of the message. */
    public int nextTag() throws IOException {
        if (state == STATE_LENGTH_DELIMITED) {
            throw new IllegalStateException("Unexpected call to nextTag()");
        }
        while (pos < limit && !exhausted()) {
            // For example, the byte 0x0A is field 1 with wire type 2, and 0x18 is field 3 with
            // wire type 0.
            int tagAndFieldEncoding = internalReadVarint32();
            if (tagAndFieldEncoding == 0) throw new ProtocolException("Unexpected tag 0");
            tag = tagAndFieldEncoding >> 3;
            int groupOrFieldEncoding = tagAndFieldEncoding & 0x7;
            switch (groupOrFieldEncoding) {
                case STATE_LENGTH_DELIMITED:
                    nextFieldEncoding = FieldEncoding.LENGTH_DELIMITED;
                    state = STATE_LENGTH_DELIMITED;
                    int length = internalReadVarint32();
                    if (length < 0) throw new ProtocolException("Negative length: " + length);
                    // The field's end is recorded so the reader can tell when its bytes, or a
                    // packed run, are used up; a length that reaches past the message's own end
                    // fails as truncated input.
                    pushedLimit = pos + length;
                    if (pushedLimit > limit) throw new EOFException();
                    return tag;
                case STATE_VARINT:
                    nextFieldEncoding = FieldEncoding.VARINT;
                    state = STATE_VARINT;
                    return tag;
                case STATE_FIXED64:
                    nextFieldEncoding = FieldEncoding.FIXED64;
                    state = STATE_FIXED64;
                    return tag;
                case STATE_FIXED32:
                    nextFieldEncoding = FieldEncoding.FIXED32;
                    state = STATE_FIXED32;
                    return tag;
                // Wire types 3 and 4, which start and end a group, land here, as do the unused
                // types 6 and 7.
                default:
                    throw new ProtocolException("Unexpected field encoding: " + groupOrFieldEncoding);
            }
        }
        return -1;
    }

    public FieldEncoding peekFieldEncoding() {
        return nextFieldEncoding;
    }

    /** Reads the current field's value and keeps it, with its tag, among the unknown fields. */
    public void readUnknownField(int tag) throws IOException {
        FieldEncoding encoding = nextFieldEncoding;
        ProtoWriter writer = new ProtoWriter(unknownFields.peek());
        writer.writeTag(tag, encoding);
        switch (encoding) {
            // Varints are re-read as 64-bit so no bits are lost, and each field is written back
            // with its original tag and wire type.
            case VARINT: writer.writeVarint64(readVarint64()); break;
            case FIXED32: writer.writeFixed32(readFixed32()); break;
            case FIXED64: writer.writeFixed64(readFixed64()); break;
            default:
                ByteString bytes = readBytes();
                writer.writeVarint32(bytes.size());
                writer.writeBytes(bytes);
        }
    }

    public ByteString readBytes() throws IOException {
        long byteCount = beforeLengthDelimitedScalar();
        source.require(byteCount);
        return source.readByteString(byteCount);
    }

    public String readString() throws IOException {
        long byteCount = beforeLengthDelimitedScalar();
        source.require(byteCount);
        return source.readUtf8(byteCount);
    }

    public int readVarint32() throws IOException {
        // LENGTH_DELIMITED is allowed so that packed varints can be read one after another from a
        // single field.
        if (state != STATE_VARINT && state != STATE_LENGTH_DELIMITED) {
            throw new ProtocolException("Expected VARINT or LENGTH_DELIMITED but was " + state);
        }
        int result = internalReadVarint32();
        afterPackableScalar(STATE_VARINT);
        return result;
    }

    public long readVarint64() throws IOException {
        if (state != STATE_VARINT && state != STATE_LENGTH_DELIMITED) {
            throw new ProtocolException("Expected VARINT or LENGTH_DELIMITED but was " + state);
        }
        long result = 0;
        // At most ten bytes are read, which is enough for 64 bits at seven per byte.
        for (int shift = 0; shift < 64; shift += 7) {
            source.require(1);
            pos++;
            byte b = source.readByte();
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                afterPackableScalar(STATE_VARINT);
                return result;
            }
        }
        throw new ProtocolException("WireInput encountered a malformed varint");
    }

    public int readFixed32() throws IOException {
        source.require(4);
        pos += 4;
        int result = source.readIntLe();
        afterPackableScalar(STATE_FIXED32);
        return result;
    }

    public long readFixed64() throws IOException {
        source.require(8);
        pos += 8;
        long result = source.readLongLe();
        afterPackableScalar(STATE_FIXED64);
        return result;
    }

    private boolean exhausted() throws IOException {
        // Inside a nested message the limit alone decides where it ends; only the top level asks
        // the source.
        return limit == Long.MAX_VALUE && source.exhausted();
    }

    private void afterPackableScalar(int fieldEncoding) throws IOException {
        // In a packed run the state stays LENGTH_DELIMITED until pos reaches pushedLimit; then the
        // run ends and a tag is expected, and reading past that point fails.
        if (state == fieldEncoding) {
            state = STATE_TAG;
        } else if (pos > pushedLimit) {
            throw new IOException("Expected to end at " + pushedLimit + " but was " + pos);
        } else if (pos == pushedLimit) {
            pushedLimit = -1;
            state = STATE_TAG;
        } else {
            state = STATE_LENGTH_DELIMITED;
        }
    }

    private long beforeLengthDelimitedScalar() throws IOException {
        if (state != STATE_LENGTH_DELIMITED) {
            throw new ProtocolException("Expected LENGTH_DELIMITED but was " + state);
        }
        // The whole remaining field is the value: a field of length 3 whose length was read with
        // pos ending at 10 gives pushedLimit 13 and a byte count of 3.
        long byteCount = pushedLimit - pos;
        source.require(byteCount);
        state = STATE_TAG;
        pushedLimit = -1;
        pos += byteCount;
        return byteCount;
    }

    private int internalReadVarint32() throws IOException {
        source.require(1);
        pos++;
        byte tmp = source.readByte();
        // A non-negative byte has its high bit clear, so a single-byte varint returns at once.
        if (tmp >= 0) return tmp;
        int result = tmp & 0x7f;
        // Worked through 0xAC 0x02: 0x2C from the first byte plus 2 shifted by 7 gives 44 + 256 =
        // 300.
        for (int shift = 7; shift < 35; shift += 7) {
            source.require(1);
            pos++;
            tmp = source.readByte();
            result |= (tmp & 0x7f) << shift;
            if (tmp >= 0) return result;
        }
        // A negative int32 was written as ten bytes; the top ones are dropped.
        for (int i = 0; i < 5; i++) {
            source.require(1);
            pos++;
            // Up to five more bytes are consumed and discarded; if the fifth still has its high
            // bit set, the varint is malformed.
            if (source.readByte() >= 0) return result;
        }
        throw new ProtocolException("Malformed VARINT");
    }
}
