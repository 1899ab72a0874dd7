/*
 * Starts the handshake; the device answers with a TcpSaltMessage.
 */
package app.device.response

import device.DeviceIdentifier

/**
 * Asks the device for the salt that the authentication hashes with. The body is empty.
 */
class TcpSaltRequest : CommandMessage() {

  override val opcode: OpCode
    get() = OpCode.TCP_GET_SALT

  override fun encode(deviceIdentifier: DeviceIdentifier): ByteArray {
    // The empty lambda writes nothing, so the packet is only its header.
    return buildPacket(deviceIdentifier) {}
  }
}
