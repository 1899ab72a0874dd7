/*
 * Base activity that sends a broadcast with the action constant below on each user interaction,
 * but only when the device model equals one fixed value.
 */
package app.base

import android.content.Intent
import android.os.Build
import androidx.appcompat.app.AppCompatActivity

abstract class UserInteractionActivity : AppCompatActivity() {
  override fun onUserInteraction() {
    // The superclass handling runs first, whatever the model check decides.
    super.onUserInteraction()
    if (shouldBroadcastInteraction()) {
      sendBroadcast(Intent(USER_INTERACTION_ACTION))
    }
  }

  companion object {
    fun isTargetDevice(): Boolean {
      return Build.MODEL == "Q896H"
    }

    // Only broadcast on the target device model
    fun shouldBroadcastInteraction(): Boolean {
      return isTargetDevice()
    }

    const val USER_INTERACTION_ACTION = "com.gartaro.broadcast.action.USER_INTERACTION"
  }
}
