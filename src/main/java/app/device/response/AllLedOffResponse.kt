/*
 * Models the reply for the all-LEDs-off request. parse takes the mode and integer state from
 * ModeMessage.decode and hands both to the constructor unchanged. toDisplayString prints that raw
 * state after describeMode's text.
 */
package app.device.response

import app.util3.ByteDataBuffer
import device.DeviceIdentifier
import java.net.InetAddress

class AllLedOffResponse(
    sourceAddress: InetAddress?,
    deviceIdentifier: DeviceIdentifier,
    mode: ModeMessage.Mode,
    private val state: Int
) : ModeMessage(MessageType.STICK1_ALL_LED_OFF_RESPONSE, sourceAddress, deviceIdentifier, mode) {

    /**
     * The opcode and message type are fixed by the class; the buffer supplies only mode and state.
     */
    override val opcode: OpCode = OpCode.STICK1_ALL_LED_OFF

    override fun toDisplayString(): String {
        return describe(
            describeMode() +
                    "  State              : $state\n"
        )
    }

    companion object {
        fun parse(
            sourceAddress: InetAddress?,
            deviceIdentifier: DeviceIdentifier,
            byteDataBuffer: ByteDataBuffer
        ): AllLedOffResponse {
            val (mode, state) = ModeMessage.decode(byteDataBuffer)
            return AllLedOffResponse(
                sourceAddress, deviceIdentifier,
                mode, state
            )
        }
    }
}
