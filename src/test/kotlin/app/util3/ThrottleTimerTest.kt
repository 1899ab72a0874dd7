/*
 * Checks that ThrottleTimer, given 1000 and never reset, runs its action on the first try and
 * throttles the second, even though the shadow clock moves two seconds before each try.
 */
package app.util3

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ThrottleTimerTest {

    @Test
    fun aTriggerWithoutResetIsTheLastOne() {
        val timer = ThrottleTimer()
        var runs = 0
        var throttled = 0

        repeat(2) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
            timer.tryTrigger(1000, onThrottled = { throttled++ }) { runs++ }
        }

        assertEquals(1, runs)
        assertEquals(1, throttled)
    }
}
