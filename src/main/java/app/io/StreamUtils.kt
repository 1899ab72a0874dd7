/*
 * Copies or drains an InputStream through a fixed buffer, counting bytes until read returns -1;
 * neither function closes any stream.
 */
package app.io

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream

object StreamUtils {

    fun InputStream.copyTo(out: OutputStream, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
        var bytesCopied: Long = 0
        val buffer = ByteArray(bufferSize)
        var bytes = read(buffer)
        while (bytes >= 0) {
            out.write(buffer, 0, bytes)
            // A read that returns 0 adds nothing and the loop reads again.
            bytesCopied += bytes
            bytes = read(buffer)
        }
        return bytesCopied
    }

    fun InputStream.readAllBytes(): ByteArray {
        // available() only sizes the initial buffer, never below DEFAULT_BUFFER_SIZE; reading
        // continues to end of stream either way.
        val buffer = ByteArrayOutputStream(maxOf(DEFAULT_BUFFER_SIZE, this.available()))
        copyTo(buffer)
        return buffer.toByteArray()
    }
}
