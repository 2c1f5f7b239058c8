/*
 * compress runs one default-level Deflater over the whole array and returns zlib-wrapped bytes,
 * draining its output 1024 bytes at a time until it reports finished.
 */
package com.fenvavo.epk.utils

import java.io.ByteArrayOutputStream
import java.util.zip.Deflater

/**
 * Compresses the run record sent to the server (zlib deflate).
 */
object ZipUtils {

    @JvmStatic
    fun compress(data: ByteArray): ByteArray {
        val deflater = Deflater()
        deflater.setInput(data)
        deflater.finish()
        val out = ByteArrayOutputStream(data.size)
        val buffer = ByteArray(1024)
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer))
        }
        // end frees the deflater's native memory.
        deflater.end()
        return out.toByteArray()
    }
}
