/*
 * Base type for every device. It holds the identity fields and the address, declares the
 * capability checks that subclasses answer, and offers text helpers for logs and display. Here,
 * equality and hashing both use the serial number together with the address.
 */
package device

import java.net.InetAddress

abstract class Device (val type : DeviceType, val name : String, val serialNumber : Int,
                       var version : Int, var address : InetAddress) {

    open fun isAvailable() : Boolean = true
    abstract fun isReachable() : Boolean
    open fun isConfigurable() : Boolean = true
    open fun isSearchable() : Boolean = true
    abstract fun isLiveCapable() : Boolean

    fun getDeviceIdentifier() : DeviceIdentifier = type.deviceIdentifier
    fun getAddressText() : String = address.hostAddress


    /**
     * Builds a brace-wrapped block with one line per common field. customString is inserted just
     * before the closing brace: TcpDevice passes its tcpPort line ending in a newline, and
     * PasswordStickDevice passes an empty string.
     */
    protected fun formatDetails(customString : String) =
        "{\n" +
        "  type         : $type\n" +
        "  name         : $name\n" +
        "  serialNumber : $serialNumber\n" +
        "  version      : $version\n" +
        "  address      : ${address.hostAddress}\n" +
        customString +
        "}"


    abstract fun describe() : String

    /**
     * Delegates to DeviceType.belongsTo, so EVERYTHING matches any device whatever its type.
     */
    fun isInDeviceSet(searchDeviceSet : DeviceSet) : Boolean = type.belongsTo(searchDeviceSet)

    fun describeShort() : String = "$name @ ${getAddressText()}"


    override fun equals(other: Any?): Boolean {
        if (other !is Device) {
            return false
        }
        return other.serialNumber == serialNumber && other.address == address
    }

    /**
     * Uses the same two fields as equals. For example, serial 5 gives 155 plus the hash of the
     * address.
     */
    override fun hashCode(): Int = 31 * serialNumber + address.hashCode()

    override fun toString(): String {
        return "$type - $name"
    }
}
