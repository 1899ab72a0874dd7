/*
 * A TCP-connected controller that DeviceCreator builds for the STICK3, STICK5A, SIUDI and DINA
 * types. It stores an identifier that can differ from the one its type reports.
 */
package device

import java.net.InetAddress

class SiudiDevice(type: DeviceType, name: String, serialNumber: Int, version: Int, address: InetAddress, tcpPort: Int)
    : TcpDevice(type, name, serialNumber, version, address, tcpPort) {

    // Dina and Siudi-11 types share the LSAG_ALL identifier
    private val siudiIdentifier : DeviceIdentifier = when (type) {
        // Only these five types are remapped. Every other type keeps its own identifier, so STICK3
        // keeps STICK_3A.
        DeviceType.DINA1A  -> DeviceIdentifier.LSAG_ALL
        DeviceType.DINA2A  -> DeviceIdentifier.LSAG_ALL
        DeviceType.SIUDI11A-> DeviceIdentifier.LSAG_ALL
        DeviceType.SIUDI11B-> DeviceIdentifier.LSAG_ALL
        DeviceType.SIUDI11D-> DeviceIdentifier.LSAG_ALL
        else    -> type.deviceIdentifier
    }

}
