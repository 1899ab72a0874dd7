/*
 * Decodes a poll response body into a PollReply and formats it for display. parse reads
 * fixed-width fields from the buffer in one pass, steps over the unlabelled gaps and maps the
 * state byte to an OperatingMode. It then passes all values, with the source address and device
 * identifier, to the constructor, which tags the message as POLL_RESPONSE. toDisplayString hands
 * the field values to describe from ProtocolMessage.
 */
package app.device.response

import app.util3.ByteDataBuffer
import device.DeviceIdentifier
import device.OperatingMode
import java.net.InetAddress

class PollReply(
        sourceAddress: InetAddress?,
        deviceIdentifier: DeviceIdentifier,
        val stickName: String,
        val firmwareVersion: Int,
        val serialNumber: Int,
        private val deviceState: OperatingMode,
        val tcpPort: Int
) : ProtocolMessage(
        MessageType.POLL_RESPONSE,
        sourceAddress,
        deviceIdentifier
) {

    override val opcode = OpCode.POLL_REPLY

    override val replyExpected = true

    override fun toDisplayString(): String {
        return describe("""  Stick name        : $stickName
  Firmware version  : $firmwareVersion
  Serial number     : $serialNumber
  Device state      : ${deviceState.name}
  TCP port          : $tcpPort
""")
    }

    companion object {

        /**
         * Consumes 48 bytes from the current position: the name at offset 0 (10 bytes), firmware
         * at 20 (2), serial at 26 (4), state at 40 (1) and TCP port at 46 (2), with the skips
         * covering the other 29.
         */
        fun parse(
                sourceAddress: InetAddress?,
                deviceIdentifier: DeviceIdentifier,
                byteDataBuffer: ByteDataBuffer
        ): PollReply {
            val stickName = byteDataBuffer.readString(10)

            // skip over unknown.
            byteDataBuffer.skip(10)

            val firmwareVersion = byteDataBuffer.readIntLe(2)

            // skip another four unknown.
            byteDataBuffer.skip(4)

            val serialNumber = byteDataBuffer.readIntLe(4)

            // skip another ten unknown.
            byteDataBuffer.skip(10)

            val deviceStateValue = byteDataBuffer.readIntLe(1)

            // skip more unknown.
            byteDataBuffer.skip(5)

            val tcpPort = byteDataBuffer.readIntLe(2)

            // The state is checked only after all reads, so an unrecognised value throws with the
            // buffer already past the port field.
            val deviceState =
                    OperatingMode.findByValue(deviceStateValue)
                            ?: throw RuntimeException(
                                    "Invalid device state value: $deviceStateValue"
                            )

            return PollReply(
                    sourceAddress,
                    deviceIdentifier,
                    stickName,
                    firmwareVersion,
                    serialNumber,
                    deviceState,
                    tcpPort
            )
        }
    }
}
