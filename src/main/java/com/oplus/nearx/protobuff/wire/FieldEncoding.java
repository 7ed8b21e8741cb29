package com.oplus.nearx.protobuff.wire;

/**
 * The wire types of protobuf fields, with the value each one has in a tag.
 */
public enum FieldEncoding {
    VARINT(0), FIXED64(1), LENGTH_DELIMITED(2), FIXED32(5);

    final int value;

    FieldEncoding(int value) {
        this.value = value;
    }

    static FieldEncoding get(int value) {
        for (FieldEncoding encoding : values()) {
            if (encoding.value == value) {
                return encoding;
            }
        }
        throw new IllegalStateException("Unexpected field encoding: " + value);
    }
}
