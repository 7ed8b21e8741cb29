package com.oplus.nearx.protobuff.wire;


import okio.ByteString;

/**
 * Base of the generated messages: keeps the adapter and the fields this code did not know.
 */
public abstract class Message<M extends Message<M>> {
    private final transient ProtoAdapter<M> adapter;
    private final transient ByteString unknownFields;
    /** Cached hash, 0 until computed by the subclass. */
    protected transient int hashCode = 0;

    protected Message(ProtoAdapter<M> adapter, ByteString unknownFields) {
        this.adapter = adapter;
        this.unknownFields = unknownFields == null ? ByteString.EMPTY : unknownFields;
    }

    public final ByteString unknownFields() {
        return unknownFields;
    }

    public final ProtoAdapter<M> adapter() {
        return adapter;
    }

    @SuppressWarnings("unchecked")
    public final byte[] encode() {
        return adapter.encode((M) this);
    }
}
