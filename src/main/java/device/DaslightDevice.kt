/*
 * Models the Daslight software device that DeviceCreator builds for the DASLIGHT type. It inherits
 * its TCP port from TcpDevice, and NetworkDevice supplies its equality by type and address.
 */
package device

import java.net.InetAddress

class DaslightDevice(type: DeviceType, name: String, serialNumber: Int, version: Int, address: InetAddress, tcpPort: Int)
    : NetworkDevice(type, name, serialNumber, version, address, tcpPort) {

    /**
     * All five capability flags start false. This overrides the true defaults of Device and
     * TcpDevice, so each check on this device reports false.
     */
    private var available   = false

    private var reachable   = false

    private var configurable= false
    private var searchable  = false

    private var live        = false


    override fun isAvailable() : Boolean = available
    override fun isReachable() : Boolean = reachable
    override fun isConfigurable(): Boolean = configurable
    override fun isSearchable() : Boolean = searchable
    override fun isLiveCapable(): Boolean = live


}
