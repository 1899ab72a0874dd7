/*
 * Encodes a new PollRequest for the DASLIGHT identifier with 18 on every call.
 */
package app.network

import app.device.response.PollRequest
import device.DeviceIdentifier

internal object DaslightPacketBytes : () -> ByteArray {

  override fun invoke(): ByteArray = PollRequest(
      DeviceIdentifier.DASLIGHT,
      18
  )
      .encode()

}
