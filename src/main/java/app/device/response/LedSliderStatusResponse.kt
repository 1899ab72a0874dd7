/*
 * Models the LED slider status reply. parse passes ModeMessage.decode's mode and state straight to
 * the constructor. toDisplayString prints that state after describeMode's text with no range
 * check.
 */
package app.device.response

import app.util3.ByteDataBuffer
import device.DeviceIdentifier
import java.net.InetAddress

/**
 * Slider state is kept as the raw Int from ModeMessage.decode. No enum maps it.
 */
class LedSliderStatusResponse(
    sourceAddress: InetAddress?,
    deviceIdentifier: DeviceIdentifier,
    mode: ModeMessage.Mode,
    private val state: Int
) : ModeMessage(MessageType.STICK1_LED_SLIDER_STATUS_RESPONSE, sourceAddress, deviceIdentifier, mode) {

    /**
     * The opcode comes from the class, not the buffer, so each instance reports
     * STICK1_LED_SLIDER_STATE.
     */
    override val opcode: OpCode = OpCode.STICK1_LED_SLIDER_STATE

    override fun toDisplayString(): String {
        return describe(
            describeMode() +
                    "  State             : $state\n"
        )
    }

    companion object {
        fun parse(
            sourceAddress: InetAddress?,
            deviceIdentifier: DeviceIdentifier,
            byteDataBuffer: ByteDataBuffer
        ): LedSliderStatusResponse {
            val (mode, state) = ModeMessage.decode(byteDataBuffer)
            return LedSliderStatusResponse(
                sourceAddress, deviceIdentifier,
                mode, state
            )
        }
    }
}
