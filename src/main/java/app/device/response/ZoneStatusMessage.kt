/*
 * Parses a zone status reply into id and name, which toDisplayString prints as two labelled lines.
 */
package app.device.response

import app.util3.ByteDataBuffer
import device.DeviceIdentifier
import java.net.InetAddress

/**
 * Zone status response: a 1-byte zone id and a 12-byte zone name.
 */
class ZoneStatusMessage(
  sourceAddress: InetAddress?,
  deviceIdentifier: DeviceIdentifier,
  private val zoneId: Int,
  private val zoneName: String
) : ProtocolMessage(MessageType.ZONE_STATUS_RESPONSE, sourceAddress, deviceIdentifier) {

  companion object {

    fun parse(
      sourceAddress: InetAddress?,
      deviceIdentifier: DeviceIdentifier,
      byteDataBuffer: ByteDataBuffer
    ): ZoneStatusMessage {
      // The id is read before the name; together they consume 13 bytes.
      val zoneId = byteDataBuffer.readIntLe(1)
      val zoneName = byteDataBuffer.readString(12)
      return ZoneStatusMessage(sourceAddress, deviceIdentifier, zoneId, zoneName)
    }
  }

  override val opcode: OpCode
    get() = OpCode.ZONE_STATUS

  override fun toDisplayString(): String {
    return describe(
      "  Zone id           : $zoneId\n" +
          "  Zone name         : $zoneName\n"
    )
  }
}
