/*
 * Encodes a new PollRequest for the LSAG_ALL identifier with 18 on every call.
 */
package app.network

import app.device.response.PollRequest
import device.DeviceIdentifier

internal object LsagAllPacketBytes : () -> ByteArray {

  override fun invoke(): ByteArray = PollRequest(
      DeviceIdentifier.LSAG_ALL,
      18
  )
      .encode()

}
