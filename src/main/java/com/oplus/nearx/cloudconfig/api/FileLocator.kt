package com.oplus.nearx.cloudconfig.api

import com.oplus.nearx.cloudconfig.observable.FileResult
import java.io.File

interface FileLocator {
    /**
     * The result comes wrapped in a FileResult rather than as a bare File.
     */
    fun locate(configId: String): FileResult<File>

    /** The config's file when it is already known, else null. */
    fun getFile(configId: String): File?
}
