/*
 * Turns a device into a StringCommandMessage with the stored name, true, no bytes and that
 * device's own availability.
 */
package app.network

import app.device.response.CommandMessage
import app.device.response.StringCommandMessage
import device.Device

internal class ConnectedDeviceMapper(private val name: String) : (Device) -> CommandMessage {

  override fun invoke(connectedDevice: Device): CommandMessage {
    return StringCommandMessage(name, true, null, connectedDevice.isAvailable())
  }

}
