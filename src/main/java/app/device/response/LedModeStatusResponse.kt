/*
 * Models the LED mode status reply. parse lets ModeMessage.decode read the mode and a raw integer,
 * then turns the integer into a LedModeState before construction, so an instance always holds an
 * enum constant. toDisplayString prints that constant's code after describeMode's text.
 */
package app.device.response

import app.util3.ByteDataBuffer
import device.DeviceIdentifier
import java.net.InetAddress

class LedModeStatusResponse(
    sourceAddress: InetAddress?,
    deviceIdentifier: DeviceIdentifier,
    mode: ModeMessage.Mode,
    private val state: LedModeState
) : ModeMessage(MessageType.STICK1_LED_MODE_STATUS_RESPONSE, sourceAddress, deviceIdentifier, mode) {

    override val opcode: OpCode = OpCode.STICK1_LED_MODE_STATE

    override fun toDisplayString(): String {
        return describe(
            describeMode() +
                    "  State             : ${state.code}\n"
        )
    }

    /**
     * Codes 0 to 2 say which LED is on, and -1 is the fallback for any code with no match.
     */
    enum class LedModeState (val code: Int){
        LED_UNKNOWN(-1),
        DIMMER_LED_ON(0),
        SPEED_LED_ON(1),
        COLOR_LED_ON(2);

        companion object {
            /**
             * fromCode scans for an exact code. 1 gives SPEED_LED_ON, while 5 gives LED_UNKNOWN,
             * which then displays as -1, so the received 5 is not kept.
             */
            fun fromCode(searchMode: Int) = values().firstOrNull { it.code == searchMode } ?: LED_UNKNOWN
        }
    }

    companion object {
        fun parse(
            sourceAddress: InetAddress?,
            deviceIdentifier: DeviceIdentifier,
            byteDataBuffer: ByteDataBuffer
        ): LedModeStatusResponse {
            // ModeMessage.decode gives the mode and the raw state code. Only the code is mapped here.
            val (mode, state) = ModeMessage.decode(byteDataBuffer)
            return LedModeStatusResponse(
                sourceAddress, deviceIdentifier,
                mode, LedModeState.fromCode(state)
            )
        }
    }
}
