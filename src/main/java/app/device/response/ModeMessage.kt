/*
 * Shared base for replies that carry a mode and a state. Decode reads both values from the buffer,
 * and subclasses print the mode through describeMode inside their describe output.
 */
package app.device.response

import app.util3.ByteDataBuffer
import device.DeviceIdentifier
import java.net.InetAddress

/**
 * Base class for all responses with MODE info
 */
abstract class ModeMessage(
        messageType: MessageType,
        sourceAddress: InetAddress?,
        deviceIdentifier: DeviceIdentifier,
        private val mode: Mode
) : ProtocolMessage(messageType, sourceAddress, deviceIdentifier) {

    enum class Mode(val code: Int) {
        MODE_UNKNOWN(-1),
        MODE_0(0),
        MODE_1(1),
        MODE_2(2);

        companion object {
            /**
             * Checks each constant in turn. Any code without a match, such as 3, maps to
             * MODE_UNKNOWN, so decoding never fails on an unexpected mode.
             */
            fun fromCode(searchMode: Int): Mode {
                values().forEach {
                    if (it.code == searchMode) {
                        return it
                    }
                }
                return MODE_UNKNOWN
            }
        }
    }

    companion object {

        /**
         * Expect at least 2 + 2 bytes
         */
        fun decode(byteDataBuffer: ByteDataBuffer): Pair<Mode, Int> {
            // Order matters: the mode's two bytes must be read before the state's two bytes.
            val mode = Mode.fromCode(byteDataBuffer.readIntLe(2))
            val state = byteDataBuffer.readIntLe(2)
            return Pair(mode, state)
        }
    }

    protected fun describeMode(): String {
        return "  Mode              : ${mode.code}\n"
    }
}
