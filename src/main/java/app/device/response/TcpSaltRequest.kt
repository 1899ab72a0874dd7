package app.device.response

import device.DeviceIdentifier

/**
 * Asks the device for the salt that the authentication hashes with. The body is empty.
 */
class TcpSaltRequest : CommandMessage() {

  override val opcode: MessageType2
    get() = MessageType2.TCP_GET_SALT

  override fun encode(deviceIdentifier: DeviceIdentifier): ByteArray {
    return buildPacket(deviceIdentifier) {}
  }
}
