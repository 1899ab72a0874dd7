package app.show.extensions

import model.ControlType
import app.touch.ButtonTouchController
import app.ui.clampUnit
import app.util3.ColorUtil
import com.gartaro.livedmxremote.model.show.jsonnodes.JSONControl
import com.gartaro.livedmxremote.model.show.jsonnodes.JSONFixture
import com.gartaro.livedmxremote.model.show.jsonnodes.JSONPage
import com.gartaro.livedmxremote.model.show.jsonnodes.JSONShow
import org.json.JSONObject

/** Iterates controls in a page; returns null for pages with no controls */
inline fun JSONPage.forEachControlIndexed(block: (Int, JSONControl) -> Unit): Unit? =
    controls?.forEachIndexed(block)

/** Iterates fixtures; returns null for shows with no fixtures */
inline fun JSONShow.forEachFixture(block: (JSONFixture) -> Unit): Unit? =
    fixtures?.forEach(block)

/** Iterates pages; returns null for shows with no pages */
inline fun JSONShow.forEachPage(block: (JSONPage) -> Unit): Unit? =
    pages?.forEach(block)

/** Maps the JSON "type" string back to a ControlType */
fun JSONControl.findControlType(): ControlType? =
    ControlType.values().firstOrNull { it.typeName == type }

/** Safe page count */
fun JSONShow.pageCount(): Int = pages?.size ?: 0

/** Maps the JSON "mode" string to a button touch controller Mode */
fun JSONControl.buttonMode(): ButtonTouchController.Mode =
    if (mode == "toggle") ButtonTouchController.Mode.TOGGLE else ButtonTouchController.Mode.MOMENTARY

/**
 * Zero, negative or missing-with-bad-default sizes become 1 cell, so a control always occupies at
 * least one row and one column.
 */
fun JSONControl.gridHeight(defaultHeight: Int): Int = (gridHeight ?: defaultHeight).coerceAtLeast(1)
/**
 * Null or negative positions both land at 0, keeping controls inside the grid.
 */
val JSONControl.gridX: Int get() = gridPosX?.coerceAtLeast(0) ?: 0
val JSONControl.gridY: Int get() = gridPosY?.coerceAtLeast(0) ?: 0
fun JSONControl.gridWidth(defaultWidth: Int): Int = (gridWidth ?: defaultWidth).coerceAtLeast(1)

/**
 * Only the exact string "on" counts; null or any other value is off.
 */
val JSONControl.isOn: Boolean get() = state == "on"

/**
 * A missing "state" key reads as "off", matching the JSONControl variant.
 */
val JSONObject.isOnState: Boolean get() = optString("state", "off") == "on"

val JSONControl.panValue: Float get() = pan?.clampUnit() ?: 0f
/**
 * An absent or non-numeric "pan" falls back to 0.0 before clamping.
 */
val JSONObject.panValueFromJson: Float get() = optDouble("pan", 0.0).toFloat().clampUnit()

// Colour is limited to 24-bit RGB; red is the default
val JSONControl.colourValue: Int get() = (ColorUtil.stripAlphaBoxed(colour) ?: 0xFF0000).coerceIn(0, 0xFFFFFF)
/**
 * Anything outside 24 bits after stripping is clamped, so a negative result becomes 0 and anything
 * above becomes 0xFFFFFF.
 */
val JSONObject.colourValueFromJson: Int
    get() = ColorUtil.stripAlpha(optInt("colour", 0xFF0000)).coerceIn(0, 0xFFFFFF)

val JSONControl.tiltValue: Float get() = tilt?.clampUnit() ?: 0f
val JSONObject.tiltValueFromJson: Float get() = optDouble("tilt", 0.0).toFloat().clampUnit()

val JSONControl.levelValue: Float get() = value?.clampUnit() ?: 0f
/**
 * The level is stored under the "value" key.
 */
val JSONObject.levelValueFromJson: Float get() = optDouble("value", 0.0).toFloat().clampUnit()
