/*
 * Models the LED power status reply, which reports a button. parse decodes mode and state through
 * ModeMessage.decode and maps the state to a ButtonState before construction. toDisplayString
 * shows that enum's code, not the raw input.
 */
package app.device.response

import app.util3.ByteDataBuffer
import device.DeviceIdentifier
import java.net.InetAddress

class LedPowerStatusResponse(
    sourceAddress: InetAddress?,
    deviceIdentifier: DeviceIdentifier,
    mode: ModeMessage.Mode,
    private val state: ButtonState
) : ModeMessage(MessageType.STICK1_LED_POWER_STATUS_RESPONSE, sourceAddress, deviceIdentifier, mode) {

    override val opcode: OpCode = OpCode.STICK1_LED_POWER_STATE

    override fun toDisplayString(): String {
        return describe(
            describeMode() +
                    "  State             : ${state.code}\n"
        )
    }

    /**
     * Each code is a single bit, one per button, but fromCode matches whole values only. 0x8
     * yields BUTTON_POWER, whereas 0xC, which is the 0x8 and 0x4 bits together, yields
     * BUTTON_UNKNOWN and displays as -1.
     */
    enum class ButtonState(val code: Int) {
        BUTTON_UNKNOWN(-1),
        BUTTON_POWER(0x8),
        BUTTON_SELECT(0x4),
        BUTTON_NEXT(0x2),
        BUTTON_PREVIOUS(0x1);

        companion object {
            fun fromCode(searchMode: Int) = values().firstOrNull { it.code == searchMode } ?: BUTTON_UNKNOWN
        }
    }

    companion object {
        fun parse(
            sourceAddress: InetAddress?,
            deviceIdentifier: DeviceIdentifier,
            byteDataBuffer: ByteDataBuffer
        ): LedPowerStatusResponse {
            val (mode, state) = ModeMessage.decode(byteDataBuffer)
            return LedPowerStatusResponse(
                sourceAddress, deviceIdentifier,
                mode, ButtonState.fromCode(state)
            )
        }
    }
}
