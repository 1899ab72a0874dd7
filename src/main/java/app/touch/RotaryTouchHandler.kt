/*
 * Turns touch positions into a dial value from 0 to 1: update stores the dial centre, onTouchEvent
 * passes down and move events to proportionAt, and the listener receives the result. The centre
 * defaults to 0,0, so update must come before touches.
 */
package app.touch

import android.view.MotionEvent
import app.ui.wrapModulo
import kotlin.math.atan2

/**
 * Maps a touch around a centre to the proportion of a 270 degree arc that starts lower left, at
 * 135 degrees on Android's clockwise-from-3-o'clock scale, and runs clockwise to lower right.
 */
class RotaryTouchHandler {

    private var centreX = 0f
    private var centreY = 0f

    private var onProportionChanged: ((Float) -> Unit)? = null

    fun setOnProportionChanged(listener: (Float) -> Unit) {
        onProportionChanged = listener
    }

    fun update(centreX: Float, centreY: Float) {
        this.centreX = centreX
        this.centreY = centreY
    }

    fun onTouchEvent(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                onProportionChanged?.invoke(proportionAt(event.x, event.y))
            }
        }
    }

    /**
     * A touch in the gap below the centre goes to the nearer end of the arc: 1 on the right half,
     * 0 on the left.
     */
    private fun proportionAt(x: Float, y: Float): Float {
        val degrees = Math.toDegrees(atan2((y - centreY).toDouble(), (x - centreX).toDouble())).toFloat()
        val fromStart = (degrees - 135f).wrapModulo(360f)
        // E.g. a touch straight below the centre: 90 degrees gives fromStart 315, not over 315, so
        // 315/270 clamps to 1; at 100 degrees fromStart is 325, giving 0.
        return if (fromStart > 315f) 0f else (fromStart / 270f).coerceAtMost(1f)
    }
}
