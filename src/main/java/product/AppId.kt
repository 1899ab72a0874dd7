/*
 * Ties each app constant to its DeviceSet, so the set follows from the id.
 */
package product

import device.DeviceSet

/**
 * The application the remote agent works for, with the set of devices it looks for.
 */
enum class AppId(val deviceSet: DeviceSet) {
    DASLIGHT(DeviceSet.DASLIGHT)
}
