/*
 * Subclasses implement encode() by calling buildBody with a lambda that writes their fields;
 * buildBody supplies the stored identifier to buildPacket, so encoding needs no argument.
 */
package app.device.response

import device.DeviceIdentifier
import java.io.ByteArrayOutputStream

/**
 * A request that carries its own device identifier, so it encodes without one being passed in.
 */
abstract class ExtendedRequest(
        val deviceIdentifier: DeviceIdentifier
) : WritableMessage() {

    abstract fun encode(): ByteArray

    /**
     * The packet header for this request's device, followed by what bodyWriter writes.
     */
    protected fun buildBody(bodyWriter: (ByteArrayOutputStream) -> Unit): ByteArray {
        return buildPacket(deviceIdentifier, bodyWriter)
    }
}
