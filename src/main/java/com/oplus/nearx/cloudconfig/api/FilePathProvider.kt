/*
 * Maps a file name and mode, plus optional type and prefix, to a path.
 */
package com.oplus.nearx.cloudconfig.api

interface FilePathProvider {
    fun filePath(fileName: String, mode: Int, type: Int = 0, prefix: String = ""): String
}
