/*
 * Binds an ErrorCode and a Throwable to an error callback so it can run later without arguments.
 */
package app.network

import app.device.response.ErrorCode

private class InvokeErrorCallback(
  private val callback: (ErrorCode, Throwable) -> Unit,
  private val errorCode: ErrorCode,
  private val throwable: Throwable
) : () -> Unit {

  override fun invoke() {
    invokeError()
  }

  fun invokeError() {
    callback.invoke(errorCode, throwable)
  }

}
