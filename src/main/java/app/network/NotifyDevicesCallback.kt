/*
 * Binds a device collection to a callback so it can be delivered later without arguments.
 */
package app.network

import device.Device

internal class NotifyDevicesCallback(
  private val callback: (Collection<Device>) -> Unit,
  private val devices: Collection<Device>
) : () -> Unit {

  override fun invoke() {
    notifyDevices()
  }

  fun notifyDevices() {
    callback.invoke(devices)
  }

}
