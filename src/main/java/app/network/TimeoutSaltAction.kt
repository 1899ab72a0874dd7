/*
 * Logs that waiting for the salt timed out, under the RemoteAgent tag, and signals ERROR_TIMEOUT
 * to the manager.
 */
package app.network

import app.network.DeviceManager.ConnectionEvent
import app.util3.LogUtil

internal class TimeoutSaltAction(private val manager: DeviceManager) : () -> Unit {

  override fun invoke() {
    onSaltTimeout()
  }

  fun onSaltTimeout() {
    LogUtil.logError("RemoteAgent", "Timed out waiting for salt")
    manager.changeState(ConnectionEvent.ERROR_TIMEOUT)
  }

}
