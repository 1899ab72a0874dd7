/*
 * Logs that authorisation timed out, under the RemoteAgent tag, and signals ERROR_TIMEOUT to the
 * manager; invoking the action calls onAuthorisationTimeout.
 */
package app.network

import app.network.DeviceManager.ConnectionEvent
import app.util3.LogUtil

internal class TimeoutAuthorisationAction(private val manager: DeviceManager) : () -> Unit {

  override fun invoke() {
    onAuthorisationTimeout()
  }

  fun onAuthorisationTimeout() {
    LogUtil.logError("RemoteAgent", "Timed out waiting for authorisation")
    manager.changeState(ConnectionEvent.ERROR_TIMEOUT)
  }
}
