/*
 * Adds a filter that keeps only the devices whose type equals the given DeviceType.
 */
package device

fun Collection<Device>.filterByType(deviceType: DeviceType): Collection<Device> = filter { it.type == deviceType }
