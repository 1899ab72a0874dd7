/*
 * Encodes a poll request: encode passes an inner writer to buildBody, and that writer, being inner
 * so it can read xhlVersion, writes the value to the stream as 4 bytes.
 */
package app.device.response

import device.DeviceIdentifier
import java.io.ByteArrayOutputStream

class PollRequest(
        deviceIdentifier: DeviceIdentifier,
        val xhlVersion: Int
) : ExtendedRequest(deviceIdentifier) {

    override val opcode = OpCode.POLL

    override fun encode(): ByteArray {
        return buildBody(PollBodyWriter())
    }

    private inner class PollBodyWriter
            : (ByteArrayOutputStream) -> Unit {

        override fun invoke(
                stream: ByteArrayOutputStream
        ) {
            writeInt(stream, xhlVersion, 4)
        }
    }
}
