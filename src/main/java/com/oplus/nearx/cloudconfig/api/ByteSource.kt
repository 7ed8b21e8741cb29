/*
 * Supplies raw bytes on demand; reading may throw IOException.
 */
package com.oplus.nearx.cloudconfig.api

import java.io.IOException

interface ByteSource {
    @Throws(IOException::class)
    fun readBytes(): ByteArray
}
