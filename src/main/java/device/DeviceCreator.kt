/*
 * Turns discovery replies into Device objects. createFromMessage copies the identity fields out of
 * the two supported reply types and passes them to createDevice. createDevice resolves a
 * DeviceType from the identifier and serial number, then picks the concrete subclass for it.
 * Failures inside createDevice are logged and yield null instead of an exception.
 */
package device

import app.device.response.PollReply
import app.device.response.PollResponseMessage
import app.device.response.ProtocolMessage
import app.util3.LogUtil
import java.net.InetAddress

/**
 * Singleton object to create Device instances from specific message types
 */

object DeviceCreator {

    /**
     * Returns null for any other message type. A null sourceAddress on a supported reply throws
     * here, outside the error handling in createDevice.
     */
    fun createFromMessage(rxMessage : ProtocolMessage) : Device? {
        val deviceIdentifier : DeviceIdentifier
        val version : Int
        val name : String
        val serialNumber : Int
        val address : InetAddress
        val tcpPort : Int?
        var password : String? = null

        when (rxMessage) {
            is PollResponseMessage -> {
                deviceIdentifier = rxMessage.deviceIdentifier
                version = rxMessage.version
                name = rxMessage.name
                serialNumber = rxMessage.serialNumber
                address = rxMessage.sourceAddress!!
                // A PollResponseMessage carries no port, so only a password stick can be built
                // from it. A TCP type would hit tcpPort!! in createDevice, be logged, and yield
                // null.
                tcpPort = null
                password = rxMessage.password
            }
            is PollReply -> {
                deviceIdentifier = rxMessage.deviceIdentifier
                version = rxMessage.firmwareVersion
                name = rxMessage.stickName
                serialNumber = rxMessage.serialNumber
                address = rxMessage.sourceAddress!!
                // password stays null for a PollReply, so a STICK1 type resolved from one fails
                // the password!! check and yields null.
                tcpPort = rxMessage.tcpPort
            }
            else -> return null
        }

        return createDevice(deviceIdentifier, version, name, serialNumber, address, tcpPort, password)
    }


    /**
     * password and tcpPort have defaults so they do not have to be provided.<br/>
     * ExceptionHandling :
     *  * null TcpPort for a TCP device results in an exception, which is logged
     *  * null Password for a password device results in an exception, which is logged
     */
    fun createDevice(
            deviceIdentifier: DeviceIdentifier,
            version: Int,
            name: String,
            serialNumber: Int,
            address: InetAddress,
            tcpPort: Int? = null,
            password: String? = null
    ): Device? {
        var newDevice: Device? = null
        try {
            // Null when no type reports the identifier, or when several share it and no serial
            // rule applies.
            var deviceType = DeviceType.findByIdentifier(deviceIdentifier, serialNumber)

            if (deviceType != null) {
                // The when is exhaustive over DeviceType, so adding an enum constant requires a
                // matching branch here.
                newDevice = when (deviceType) {
                    DeviceType.STICK1A,
                    DeviceType.STICK1B,
                    DeviceType.STICK1C          ->  PasswordStickDevice(deviceType, name, serialNumber, version, address, password!!)
                    DeviceType.STICK3,
                    DeviceType.STICK5A,
                    DeviceType.SIUDI10A,
                    DeviceType.SIUDI10B,
                    DeviceType.SIUDI7,
                    DeviceType.DINA1A,
                    DeviceType.SIUDI11A,
                    DeviceType.SIUDI11B,
                    DeviceType.SIUDI11D,
                    DeviceType.DINA2A           ->  SiudiDevice(deviceType, name, serialNumber, version, address, tcpPort!!)
                    DeviceType.DASLIGHT         ->  DaslightDevice(deviceType, name, serialNumber, version, address, tcpPort!!)
                }
            } else {
                LogUtil.logError("DeviceCreator", "Unable to determine device type for' $deviceIdentifier / $serialNumber")
            }
        } catch (t: Throwable) {
            // Catching Throwable also covers the !! checks above, so createDevice returns null
            // instead of throwing.
            LogUtil.logErrorWithThrowable("DeviceCreator", "Unable to create device $deviceIdentifier / $serialNumber / $name", t)
        }

        return newDevice
    }


}
