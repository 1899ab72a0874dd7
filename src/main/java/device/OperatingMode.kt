/*
 * Maps the integer mode values 0 and 1 to enum constants. findByValue returns null for any other
 * value, such as 2.
 */
package device

/**
 * Operating mode of a device.
 */
enum class OperatingMode(val intValue: Int) {

    STAND_ALONE(0),
    LIVE(1),
    ;


    companion object {
        fun findByValue(soughtIntValue: Int): OperatingMode? {
            return OperatingMode.values().firstOrNull { it.intValue == soughtIntValue }
        }
    }

}
