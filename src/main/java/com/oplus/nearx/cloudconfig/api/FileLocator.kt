package com.oplus.nearx.cloudconfig.api

import com.oplus.nearx.cloudconfig.result.FileResult
import java.io.File

interface FileLocator {
    /**
     * The result comes wrapped in a FileResult rather than as a bare File.
     */
    fun locate(filename: String): FileResult<File>
}
