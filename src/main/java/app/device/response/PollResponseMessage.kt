/*
 * Holds a decoded poll reply. Decode reads fixed-width fields in sequence and builds the message.
 * The message marks that a reply is expected, and its display text hides the password while
 * showing every other field.
 */
package app.device.response

import app.util3.ByteDataBuffer
import device.DeviceIdentifier
import java.net.InetAddress

/*
 * Poll response.
 */
class PollResponseMessage(
  sourceAddress: InetAddress?,
  deviceIdentifier: DeviceIdentifier,
  val name: String,
  val password: String,
  private val code: Int,
  val version: Int,
  val serialNumber: Int
) : ProtocolMessage(MessageType.STICK1_POLL_RESPONSE, sourceAddress, deviceIdentifier) {

  companion object {

    /**
     * Expect exactly 10 + 10 + 1 + 1 + 2 (bytes)
     */
    fun decode(
      sourceAddress: InetAddress?,
      deviceIdentifier: DeviceIdentifier,
      byteDataBuffer: ByteDataBuffer
    ): PollResponseMessage {
      // Because the reads run in sequence, the offsets are fixed: name at 0–9, password at 10–19,
      // code at 20, version at 21 and serial number at 22–23, for 24 bytes in all.
      val name = byteDataBuffer.readString(10)
      val password = byteDataBuffer.readString(10)
      val code = byteDataBuffer.readIntLe(1)
      val version = byteDataBuffer.readIntLe(1)
      val serialNumber = byteDataBuffer.readIntLe(2)
      return PollResponseMessage(
        sourceAddress,
        deviceIdentifier,
        name,
        password,
        code,
        version,
        serialNumber
      )
    }
  }

  override val opcode: OpCode
    get() = OpCode.STICK1_POLL_REPLY

  /**
   * Overrides the false default from ProtocolMessage.
   */
  override val replyExpected = true

  override fun toDisplayString(): String {
    // A fixed mask, so the display text never contains the password itself.
    val passwordMask = "***"
    return "{  \n" +
        "  Device identifier : ${deviceIdentifier.idString}\n" +
        "  Op code           : ${opcode.code}\n" +
        "  Name              : $name\n" +
        "  Password          : $passwordMask\n" +
        "  Code              : $code\n" +
        "  Version           : $version\n" +
        "  Serial number     : $serialNumber\n" +
        "}"
  }
}
