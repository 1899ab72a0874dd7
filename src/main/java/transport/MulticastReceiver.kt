/*
 * Acquires a Wi-Fi multicast lock on enable and releases it on disable.
 */
package transport

import android.content.Context
import android.net.wifi.WifiManager

/**
 * Holds a Wi-Fi multicast lock, so broadcast and multicast datagrams reach the app.
 */
class MulticastReceiver {
    private var lock: WifiManager.MulticastLock? = null

    fun enable(context: Context) {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        // Without a Wi-Fi service the cast yields null, so no lock is held and disable does
        // nothing. The lock is not reference counted, so a single release frees it.
        lock = wifiManager?.createMulticastLock("UdpTransceiver")?.apply {
            setReferenceCounted(false)
            acquire()
        }
    }

    fun disable() {
        lock?.release()
        lock = null
    }
}
