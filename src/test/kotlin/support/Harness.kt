/*
 * Gives the app tests a host, an editable copy of the sample show, and ways to wait and to touch.
 * Tests build the host first, then the activity, then wait with idleUntil, since the host answers
 * on its own daemon threads.
 */
package support

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.robolectric.Shadows.shadowOf
import standin.HostStandIn
import java.io.File
import java.time.Duration

/**
 * Shared by the tests that run the app against the stand-in host.
 */
object Harness {

    /**
     * A relative path, so it resolves against the working directory the tests run in.
     */
    val showFolder = File("stubs/show")

    /**
     * Runs the main looper (and its clock) until the condition holds; network threads go on meanwhile.
     */
    fun idleUntil(what: String, timeoutMillis: Long = 10000, condition: () -> Boolean) {
        // The timeout is wall-clock time, while idleFor also moves the Robolectric clock by 20 ms
        // each round; the condition is checked before the timeout, so a success in the last round
        // still returns.
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            check(System.currentTimeMillis() < end) { "Timed out waiting for $what" }
            // Sleeping gives the host's threads real time to answer.
            Thread.sleep(20)
        }
    }

    /**
     * A show folder holding a copy of the sample show with its text changed by edit.
     */
    fun editedShow(edit: (String) -> String): File {
        // Only show.json is written, so other files of the sample folder, such as images, are
        // absent from the copy.
        val folder = createTempDir("show")
        File(folder, "show.json").writeText(edit(File(showFolder, "show.json").readText()))
        return folder
    }

    /**
     * Touches the view at (x, y), moves to each further point, and lifts there.
     */
    fun View.touch(vararg points: Pair<Float, Float> = arrayOf(width / 2f to height / 2f)) {
        // All events share one down time and event time, so the gesture takes no time on the
        // clock.
        val time = SystemClock.uptimeMillis()
        points.forEachIndexed { index, (x, y) ->
            val action = if (index == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
            dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
        }
        val (x, y) = points.last()
        dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0))
    }

    fun host(
        devices: List<HostStandIn.PlayedDevice> = listOf(HostStandIn.PlayedDevice("Show PC", 1001, "127.0.0.2")),
        password: String? = null,
        answersSalt: Boolean = true,
        showFolder: File = this.showFolder
    ) = HostStandIn(showFolder, devices, password, answersSalt)
}
