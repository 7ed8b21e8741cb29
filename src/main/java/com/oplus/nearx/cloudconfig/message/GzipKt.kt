/*
 * Compresses and decompresses whole byte arrays with gzip through okio, alongside thin extensions
 * that wrap streams and files as okio sources or sinks, add buffering and add gzip layers. The
 * gzip path chains an output stream, its sink, a GzipSink and a buffered sink, writing into the
 * buffered end.
 */
package com.oplus.nearx.cloudconfig.message

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import okio.BufferedSink
import okio.BufferedSource
import okio.ByteString
import okio.GzipSink
import okio.GzipSource
import okio.Sink
import okio.Source
import okio.buffer
import okio.sink
import okio.source

/**
 * Reads the whole decompressed stream into one array in memory, then closes the buffered gzip
 * source and the input it wraps.
 */
internal fun ByteArray.unGzip() = GzipSource(ByteArrayInputStream(this).source()).buffer().run {
    readByteArray().apply { close() }
}

/**
 * The output stream starts with the input's length as its capacity and grows as needed.
 */
internal fun ByteArray.gzip() = ByteArrayOutputStream(size).run {
    try {
        toSkin().toGzip().toBuffer().run {
            try {
                write(this@gzip)
            } finally {
                close()
            }
        }
        toByteArray()
    } finally {
        close()
    }
}

internal fun Source.toBuffer(): BufferedSource = buffer()

internal fun OutputStream.toSkin() = sink()

internal fun File.toSink() = sink()

internal fun File.toSource() = source()

internal fun InputStream.toSource(): Source = source()

internal fun ByteString.sizes() = size
internal fun Source.toGzip(): GzipSource {
    return GzipSource(this)
}

internal fun Sink.toGzip(): GzipSink {
    return GzipSink(this)
}

internal fun Sink.toBuffer(): BufferedSink {
    return buffer()
}
