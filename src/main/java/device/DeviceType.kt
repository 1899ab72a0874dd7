/*
 * Maps each known model to the identifier it reports, the device sets it joins and its commercial
 * names. DeviceCreator calls findByIdentifier to resolve a discovered device. Where several types
 * share one identifier, serial number ranges decide between them. Device uses belongsTo to filter
 * by set.
 */
package device

import app.util3.LogUtil

enum class DeviceType(val deviceIdentifier: DeviceIdentifier, private val extraDeviceSetArray: Array<DeviceSet>, private vararg val commercialNameArray: String) {

    /**
     * The three STICK1 types share STICK_U1, and findByIdentifier separates them by serial range.
     */
    STICK1A ( DeviceIdentifier.STICK_U1, arrayOf(DeviceSet.CONTROLLERS), "Stick-KU1"),
    STICK1B ( DeviceIdentifier.STICK_U1, arrayOf(DeviceSet.CONTROLLERS), "Stick-KE1"),
    STICK1C ( DeviceIdentifier.STICK_U1, arrayOf(DeviceSet.CONTROLLERS), "Stick-KE2"),

    STICK3  ( DeviceIdentifier.STICK_3A, arrayOf(DeviceSet.CONTROLLERS), "Stick-DE3", "DPAD Gold"),

    STICK5A ( DeviceIdentifier.STICK_5A, arrayOf(DeviceSet.CONTROLLERS), "Stick-CW4"),

    /**
     * Both types share the SIUDI10A identifier; serials 181001 to 183000 resolve to SIUDI10B.
     */
    SIUDI10A( DeviceIdentifier.SIUDI10A, arrayOf(DeviceSet.CONTROLLERS), "SLESA-U10", "LR512 Old"),
    SIUDI10B( DeviceIdentifier.SIUDI10A, arrayOf(DeviceSet.CONTROLLERS), "LR512"),

    SIUDI7 ( DeviceIdentifier.SIUDI_7B, arrayOf(DeviceSet.CONTROLLERS), "SLESA-UE7", "SUITE2 FC", "SUITE2 FC+", "DVC4 GZM"),

    DINA1A ( DeviceIdentifier.DINA_1A, arrayOf(DeviceSet.CONTROLLERS), "DINA-DR1", "DINA-SR1"),

    SIUDI11A( DeviceIdentifier.SIUDI11A, arrayOf(DeviceSet.CONTROLLERS), "SLESA-U11", "SUNLITE-EC", "DVC-GOLD"),
    SIUDI11B( DeviceIdentifier.SIUDI11B, arrayOf(DeviceSet.CONTROLLERS), "SUNLITE-FC", "DVC-GZM"),
    SIUDI11D( DeviceIdentifier.SIUDI11D, arrayOf(DeviceSet.CONTROLLERS), "SUNLITE-FC+"),

    DINA2A( DeviceIdentifier.DINA_2A, arrayOf(DeviceSet.CONTROLLERS), "DINA-DR2"),


    /**
     * The only type outside CONTROLLERS; it joins both the DASLIGHT and SOFTWARE sets.
     */
    DASLIGHT( DeviceIdentifier.DASLIGHT, arrayOf(DeviceSet.DASLIGHT, DeviceSet.SOFTWARE), "Daslight"),

    ;

    /**
     * A single name is returned as is. With several names the enum constant name is used instead,
     * so STICK3 returns "STICK3".
     */
    fun getCommercialName() : String = if (commercialNameArray.size == 1) { commercialNameArray[0] } else { name }

    fun belongsTo(deviceSet : DeviceSet) : Boolean {
        // No type lists EVERYTHING in its array, but this check makes it match every type.
        return deviceSet == DeviceSet.EVERYTHING || deviceSet in extraDeviceSetArray
    }


    companion object {

        /**
         * This may return NULL in case the DeviceIdentifier of the scanned Device/Response cannot be
         * correctly matched with a known DeviceType
         */
        fun findByIdentifier(searchDeviceIdentifier: DeviceIdentifier, searchSerialNumber: Int): DeviceType? {
            val candidateList = ArrayList<DeviceType>()
            // Collects every type that reports the identifier. A unique match is returned without
            // looking at the serial.
            DeviceType.values().forEach { deviceType -> if (deviceType.deviceIdentifier == searchDeviceIdentifier) { candidateList.add(deviceType) }}

            if (candidateList.size == 1) {
                return candidateList[0]
            } else {
                // Types sharing an identifier are told apart by serial number range
                when (searchDeviceIdentifier) {
                    DeviceIdentifier.STICK_U1 -> {   // Stick_U1
                        // Serials 1 to 7100 give STICK1A and 20001 to 45000 give STICK1B. Anything
                        // else, such as 0, 7101 to 20000 or a negative value, falls to STICK1C.
                        return when (searchSerialNumber) {
                            in 1 until 7101 -> STICK1A
                            in 20001 until 45001 -> STICK1B
                            else -> STICK1C
                        }
                    }
                    DeviceIdentifier.SIUDI10A -> {   // lr512
                        // Only serials 181001 to 183000 give SIUDI10B; every other serial, such as
                        // 183001, stays SIUDI10A.
                        return when (searchSerialNumber) {
                            in 1 until 181001 -> SIUDI10A
                            in 181001 until 183001 -> SIUDI10B
                            else -> SIUDI10A
                        }
                    }
                    else -> {
                        // Reached when no type reports the identifier, as with LSAG_ALL, or when
                        // several do and no serial rule exists. Control then falls through to
                        // return null.
                        LogUtil.logError("DeviceTypeEnum", "Unable to find device type for $searchDeviceIdentifier / $searchSerialNumber")
                    }
                }
            }
            return null
        }

    }

}
