package app.network

import app.network.DeviceManager.Connection
import app.network.DeviceManager.Connection.Enumerator
import device.DeviceSet

internal class BroadcastDiscoveryAction(
  private val manager: DeviceManager,
  private val connection: Connection,
  private val packets: Enumerator
) : () -> Unit {

  override fun invoke() {
    broadcastDiscovery()
  }

  /**
   * Sends to the discovery address setting on port 2430. EVERYTHING sends all four polls,
   * CONTROLLERS sends the three controller polls, DASLIGHT sends only the Daslight poll, and any
   * other set sends nothing.
   */
  fun broadcastDiscovery() {
    val address = DeviceManager.discoveryAddress()
    if (manager.deviceSet() == DeviceSet.EVERYTHING || manager.deviceSet() == DeviceSet.CONTROLLERS) {
      connection.send(address, 2430, packets.firstControllerPoll())
      connection.send(address, 2430, packets.secondControllerPoll())
      connection.send(address, 2430, packets.thirdControllerPoll())
    }
    if (manager.deviceSet() == DeviceSet.EVERYTHING || manager.deviceSet() == DeviceSet.DASLIGHT) {
      connection.send(address, 2430, packets.daslightPoll())
    }
  }

}
