package app.contract

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContract

class RequestPermissionsContract :
    ActivityResultContract<Array<String>, Map<String, Boolean>>() {
    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        // A cancelled request or missing data gives an empty map, not an all-denied one.
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return emptyMap()
        }

        val permissions =
            intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")
        val results =
            intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")

        if (results == null || permissions == null) {
            return emptyMap()
        }

        val values = results.map { it == PackageManager.PERMISSION_GRANTED }
        // zip stops at the shorter array, and a repeated permission name keeps its last result.
        return permissions.toList().zip(values).toMap()
    }

    companion object {
    }
}
