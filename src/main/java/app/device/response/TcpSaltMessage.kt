/*
 * Parses the salt reply; DeviceManager passes salt straight into TcpAuthenticateRequest.
 */
package app.device.response

import app.util3.ByteDataBuffer
import device.DeviceIdentifier
import java.net.InetAddress

/**
 * The salt a device sends before authentication: 16 bytes.
 */
class TcpSaltMessage(
  sourceAddress: InetAddress?,
  deviceIdentifier: DeviceIdentifier,
  val salt: ByteArray
) : ProtocolMessage(MessageType.TCP_SALT_RESPONSE, sourceAddress, deviceIdentifier) {

  companion object {

    fun parse(
      sourceAddress: InetAddress?,
      deviceIdentifier: DeviceIdentifier,
      byteDataBuffer: ByteDataBuffer
    ): TcpSaltMessage {
      // Reads exactly 16 bytes; anything after them stays in the buffer.
      return TcpSaltMessage(sourceAddress, deviceIdentifier, byteDataBuffer.readBytes(16))
    }
  }

  override val opcode: OpCode
    get() = OpCode.TCP_GET_SALT
}
