/*
 * Maps each message type to its numeric wire code, used when encoding requests and when
 * identifying received messages; fromCode searches values() in declaration order, so declaration
 * order decides which constant wins when codes repeat.
 */
package app.device.response

/**
 * Defines the message types.
 */
enum class OpCode(
        val code: Int
) {

    /**
     * Codes are compared as plain Ints, so hex and decimal literals mix freely, e.g. 0x00c9 equals
     * 201.
     */
    POLL(0),
    STICK1_POLL_REPLY(1),
    STICK_QUICK_SCENE_TRIGGER(0x0006),
    MASTER_VERSION(0x0009),
    TCP_ALIVE(0x0012),
    READ_FILE(0x001f),
    FILE_DATA(0x0020),
    UI_STATUS_V2(0x0023),
    ZONE_STATUS(0x0025),
    QUIT(0x003c),
    TCP_GET_SALT(0x0047),
    TCP_AUTHENTICATE(0x0048),
    STICK1_TOUCH_BUTTON(0x0065),
    /**
     * Has the same code as STICK1_TOUCH_BUTTON, so fromCode never returns it; it is reachable only
     * by name.
     */
    STICK_BUTTON(0x0065),
    STICK1_LED_POWER_STATE(0x0066),
    STICK1_LED_SCENES_STATE(0x0067),
    STICK1_LED_ZONE_STATE(0x0068),
    STICK1_LED_MODE_STATE(0x0069),
    STICK1_LED_SLIDER_STATE(0x006a),
    STICK1_ALL_LED_OFF(0x006b),
    STICK1_LED_STATES(0x006c),
    SCENE_STATE(0x006d),
    POLL_REPLY(0x00c9),
    SCENE_TRIGGER(0x010a),
    SCENE_STATUS(0x010b),
    SCENE_NAMES(0x0117);

    companion object {

        fun fromCode(
                soughtCode: Int
        ): OpCode? {
            // Unknown codes give null. STICK1_TOUCH_BUTTON and STICK_BUTTON share 0x0065, so that
            // code always resolves to STICK1_TOUCH_BUTTON, the one declared first.
            return OpCode.values().firstOrNull { it.code == soughtCode }
        }
    }
}
