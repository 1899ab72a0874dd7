package app.util3

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build

/**
 * Helpers for working with the Android network state.
 */
object NetworkUtil {

    /**
     * @param context the context that will retrieve the connectivity service
     * @return true if Android believes any network is connected
     */
    fun isNetworkConnected(context: Context): Boolean {
        // The safe cast turns a null or unexpected service into a false result instead of an
        // exception.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if (cm != null) {
            // From M onward, having any active network counts as connected; isConnected is checked
            // only on the older path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val network = cm.activeNetwork
                return network != null
            } else {
                val networkInfo = cm.activeNetworkInfo
                return networkInfo != null && networkInfo.isConnected
            }
        }
        return false
    }
}
