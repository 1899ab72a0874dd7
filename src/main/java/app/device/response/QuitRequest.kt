/*
 * Encodes a quit command with no body: encode gives buildPacket the device identifier and a
 * stateless singleton writer that writes nothing.
 */
package app.device.response

import device.DeviceIdentifier
import java.io.ByteArrayOutputStream

class QuitRequest : CommandMessage() {

    override val opcode = OpCode.QUIT

    override fun encode(
            deviceIdentifier: DeviceIdentifier
    ): ByteArray {
        return buildPacket(deviceIdentifier, EmptyBodyWriter)
    }

    private object EmptyBodyWriter
            : (ByteArrayOutputStream) -> Unit {

        override fun invoke(
                stream: ByteArrayOutputStream
        ) {
            // intentionally empty.
        }
    }
}
