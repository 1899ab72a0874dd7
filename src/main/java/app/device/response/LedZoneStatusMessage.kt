/*
 * Holds a decoded LED zone status reply. Decode hands the shared mode-then-state read to
 * ModeMessage.decode and wraps the resulting pair with the sender address and device identifier.
 * Display text comes from the base describe, with the mode and state lines added.
 */
package app.device.response

import app.util3.ByteDataBuffer
import device.DeviceIdentifier
import java.net.InetAddress

/**
 * LED zone status response
 */
class LedZoneStatusMessage(
        sourceAddress: InetAddress?,
        deviceIdentifier: DeviceIdentifier,
        mode: Mode,
        private val state: Int
) : ModeMessage(
        MessageType.STICK1_LED_ZONE_STATUS_RESPONSE,
        sourceAddress,
        deviceIdentifier,
        mode
) {

    companion object {

        fun decode(
                sourceAddress: InetAddress?,
                deviceIdentifier: DeviceIdentifier,
                byteDataBuffer: ByteDataBuffer
        ): LedZoneStatusMessage {
            // Reads four bytes from the buffer: the first two give the mode and the next two give
            // the state.
            val (mode, state) = ModeMessage.decode(byteDataBuffer)
            return LedZoneStatusMessage(sourceAddress, deviceIdentifier, mode, state)
        }
    }

    /**
     * The display opcode is an OpCode value, separate from the MessageType passed to the base
     * class.
     */
    override val opcode: OpCode
        get() = OpCode.STICK1_LED_ZONE_STATE

    override fun toDisplayString(): String {
        return describe(
                describeMode() +
                        "  State             : $state\n"
        )
    }
}
