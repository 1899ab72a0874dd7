package app.device.response

import app.util3.ByteDataBuffer
import device.DeviceIdentifier
import java.net.InetAddress

/**
 * File data from a device that supports variable file responses: the length takes 4 bytes.
 */
class VariableFileDataMessage(
    sourceAddress: InetAddress?,
    deviceIdentifier: DeviceIdentifier,
    byteDataBuffer: ByteDataBuffer
) : FileDataMessage(sourceAddress, deviceIdentifier, byteDataBuffer, 4)
