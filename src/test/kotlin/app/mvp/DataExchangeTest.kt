/*
 * Checks DataExchange on EnumerationState keys: which keys accept null, how triggers differ from
 * value changes, and how maxRecipients caps delivery. Each subscription is made inside a fresh
 * Presenter whose view contract gives no context, and its callback appends the value it hears to a
 * list.
 */
package app.mvp

import android.content.Context
import app.remote.EnumerationState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataExchangeTest {

    private val exchange = DataExchange<EnumerationState>()

    private class Presenter : BasePresenter<ViewContract<DisplayView>>(object : ViewContract<DisplayView>(object : DisplayView {
        override fun getContext(): Context? = null
    }) {})

    private fun subscribed(key: EnumerationState, publishNow: Boolean = false, heard: MutableList<Any?>) = Presenter().apply {
        exchange.subscribe<EnumerationState, Any?>(key, publishNow) { _, value, _ -> heard.add(value) }
    }

    @Test
    fun nullIsRefusedForKeysThatCannotBeNull() {
        val heard = ArrayList<Any?>()
        subscribed(EnumerationState.DEVICES, heard = heard)
        subscribed(EnumerationState.CONNECTED_DEVICE, heard = heard)
        // The refused null is never delivered and does not replace the stored list. The late
        // subscriber with publishNow hears only ["a"], while the first subscribers heard ["a"] and
        // then the accepted null for CONNECTED_DEVICE.
        assertTrue(exchange.set(EnumerationState.DEVICES, listOf("a")))
        assertFalse(exchange.set(EnumerationState.DEVICES, null))
        assertTrue(exchange.set(EnumerationState.CONNECTED_DEVICE, null))
        val late = ArrayList<Any?>()
        subscribed(EnumerationState.DEVICES, publishNow = true, heard = late)
        assertEquals(listOf(listOf("a"), null), heard)
        assertEquals(listOf(listOf("a")), late)
    }

    @Test
    fun triggersReachTriggerSubscribersEveryTimeAndKeySubscribersOnce() {
        val triggers = ArrayList<EnumerationState>()
        val changes = ArrayList<Any?>()
        Presenter().apply {
            exchange.subscribeTrigger(EnumerationState.TRIGGER_START_ENUMERATION, false) { triggers.add(it) }
        }
        Presenter().apply {
            exchange.subscribe<EnumerationState, Any?>(EnumerationState.TRIGGER_START_ENUMERATION, false, null, false) { _, value, _ -> changes.add(value) }
        }
        // The second trigger reaches the trigger subscriber again, but the value subscriber heard
        // true only once.
        exchange.trigger(EnumerationState.TRIGGER_START_ENUMERATION)
        exchange.trigger(EnumerationState.TRIGGER_START_ENUMERATION)
        assertEquals(2, triggers.size)
        assertEquals(listOf<Any?>(true), changes)
    }

    @Test
    fun maxRecipientsLimitsWhoIsNotified() {
        val heard = ArrayList<Any?>()
        repeat(3) { subscribed(EnumerationState.ENUMERATION_RUNNING, heard = heard) }
        // Three subscribers with a cap of 2 give 2 calls. The uncapped set then reaches all three,
        // for 2 + 3 = 5.
        exchange.set(EnumerationState.ENUMERATION_RUNNING, true, maxRecipients = 2)
        assertEquals(2, heard.size)
        exchange.set(EnumerationState.ENUMERATION_RUNNING, false)
        assertEquals(5, heard.size)
    }
}
