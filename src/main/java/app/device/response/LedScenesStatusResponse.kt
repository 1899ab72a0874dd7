/*
 * Models the LED scenes status reply. parse reads mode and state with ModeMessage.decode and maps
 * the state to a ButtonMask. toDisplayString prints the mapped constant's code, so any unmatched
 * input shows as -1.
 */
package app.device.response

import app.util3.ByteDataBuffer
import device.DeviceIdentifier
import java.net.InetAddress

class LedScenesStatusResponse(
    sourceAddress: InetAddress?,
    deviceIdentifier: DeviceIdentifier,
    mode: ModeMessage.Mode,
    private val state: ButtonMask
) : ModeMessage(MessageType.STICK1_LED_SCENES_STATUS_RESPONSE, sourceAddress, deviceIdentifier, mode) {

    override val opcode: OpCode = OpCode.STICK1_LED_SCENES_STATE

    override fun toDisplayString(): String {
        return describe(
            describeMode() +
                    "  State             : ${state.code}\n"
        )
    }

    /**
     * The eight codes 0x1 to 0x80 are single bits, one per scene button. Because fromCode needs an
     * exact match, a value can name only one button: 0x20 gives BUTTON_6, while 0x03, which has
     * buttons 1 and 2 set, gives BUTTON_UNKNOWN.
     */
    enum class ButtonMask(val code: Int) {
        BUTTON_UNKNOWN(-1),
        BUTTON_1(0x1),
        BUTTON_2(0x2),
        BUTTON_3(0x4),
        BUTTON_4(0x8),
        BUTTON_5(0x10),
        BUTTON_6(0x20),
        BUTTON_7(0x40),
        BUTTON_8(0x80);

        companion object {
            fun fromCode(searchMode: Int) = values().firstOrNull { it.code == searchMode } ?: BUTTON_UNKNOWN
        }
    }

    companion object {
        fun parse(
            sourceAddress: InetAddress?,
            deviceIdentifier: DeviceIdentifier,
            byteDataBuffer: ByteDataBuffer
        ): LedScenesStatusResponse {
            val (mode, state) = ModeMessage.decode(byteDataBuffer)
            return LedScenesStatusResponse(
                sourceAddress, deviceIdentifier,
                mode, ButtonMask.fromCode(state)
            )
        }
    }
}
