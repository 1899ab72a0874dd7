/*
 * Binds bytes and an address to a (ByteArray, InetAddress) callback so it can run later without
 * arguments.
 */
package app.network

import java.net.InetAddress

private class InvokeBytesAddressCallback(
  private val callback: (ByteArray, InetAddress) -> Unit,
  private val bytes: ByteArray,
  private val address: InetAddress
) : () -> Unit {

  override fun invoke() {
    invokeBytesAddress()
  }

  fun invokeBytesAddress() {
    callback.invoke(bytes, address)
  }

}
