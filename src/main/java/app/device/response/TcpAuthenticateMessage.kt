/*
 * Parses the device's reply to TcpAuthenticateRequest; DeviceManager compares result with
 * ErrorCode.NO_ERROR to decide between connected and refused.
 */
package app.device.response

import app.util3.ByteDataBuffer
import device.DeviceIdentifier
import java.net.InetAddress

/**
 * The device's answer to an authentication: a 2-byte ErrorCode, NO_ERROR when it is accepted.
 */
class TcpAuthenticateMessage(
  sourceAddress: InetAddress?,
  deviceIdentifier: DeviceIdentifier,
  val result: ErrorCode
) : ProtocolMessage(MessageType.TCP_AUTHENTICATE_RESPONSE, sourceAddress, deviceIdentifier) {

  companion object {

    fun parse(
      sourceAddress: InetAddress?,
      deviceIdentifier: DeviceIdentifier,
      byteDataBuffer: ByteDataBuffer
    ): TcpAuthenticateMessage {
      // The 2-byte raw code is mapped through ErrorCode.fromCode; only the mapped value is kept.
      val result = ErrorCode.fromCode(byteDataBuffer.readIntLe(2))
      return TcpAuthenticateMessage(sourceAddress, deviceIdentifier, result)
    }
  }

  override val opcode: OpCode
    get() = OpCode.TCP_AUTHENTICATE

  override fun toDisplayString(): String {
    // Prints the mapped ErrorCode, not the raw number.
    return describe("  Result            : $result\n")
  }
}
