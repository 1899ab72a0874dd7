/*
 * A stick device that stores its password and is checked against it. Reachability and live
 * capability come from ProtectedDevice.
 */
package device

import java.net.InetAddress

class PasswordStickDevice(type: DeviceType, name: String, serialNumber: Int, version: Int, address: InetAddress, private val password: String)
    : ProtectedDevice(type, name, serialNumber, version, address) {

    override fun describe(): String {
        return formatDetails("")
    }

    fun checkPassword(candidatePassword: String?) : Boolean {
        // A null candidate is treated as an empty string before the exact, case-sensitive
        // comparison.
        return (candidatePassword ?: "") == password
    }

}
