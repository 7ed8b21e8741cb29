/*
 * Each adapter turns one Java type into protobuf wire bytes and back, under the wire type given at
 * construction. Subclasses supply the bare size, encode and decode; encodedSizeWithTag and
 * encodeWithTag add the tag and, for length-delimited types, the length prefix, and they skip null
 * values. asRepeated and newMapAdapter wrap an element adapter, or a key and a value adapter, so
 * that each list element or map entry is written as its own tagged field. Their decode hands back
 * one element or entry per call for the caller to collect.
 */
package com.oplus.nearx.protobuff.wire;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okio.Buffer;
import okio.ByteString;

/**
 * Encodes and decodes one type: a scalar, a message, a repeated field or a map field.
 */
public abstract class ProtoAdapter<E> {
    private final FieldEncoding fieldEncoding;
    /**
     * javaType records the Java class the adapter handles; the list and map wrappers use List and
     * Map.
     */
    final Class<?> javaType;

    public ProtoAdapter(FieldEncoding fieldEncoding, Class<?> javaType) {
        this.fieldEncoding = fieldEncoding;
        this.javaType = javaType;
    }

    /** Size of the value alone, without tag or length prefix. */
    public abstract int encodedSize(E value);

    public abstract void encode(ProtoWriter writer, E value) throws IOException;

    public abstract E decode(ProtoReader reader) throws IOException;

    /** Size of the value with its tag (and length prefix when length-delimited); 0 for null. */
    public int encodedSizeWithTag(int tag, E value) {
        if (value == null) return 0;
        int size = encodedSize(value);
        if (fieldEncoding == FieldEncoding.LENGTH_DELIMITED) {
            // For STRING "abc" at tag 1 the body is 3 bytes, the length prefix 1 and the tag 1, so
            // 5 in all; varint types such as INT32 get no prefix.
            size += ProtoWriter.varint32Size(size);
        }
        return size + ProtoWriter.tagSize(tag);
    }

    /** Writes the value with its tag; a null value writes nothing. */
    public void encodeWithTag(ProtoWriter writer, int tag, E value) throws IOException {
        if (value == null) return;
        writer.writeTag(tag, fieldEncoding);
        if (fieldEncoding == FieldEncoding.LENGTH_DELIMITED) {
            // The length prefix is taken from encodedSize before the body is written, so
            // encodedSize must count exactly the bytes that encode writes.
            writer.writeVarint32(encodedSize(value));
        }
        encode(writer, value);
    }

    public final byte[] encode(E value) {
        Buffer buffer = new Buffer();
        try {
            encode(new ProtoWriter(buffer), value);
        } catch (IOException e) {
            // A Buffer lives in memory, so the IOException cannot come from the sink, and it is
            // turned into an error rather than declared.
            throw new AssertionError(e);
        }
        return buffer.readByteArray();
    }

    public final E decode(byte[] bytes) throws IOException {
        // A new reader starts in the length-delimited state, which is what a message adapter's
        // beginMessage needs at top level.
        return decode(new ProtoReader(new Buffer().write(bytes)));
    }

    /** An adapter for a repeated field: each element is written under the field's own tag. */
    public final ProtoAdapter<List<E>> asRepeated() {
        final ProtoAdapter<E> element = this;
        return new ProtoAdapter<List<E>>(fieldEncoding, List.class) {
            // A list is measured and written only element by element with tags, so the bare forms
            // throw.
            @Override
            public int encodedSize(List<E> value) {
                throw new UnsupportedOperationException("Repeated values are sized with their tags");
            }

            @Override
            public int encodedSizeWithTag(int tag, List<E> value) {
                int size = 0;
                for (E e : value) {
                    // Each element pays its own tag: ["a", "bc"] at tag 4 costs (1+1+1) + (2+1+1)
                    // = 7 with one-byte tags and lengths, and null elements add 0.
                    size += element.encodedSizeWithTag(tag, e);
                }
                return size;
            }

            @Override
            public void encode(ProtoWriter writer, List<E> value) {
                throw new UnsupportedOperationException("Repeated values are written with their tags");
            }

            @Override
            public void encodeWithTag(ProtoWriter writer, int tag, List<E> value) throws IOException {
                for (E e : value) {
                    element.encodeWithTag(writer, tag, e);
                }
            }

            @Override
            public List<E> decode(ProtoReader reader) throws IOException {
                // Each occurrence of the tag in the stream is one element, so this returns a
                // one-element list for the caller to append.
                return Collections.singletonList(element.decode(reader));
            }
        };
    }

