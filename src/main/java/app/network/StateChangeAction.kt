/*
 * Updates the manager's connected device for a connection event, then reports the event with its
 * device, message and error to the callback.
 */
package app.network

import app.network.DeviceManager.ConnectionEvent
import device.Device

internal class StateChangeAction(
  private val state: ConnectionEvent,
  private val manager: DeviceManager,
  private val device: Device?,
  private val callback: (ConnectionEvent, Device?, String, Throwable?) -> Unit,
  private val message: String,
  private val error: Throwable?
) : () -> Unit {

  override fun invoke() {
    applyStateAndNotify()
  }

  fun applyStateAndNotify() {
    // DEVICE_CONNECTED stores the given device; DEVICE_DISCONNECTED, DEVICE_CONNECTING and
    // SHUTDOWN clear it; any other event leaves it unchanged.
    when (state) {
      ConnectionEvent.DEVICE_CONNECTED -> {
        manager.setConnectedDevice(device)
      }
      ConnectionEvent.DEVICE_DISCONNECTED, ConnectionEvent.DEVICE_CONNECTING, ConnectionEvent.SHUTDOWN -> {
        manager.setConnectedDevice(null)
      }
      else -> Unit
    }

    callback.invoke(state, device, message, error)
  }

}
