package app.contract

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract

class ActivityResultParser : ActivityResultContract<Intent, ActivityResult>() {
    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
        // The result code and data pass through unchanged, so callers check RESULT_OK themselves.
        return ActivityResult(resultCode, intent)
    }
    companion object {
    }

}
