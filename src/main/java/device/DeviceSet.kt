/*
 * Named groups used to filter devices. Membership is decided in DeviceType.belongsTo.
 */
package device

enum class DeviceSet(private vararg val deviceTypes: DeviceType) {

    EVERYTHING,

    CONTROLLERS,

    SOFTWARE,

    DASLIGHT,
    ;

}
