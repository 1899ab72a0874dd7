/*
 * Encodes a new PollRequest for the STICK_U1 identifier with 18 on every call.
 */
package app.network

import app.device.response.PollRequest
import device.DeviceIdentifier

internal object StickU1PacketBytes : () -> ByteArray {

  override fun invoke(): ByteArray = PollRequest(
      DeviceIdentifier.STICK_U1,
      18
  )
      .encode()

}
