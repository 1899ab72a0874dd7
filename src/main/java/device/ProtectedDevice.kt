package device

import java.net.InetAddress

/**
 * Password protected : not reachable and not live capable.
 */
abstract class ProtectedDevice(type: DeviceType, name: String, serialNumber: Int,
                               version: Int, address: InetAddress)
    : Device(type, name, serialNumber, version, address) {

    /**
     * These are fixed at false whatever the device state, and subclasses inherit them.
     */
    override fun isReachable() : Boolean = false
    override fun isLiveCapable() : Boolean = false

}
