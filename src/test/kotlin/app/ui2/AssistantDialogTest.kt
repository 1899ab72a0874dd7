/*
 * Drives HomeActivity against a host that answers with two devices and checks the assistant dialog
 * end to end. The first test connects by tapping a row, reopens the dialog to see the fixtures and
 * the selection, then disconnects by tapping the selected row. The second test checks that refresh
 * runs discovery again and that the source line matches a generated file. Helpers find the dialog
 * by its fragment tag and read the rows of its lists.
 */
package app.ui2

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.gartaro.daslightremote.R
import com.gartaro.livedmxremote.ui.home.HomeActivity
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import standin.HostStandIn
import standin.HostStandIn.PlayedDevice
import support.Harness
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AssistantDialogTest {

    /**
     * Fields initialise in declaration order, so this host exists before the activity starts and
     * both devices can be found without any other action.
     */
    private val host: HostStandIn = Harness.host(listOf(
        PlayedDevice("Show PC", 1001, "127.0.0.2"), PlayedDevice("Booth PC", 1002, "127.0.0.3")))
    private val controller: ActivityController<HomeActivity> = Robolectric.buildActivity(HomeActivity::class.java).setup()
    private val activity get() = controller.get()

    @After
    fun stop() {
        controller.destroy()
        host.close()
    }

    /**
     * Returns null when the dialog is not showing, which the dismissal wait relies on.
     */
    private fun dialog() = activity.supportFragmentManager.findFragmentByTag("AssistantDialogFragment") as AssistantDialog?

    private fun dialogList(id: Int) = dialog()!!.requireView().findViewById<RecyclerView>(id)

    /**
     * Returns only the rows currently laid out as children; with two items, both are there.
     */
    private fun rows(id: Int) = dialogList(id).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.label() = findViewById<TextView>(R.id.label_text_view).text.toString()

    private fun View.address() = findViewById<TextView>(R.id.address_text_view).text.toString()

    /**
     * Also waits for the dialog's view, since rows() calls requireView and would fail before the
     * view exists.
     */
    private fun awaitDevices() = Harness.idleUntil("the device list") { dialog()?.view != null && rows(R.id.instance_recycler_view).size == 2 }

    @Test
    fun severalDevicesOpenTheDialogAndATapConnectsThenDisconnects() {
        awaitDevices()
        // The test does not rely on row order: sorting and then reversing puts Show PC before
        // Booth PC.
        assertEquals(listOf("Show PC", "Booth PC"), rows(R.id.instance_recycler_view).map { it.label() }.sorted().reversed())
        rows(R.id.instance_recycler_view).single { it.label() == "Show PC" }.performClick()
        Harness.idleUntil("the connection") { ShadowToast.getTextOfLatestToast() == "Connected: Show PC" }
        Harness.idleUntil("the dismissal") { dialog() == null }
        val link = activity.findViewById<View>(R.id.assistant_button).findViewById<ImageView>(R.id.control_image)
        val highlighted = ContextCompat.getColor(activity, R.color.common_foreground_highlighted)
        // After connecting, the assistant button's image is tinted with the highlight colour in
        // SRC_ATOP mode.
        assertEquals(PorterDuffColorFilter(highlighted, PorterDuff.Mode.SRC_ATOP), link.colorFilter)

        activity.findViewById<View>(R.id.assistant_button).performClick()
        awaitDevices()
        Harness.idleUntil("the fixtures") { rows(R.id.fixture_recycler_view).size == 2 }
        // Once connected, the reopened dialog lists two fixtures with their label and address
        // text, in this order.
        assertEquals(listOf("Wash 1" to "1 : 001", "Spot 1" to "1 : 017"), rows(R.id.fixture_recycler_view).map { it.label() to it.address() })
        val connected = rows(R.id.instance_recycler_view).single { it.label() == "Show PC" }
        // The connected device's row carries the selected state and the other row does not.
        assertTrue(connected.isSelected)
        assertFalse(rows(R.id.instance_recycler_view).single { it.label() == "Booth PC" }.isSelected)
        assertTrue(dialog()!!.requireView().findViewById<TextView>(R.id.app_version_text_view).text.isNotEmpty())

        // Tapping the selected row disconnects, as shown by the toast, the empty page button row
        // and the visible logo.
        connected.performClick()
        Harness.idleUntil("the disconnection") { ShadowToast.getTextOfLatestToast() == "Disconnected: Show PC" }
        assertEquals(0, activity.findViewById<LinearLayout>(R.id.page_button_layout).childCount)
        assertEquals(View.VISIBLE, activity.findViewById<ImageView>(R.id.logo_image_view).visibility)
    }

    @Test
    fun refreshRunsDiscoveryAgain() {
        awaitDevices()
        val refresh = dialog()!!.requireView().findViewById<ImageView>(R.id.refresh_image_view)
        refresh.performClick()
        // The refresh icon animates while discovery runs and stops when it ends, and the same two
        // devices are found again.
        Harness.idleUntil("discovery to start") { refresh.animation != null }
        Harness.idleUntil("discovery to end") { refresh.animation == null }
        assertEquals(2, rows(R.id.instance_recycler_view).size)
        // The path is relative to the test's working directory. The text shown is the branch, a
        // slash and then the commit.
        val source = JsonParser.parseString(File("target/generated-assets/mak_git_source.json").readText()).asJsonObject
        assertEquals(source.get("branch").asString + " / " + source.get("commit").asString,
            dialog()!!.requireView().findViewById<TextView>(R.id.mak_source_text_view).text.toString())
    }
}
