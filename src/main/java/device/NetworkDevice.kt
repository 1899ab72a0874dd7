/*
 * Adds nothing to TcpDevice except equality, which ignores the serial number. A device found again
 * at the same address with a different serial still compares equal, as long as its type is
 * unchanged.
 */
package device

import java.net.InetAddress

/**
 * NetworkDevices are equal when their type and address match.
 */
abstract class NetworkDevice(type: DeviceType, name: String, serialNumber: Int, version: Int,
                             address: InetAddress, tcpPort: Int)
    : TcpDevice(type, name, serialNumber, version, address, tcpPort) {

    override fun equals(other: Any?): Boolean {
        if (other !is NetworkDevice) {
            return false
        }
        return other.type == type && other.address == address
    }
}
