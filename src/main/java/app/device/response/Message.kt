/*
 * Root of all messages: every subclass must supply an opcode, and subclasses can read the
 * platform's monotonic clock.
 */
package app.device.response

import android.os.SystemClock

abstract class Message {

  abstract val opcode: OpCode

  companion object {
    @JvmStatic
    protected fun elapsedRealtime(): Long {
      return SystemClock.elapsedRealtime()
    }
  }

  open fun toDisplayString(): String {
    return javaClass.simpleName
  }
}
