/*
 * Binds a ProtocolMessage and its InetAddress to a callback, so the delivery can run later as a
 * plain no-argument function.
 */
package app.network

import app.device.response.ProtocolMessage
import java.net.InetAddress

private class InvokeDeviceCallback(
  private val callback: (ProtocolMessage, InetAddress) -> Unit,
  private val message: ProtocolMessage,
  private val address: InetAddress
) : () -> Unit {

  override fun invoke() {
    invokeCallback()
  }

  fun invokeCallback() {
    callback.invoke(message, address)
  }

}
