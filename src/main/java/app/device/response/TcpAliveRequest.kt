/*
 * Keep-alive command. By default its stamp is the clock value at construction, and the stamp is
 * written as eight bytes after the identifier and opcode header.
 */
package app.device.response

import device.DeviceIdentifier

class TcpAliveRequest(
  var stamp: Long = elapsedRealtime()
) : CommandMessage() {

  override val opcode: OpCode
    get() = OpCode.TCP_ALIVE

  override fun encode(deviceIdentifier: DeviceIdentifier): ByteArray {
    return buildPacket(deviceIdentifier) {
      writeLong(it, stamp, 8)
    }
  }
}
