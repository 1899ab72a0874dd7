/*
 * Binds a name and bytes to a callback so it can run later without arguments.
 */
package app.network

internal class InvokeStringBytesCallback(
  private val callback: (String, ByteArray) -> Unit,
  private val name: String,
  private val bytes: ByteArray
) : () -> Unit {

  override fun invoke() {
    invokeStringBytes()
  }

  fun invokeStringBytes() {
    callback.invoke(name, bytes)
  }

}
