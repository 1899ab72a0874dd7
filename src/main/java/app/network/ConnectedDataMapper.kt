/*
 * Turns any device into a StringCommandMessage with the stored name, true and the stored bytes,
 * ignoring the device itself.
 */
package app.network

import app.device.response.CommandMessage
import app.device.response.StringCommandMessage
import device.Device

internal class ConnectedDataMapper(
  private val name: String,
  private val bytes: ByteArray
) : (Device) -> CommandMessage {

  override fun invoke(it: Device): CommandMessage {
    return StringCommandMessage(name, true, bytes)
  }
}
