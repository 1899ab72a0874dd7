/*
 * Ends device enumeration by signalling ENUMERATION_FINISHED, reporting the devices in the
 * connection's processor address map, setting the connection state from whether a device is
 * connected, and finally clearing the enumeration task.
 */
package app.network

import app.network.DeviceManager.Connection
import app.network.DeviceManager.ConnectionEvent
import app.network.DeviceManager.ConnectionState

internal class EnumerationFinishedAction(
  private val manager: DeviceManager,
  private val connection: Connection
) : () -> Unit {

  override fun invoke() {
    finishEnumeration()
  }

  fun finishEnumeration() {
    manager.changeState(ConnectionEvent.ENUMERATION_FINISHED)
    manager.notifyDevicesFound(connection.processorAddressDeviceMap.values)

    connection.updateState(if (connection.connectedDevice() != null) {
      ConnectionState.CONNECTED
    } else {
      ConnectionState.DISCONNECTED
    })

    connection.setEnumerationTask(null)
  }
}