    /** An adapter for a map field: each entry is a message with the key at tag 1, the value at 2. */
    public static <K, V> ProtoAdapter<Map<K, V>> newMapAdapter(final ProtoAdapter<K> keyAdapter,
                                                              final ProtoAdapter<V> valueAdapter) {
        return new ProtoAdapter<Map<K, V>>(FieldEncoding.LENGTH_DELIMITED, Map.class) {
            private int entrySize(Map.Entry<K, V> entry) {
                // Entries are sized fresh from both adapters, and a null key or value is left out
                // of the entry.
                return keyAdapter.encodedSizeWithTag(1, entry.getKey())
                        + valueAdapter.encodedSizeWithTag(2, entry.getValue());
            }

            @Override
            public int encodedSize(Map<K, V> value) {
                throw new UnsupportedOperationException("Map values are sized with their tags");
            }

            @Override
            public int encodedSizeWithTag(int tag, Map<K, V> value) {
                int size = 0;
                for (Map.Entry<K, V> entry : value.entrySet()) {
                    int entrySize = entrySize(entry);
                    // For the entry "a" to "b", a 3-byte key and a 3-byte value make 6; a one-byte
                    // tag and a one-byte length bring it to 8 per entry.
                    size += ProtoWriter.tagSize(tag) + ProtoWriter.varint32Size(entrySize) + entrySize;
                }
                return size;
            }

            @Override
            public void encode(ProtoWriter writer, Map<K, V> value) {
                throw new UnsupportedOperationException("Map values are written with their tags");
            }

            @Override
            public void encodeWithTag(ProtoWriter writer, int tag, Map<K, V> value) throws IOException {
                for (Map.Entry<K, V> entry : value.entrySet()) {
                    // Every entry is a separate length-delimited field under the map's tag, with
                    // its length written before the key and the value.
                    writer.writeTag(tag, FieldEncoding.LENGTH_DELIMITED);
                    writer.writeVarint32(entrySize(entry));
                    keyAdapter.encodeWithTag(writer, 1, entry.getKey());
                    valueAdapter.encodeWithTag(writer, 2, entry.getValue());
                }
            }

            @Override
            public Map<K, V> decode(ProtoReader reader) throws IOException {
                K key = null;
                V value = null;
                // The entry is a nested message, so it is bracketed by beginMessage and
                // endMessage; fields other than 1 and 2 are read and dropped.
                long token = reader.beginMessage();
                for (int tag; (tag = reader.nextTag()) != -1; ) {
                    if (tag == 1) key = keyAdapter.decode(reader);
                    else if (tag == 2) value = valueAdapter.decode(reader);
                    else reader.readUnknownField(tag);
                }
                reader.endMessageAndGetUnknownFields(token);
                // An entry that lacks either half is rejected rather than stored with a null.
                if (key == null) throw new IllegalStateException("Map entry with null key");
                if (value == null) throw new IllegalStateException("Map entry with null value");
                // There is one entry per call; the caller merges the maps of successive
                // occurrences.
                Map<K, V> map = new LinkedHashMap<>();
                map.put(key, value);
                return map;
            }
        };
    }

    public static final ProtoAdapter<Boolean> BOOL = new ProtoAdapter<Boolean>(FieldEncoding.VARINT, Boolean.class) {
        @Override
        public int encodedSize(Boolean value) {
            // A bool always takes one varint byte, 0 or 1.
            return 1;
        }

        @Override
        public void encode(ProtoWriter writer, Boolean value) throws IOException {
            writer.writeVarint32(value ? 1 : 0);
        }

        @Override
        public Boolean decode(ProtoReader reader) throws IOException {
            // Any nonzero varint reads as true.
            return reader.readVarint32() != 0;
        }
    };

    public static final ProtoAdapter<Integer> INT32 = new ProtoAdapter<Integer>(FieldEncoding.VARINT, Integer.class) {
        @Override
        public int encodedSize(Integer value) {
            // A negative value is counted as ten bytes, the length of a sign-extended varint,
            // which matches what the reader skips.
            return value >= 0 ? ProtoWriter.varint32Size(value) : 10;
        }

        @Override
        public void encode(ProtoWriter writer, Integer value) throws IOException {
            writer.writeVarint32(value);
        }

        @Override
        public Integer decode(ProtoReader reader) throws IOException {
            return reader.readVarint32();
        }
    };

    public static final ProtoAdapter<Long> INT64 = new ProtoAdapter<Long>(FieldEncoding.VARINT, Long.class) {
        @Override
        public int encodedSize(Long value) {
            return ProtoWriter.varint64Size(value);
        }

        @Override
        public void encode(ProtoWriter writer, Long value) throws IOException {
            writer.writeVarint64(value);
        }

        @Override
        public Long decode(ProtoReader reader) throws IOException {
            return reader.readVarint64();
        }
    };

    public static final ProtoAdapter<String> STRING = new ProtoAdapter<String>(FieldEncoding.LENGTH_DELIMITED, String.class) {
        @Override
        public int encodedSize(String value) {
            // The size is counted in UTF-8 bytes, not chars: "é" counts 2.
            return (int) okio.Utf8.size(value);
        }

        @Override
        public void encode(ProtoWriter writer, String value) throws IOException {
            writer.writeString(value);
        }

        @Override
        public String decode(ProtoReader reader) throws IOException {
            return reader.readString();
        }
    };

    public static final ProtoAdapter<ByteString> BYTES = new ProtoAdapter<ByteString>(FieldEncoding.LENGTH_DELIMITED, ByteString.class) {
        @Override
        public int encodedSize(ByteString value) {
            return value.size();
        }

        @Override
        public void encode(ProtoWriter writer, ByteString value) throws IOException {
            writer.writeBytes(value);
        }

        @Override
        public ByteString decode(ProtoReader reader) throws IOException {
            return reader.readBytes();
        }
    };
}
