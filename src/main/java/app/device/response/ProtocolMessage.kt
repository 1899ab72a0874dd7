/*
 * Base for decoded responses. It keeps the sender address and device identifier and sets
 * replyExpected to false by default. Its describe method wraps subclass lines under the source,
 * identifier and opcode.
 */
package app.device.response

import device.DeviceIdentifier
import java.net.InetAddress

/**
 * Base class for all responses.
 */
abstract class ProtocolMessage(
        private val type: MessageType,
        val sourceAddress: InetAddress?,
        val deviceIdentifier: DeviceIdentifier
) : Message() {

    open val replyExpected: Boolean = false

    val sourceHost: String
        get() {
            // A null address gives the label TCP instead of a host string, so describe always has
            // a source to print.
            return sourceAddress?.hostAddress ?: "TCP"
        }

    open fun describe(customString: String): String {
        val opCodeName = opcode.toString()
        val opCodeHex = String.format("0x%04x", opcode.code)
        return "{\n" +
                "  Source address    : $sourceHost\n" +
                "  Device identifier : $deviceIdentifier\n" +
                "  Op code           : $opCodeName ( $opCodeHex = ${opcode.code} )\n" +
                customString +
                "}"
    }
}
