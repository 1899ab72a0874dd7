package device

import java.net.InetAddress

/**
 * TcpDevices are reachable and live capable; they carry a TCP port.
 */
abstract class TcpDevice(type: DeviceType, name: String, serialNumber: Int, version: Int,
                         address: InetAddress, var tcpPort: Int)
    : Device(type, name, serialNumber, version, address) {


    override fun isReachable() : Boolean = true
    override fun isLiveCapable() : Boolean = true

    /**
     * The tcpPort line ends in a newline, as formatDetails needs.
     */
    override fun describe() = formatDetails("  tcpPort      : $tcpPort\n")

    private var requests  = ArrayList<Any>()
    private var responses = ArrayList<Any>()
}
