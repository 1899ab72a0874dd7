/*
 * Models a short UI status reply carrying the protocol version plus the current scene and zone,
 * each as an id and a name. parse reads the five fields in sequence from one ByteDataBuffer and
 * builds the object. Unlike the ModeMessage replies it has no mode, and toDisplayString lists all
 * five fields.
 */
package app.device.response

import app.util3.ByteDataBuffer
import device.DeviceIdentifier
import java.net.InetAddress

class ShortScreenStatus(
    sourceAddress: InetAddress?,
    deviceIdentifier: DeviceIdentifier,
    private val protocolVersion: Int,
    private val sceneId: Int,
    private val sceneName: String,
    private var zoneId: Int,
    private val zoneName: String
) : ProtocolMessage(MessageType.SHORT_SCREEN_STATUS, sourceAddress, deviceIdentifier) {

    override val opcode: OpCode = OpCode.UI_STATUS_V2

    override fun toDisplayString(): String {
        return describe(
            "  Version protocol      : $protocolVersion\n" +
                    "  Current scene id      : $sceneId\n" +
                    "  Current scene name    : $sceneName\n" +
                    "  Current zone id       : $zoneId\n" +
                    "  Current zone name     : $zoneName\n"

        )
    }

    companion object {
        fun parse(
            sourceAddress: InetAddress?,
            deviceIdentifier: DeviceIdentifier,
            byteDataBuffer: ByteDataBuffer
        ): ShortScreenStatus {
            // The reads take no offset, so their order is the field order: widths 1, 2, 12, 1 and
            // 12, for 28 in total. Swapping two calls misassigns every later field.
            val protocolVersion = byteDataBuffer.readIntLe(1)
            // The scene id is read over two bytes, while the version and zone id take one each, so
            // only sceneId spans 16 bits.
            val sceneId = byteDataBuffer.readIntLe(2)
            // Both names are fixed 12-byte fields read by readString, so neither can carry more
            // than 12 bytes.
            val sceneName = byteDataBuffer.readString(12)
            val zoneId = byteDataBuffer.readIntLe(1)
            val zoneName = byteDataBuffer.readString(12)

            return ShortScreenStatus(
                sourceAddress, deviceIdentifier,
                protocolVersion, sceneId, sceneName, zoneId, zoneName
            )
        }
    }
}
