/*
 * Parses a master version reply: parse reads one 2-byte value and the constructor keeps it for
 * toDisplayString, which shows it under the MASTER_VERSION opcode.
 */
package app.device.response

import app.util3.ByteDataBuffer
import device.DeviceIdentifier
import java.net.InetAddress

/**
 * Master version response: a 2-byte version.
 */
class MasterVersionMessage(
  sourceAddress: InetAddress?,
  deviceIdentifier: DeviceIdentifier,
  private val version: Int
) : ProtocolMessage(MessageType.MASTER_VERSION_RESPONSE, sourceAddress, deviceIdentifier) {

  companion object {

    fun parse(
      sourceAddress: InetAddress?,
      deviceIdentifier: DeviceIdentifier,
      byteDataBuffer: ByteDataBuffer
    ): MasterVersionMessage {
      // Reads exactly two bytes; anything after them stays in the buffer.
      return MasterVersionMessage(sourceAddress, deviceIdentifier, byteDataBuffer.readIntLe(2))
    }
  }

  override val opcode: OpCode
    get() = OpCode.MASTER_VERSION

  override fun toDisplayString(): String {
    return describe("  Version           : $version\n")
  }
}
