/*
 * Holds a decoded keep-alive reply that carries a single stamp. Decode reads the stamp as an
 * eight-byte long, and the display text shows it through the base describe.
 */
package app.device.response

import app.util3.ByteDataBuffer
import device.DeviceIdentifier
import java.net.InetAddress

/**
 * TCP keep alive response
 */
class TcpAliveMessage(
  sourceAddress: InetAddress?,
  deviceIdentifier: DeviceIdentifier,
  private val stamp: Long
) : ProtocolMessage(MessageType.TCP_ALIVE_RESPONSE, sourceAddress, deviceIdentifier) {

  companion object {

    /**
     * Expect exactly 8 bytes
     */
    fun decode(
      sourceAddress: InetAddress?,
      deviceIdentifier: DeviceIdentifier,
      byteDataBuffer: ByteDataBuffer
    ): TcpAliveMessage {
      // Uses the same eight-byte width that TcpAliveRequest uses to write its stamp.
      val stamp = byteDataBuffer.readLongLe(8)
      return TcpAliveMessage(sourceAddress, deviceIdentifier, stamp)
    }
  }

  override val opcode: OpCode
    get() = OpCode.TCP_ALIVE

  override fun toDisplayString(): String {
    return describe(
      "  Stamp             : $stamp\n"
    )
  }
}
