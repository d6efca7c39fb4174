package com.gartevan.repairrent.util

import java.io.File

/**
 * Reads image files for upload.
 */
object ImageCompressor {

    /** The whole content of the file at path; throws IOException when it cannot be read. */
    fun readBytes(path: String): ByteArray = File(path).readBytes()
}
