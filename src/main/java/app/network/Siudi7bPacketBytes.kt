/*
 * Encodes a new PollRequest for the SIUDI_7B identifier with 18 on every call.
 */
package app.network

import app.device.response.PollRequest
import device.DeviceIdentifier

internal object Siudi7bPacketBytes : () -> ByteArray {

  override fun invoke(): ByteArray = PollRequest(
      DeviceIdentifier.SIUDI_7B,
      18
  )
      .encode()

}
