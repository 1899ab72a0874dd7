/*
 * Exercises the touch controllers with synthetic MotionEvents: the button modes, thumb clamping to
 * a rectangle or a circle, the slider's fraction mapping and the rotary handler's proportions.
 * Each test records what the controller's callbacks publish and compares the sequence.
 */
package app.touch

import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TouchRulesTest {

    /**
     * Down time and event time are 0 and there is no meta state; only the action and position
     * matter to these tests.
     */
    private fun event(action: Int, x: Float, y: Float) = MotionEvent.obtain(0, 0, action, x, y, 0)

    private val down = { x: Float, y: Float -> event(MotionEvent.ACTION_DOWN, x, y) }
    private val up = { x: Float, y: Float -> event(MotionEvent.ACTION_UP, x, y) }

    /** Presses inside a 100 x 100 view and releases at (x, y); returns the published states and clicks. */
    private fun button(mode: ButtonTouchController.Mode, vararg releases: Float): Pair<List<Boolean>, Int> {
        val view = View(RuntimeEnvironment.getApplication()).apply { layout(0, 0, 100, 100) }
        val states = ArrayList<Boolean>()
        var clicks = 0
        val controller = ButtonTouchController(view, mode, { states.add(it) }, { clicks++ })
        // Each value in releases is one press at the centre followed by a release at that x; 200
        // lies outside the 100-wide view.
        releases.forEach {
            controller.onTouchEvent(down(50f, 50f))
            controller.onTouchEvent(up(it, 50f))
        }
        return states to clicks
    }

    @Test
    fun buttonModes() {
        // momentary: on while pressed, off with a click on release
        assertEquals(listOf(true, false) to 1, button(ButtonTouchController.Mode.MOMENTARY, 50f))
        // latch: on when pressed; released outside it stays on, released inside it goes off
        assertEquals(listOf(true) to 0, button(ButtonTouchController.Mode.LATCH, 200f))
        // The second press does not publish on again. Only the release inside turns the button off
        // and counts a click.
        assertEquals(listOf(true, false) to 1, button(ButtonTouchController.Mode.LATCH, 200f, 50f))
        // toggle: each release inside flips it, a release outside changes nothing
        assertEquals(listOf(true, false) to 2, button(ButtonTouchController.Mode.TOGGLE, 50f, 200f, 50f))
        // radio: on with a release inside, and stays on
        assertEquals(listOf(true) to 1, button(ButtonTouchController.Mode.RADIO, 200f, 50f, 50f))
    }

    @Test
    fun thumbStaysInsideItsRectangleOrCircle() {
        val thumb = ThumbController()
        val moves = ArrayList<Pair<Float, Float>>()
        thumb.onPositionChanged = { x, y -> moves.add(x to y) }
        thumb.setRectangle(10f, 10f, 50f, 50f)
        // This point is outside the rectangle and is clamped to its nearest point, (50, 10).
        thumb.onTouchEvent(down(100f, 0f))
        thumb.setCircle(100f, 100f, 50f)
        // This point is outside the circle and moves onto its edge toward the centre, giving (150,
        // 100). The next touch, (100, 0), likewise becomes (100, 50).
        thumb.onTouchEvent(down(200f, 100f))
        thumb.onTouchEvent(down(100f, 0f))
        // This point is inside the circle, so it is kept as is.
        thumb.onTouchEvent(down(110f, 110f))
        assertEquals(listOf(50f to 10f, 150f to 100f), moves.take(2))
        // Compared with a tolerance because the position on the edge is computed in floats.
        assertEquals(100f, moves[2].first, 1e-4f)
        assertEquals(50f, moves[2].second, 1e-4f)
        assertEquals(110f to 110f, moves[3])
    }

    @Test
    fun sliderFractionIsZeroAtTheBottomAndOneAtTheTop() {
        val slider = SliderController()
        val fractions = ArrayList<Float>()
        slider.setFractionListener { fractions.add(it) }
        slider.setGeometry(50f, 20f, 120f, 20f, 6f, 10f)
        // x is ignored because the thumb rectangle has no width. y 20 gives 1, 120 gives 0 and 70
        // gives 0.5, while 200 is clamped to 120 and gives 0.
        listOf(20f, 120f, 70f, 200f).forEach { slider.onTouchEvent(down(30f, it)) }
        slider.setFraction(0.25f, false)
        // Only the call with notify set reaches the listener, so 0.25 never appears.
        slider.setFraction(0.75f, true)
        assertEquals(listOf(1f, 0f, 0.5f, 0f, 0.75f), fractions)
    }

    @Test
    fun rotaryProportionRunsClockwiseFromLowerLeftToLowerRight() {
        val handler = RotaryTouchHandler()
        val proportions = ArrayList<Float>()
        handler.setOnProportionChanged { proportions.add(it) }
        handler.update(100f, 100f)
        // lower left (start), top (half way), lower right (end), the gap right and left of the bottom
        listOf(90f to 110f, 100f to 50f, 110f to 110f, 101f to 150f, 99f to 150f).forEach { (x, y) ->
            handler.onTouchEvent(down(x, y))
        }
        // The two points just right and left of straight down go to the end and the start, giving
        // 1 and 0.
        listOf(0f, 0.5f, 1f, 1f, 0f).zip(proportions).forEach { (expected, actual) -> assertEquals(expected, actual, 1e-4f) }
    }
}
