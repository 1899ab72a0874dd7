/*
 * Matches queued messages whose command name is non-null and equals the stored name; messages
 * without a command name never match.
 */
package app.network

import app.network.DeviceManager.Connection.QueuedConnectedTXMessage

internal class QueuedMessageFilter(private val name: String) :
    (QueuedConnectedTXMessage) -> Boolean {

  override fun invoke(queuedConnectedTXMessage: QueuedConnectedTXMessage): Boolean {
    return queuedConnectedTXMessage.commandName() != null &&
        queuedConnectedTXMessage.commandName() == name
  }

}
