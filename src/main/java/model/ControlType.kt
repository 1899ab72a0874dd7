/*
 * Lists the control kinds; typeName lower-cases the constant, so PAN_TILT_GRID gives
 * pan_tilt_grid.
 */
package model

/**
 * The kinds of control a show holds. typeName is the JSON "type": the lower-case constant name.
 */
enum class ControlType {
    STATIC,
    BUTTON,
    VERTICAL_SLIDER,
    ROTARY_DIAL,
    INFINITE_WHEEL,
    COLOUR_WHEEL,
    PAN_TILT_GRID;

    val typeName: String
        get() = name.lowercase()
}
