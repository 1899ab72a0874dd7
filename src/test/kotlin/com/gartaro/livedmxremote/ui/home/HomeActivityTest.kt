/*
 * Drives HomeActivity under Robolectric against a HostStandIn serving the sample show, checking
 * start-up, page layout, updates in both directions, image loading and alerts. start() stores the
 * host, then builds and sets up the activity, and idles the main looper until the two page buttons
 * and some controls exist; the host is always made before the activity is built. stop() destroys
 * the activity before closing the host. What the app sent is read back from the host's received
 * list, and host-side changes are pushed through pushUpdate.
 */
package com.gartaro.livedmxremote.ui.home

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.AbsoluteLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.device.response.OpCode
import app.ui.getDialogTheme
import app.ui.showAlertMessage
import com.gartaro.daslightremote.R
import com.gartaro.livedmxremote.application.LiveDMXRemoteApplication
import com.gartaro.mobileappkit.remote.controls.ArcFractionControl
import com.gartaro.mobileappkit.remote.controls.Button
import com.gartaro.mobileappkit.remote.controls.CircularControlView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.HostStandIn
import support.Harness
import support.Harness.touch

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    /**
     * Nullable so that stop() closes a host only in tests that made one; tests that build the
     * activity themselves but need a host assign it here directly.
     */
    private var host: HostStandIn? = null
    private lateinit var controller: ActivityController<HomeActivity>
    /**
     * These getters look views up on every read, so they always refer to the current controller's
     * activity.
     */
    private val activity get() = controller.get()
    private val pageButtons get() = activity.findViewById<LinearLayout>(R.id.page_button_layout)
    private val controls get() = activity.findViewById<AbsoluteLayout>(R.id.controls_absolute_layout)

    private fun start(host: HostStandIn) {
        this.host = host
        controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // Two page buttons match the sample show's two pages, and waiting for both avoids checking
        // a half-built screen.
        Harness.idleUntil("the show") { pageButtons.childCount == 2 && controls.childCount > 0 }
    }

    @After
    fun stop() {
        // Guarded because a test can end before controller is assigned; the activity is torn down
        // before the host side closes.
        if (::controller.isInitialized) controller.destroy()
        host?.close()
    }

    /**
     * Every child of the controls layout is cast to CircularControlView, so any other view there
     * would throw ClassCastException.
     */
    private fun shown() = (0 until controls.childCount).map { controls.getChildAt(it) as CircularControlView }

    /**
     * single() throws unless exactly one shown control has the uid, so a missing or duplicated uid
     * fails the test.
     */
    private fun control(uid: String) = shown().single { it.uid == uid }

    private fun sentUpdates(): List<JsonObject> = host!!.received.filter { it.opcode == OpCode.FILE_DATA }
        .map { JsonParser.parseString(String(it.body.copyOfRange(64, it.body.size))).asJsonObject }

    @Test
    fun startsAsAndroidDoes() {
        // Built without a host, so only views present straight after setup are checked.
        controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        assertTrue(RuntimeEnvironment.getApplication() is LiveDMXRemoteApplication)
        assertEquals(View.VISIBLE, activity.findViewById<ImageView>(R.id.logo_image_view).visibility)
        assertNotNull(controls)
        val bar = activity.findViewById<BottomControlBar>(R.id.bottom_control_bar)
        assertNotNull(bar.findViewById<Button>(R.id.assistant_button))
    }

    @Test
    fun connectsToTheOnlyDeviceAndLaysOutItsPages() {
        start(Harness.host())
        // With the single device found, no assistant dialog fragment is shown.
        assertNull(activity.supportFragmentManager.findFragmentByTag("AssistantDialogFragment"))
        assertEquals(listOf("Stage", "Effects"), (0 until 2).map {
            pageButtons.getChildAt(it).findViewById<TextView>(R.id.control_text).text.toString()
        })
        assertEquals(View.INVISIBLE, activity.findViewById<ImageView>(R.id.logo_image_view).visibility)
        assertEquals(listOf("strobe", "spot", "master", "speed", "front"), shown().map { it.uid })
        // page 1 spans 5 columns (the dial at column 3 is 2 wide) and 4 rows (the slider)
        val cell = minOf(controls.width / (6 * 0.3f + 5), controls.height / (5 * 0.3f + 4))
        val spacing = 0.3f * cell
        val slider = control("master").layoutParams as AbsoluteLayout.LayoutParams
        // Column 3 starts after two cells and three gaps: with a cell of 100 that is 130 * 2 + 30
        // = 290.
        assertEquals(((cell + spacing) * 2 + spacing).toInt(), slider.x)
        assertEquals(spacing.toInt(), slider.y)
        assertEquals(cell.toInt(), slider.width)
        // Four rows plus the three gaps between them: 4 * 100 + 3 * 30 = 490 for a cell of 100.
        assertEquals((4 * cell + 3 * spacing).toInt(), slider.height)
        val label = control("front").layoutParams as AbsoluteLayout.LayoutParams
        // The label sits in the second row, one cell and two gaps down, and spans two columns, so
        // its width takes in the one gap between them.
        assertEquals((cell + 2 * spacing).toInt(), label.y)
        assertEquals((2 * cell + spacing).toInt(), label.width)

        // Touching the second page button swaps the shown controls, and the wait covers any
        // relayout posted to the looper.
        pageButtons.getChildAt(1).touch()
        Harness.idleUntil("page 2") { shown().map { it.uid } == listOf("rotate", "colour", "position") }
    }

    @Test
    fun touchesSendUpdatesToTheHost() {
        start(Harness.host())
        control("strobe").touch()
        val slider = control("master")
        // Drags from 60 percent of the slider's height up to its top edge, which must send the
        // maximum value 1.0.
        slider.touch(slider.width / 2f to slider.height * 0.6f, slider.width / 2f to 0f)
        // Updates reach the host on network threads, so the test idles until at least two are
        // stored; the first is the button and the last the slider.
        Harness.idleUntil("the updates") { sentUpdates().size >= 2 }

        val button = sentUpdates().first().getAsJsonArray("controls").single().asJsonObject
        assertEquals("strobe", button.get("uuid").asString)
        assertEquals("on", button.get("state").asString)
        val level = sentUpdates().last().getAsJsonArray("controls").single().asJsonObject
        assertEquals("master", level.get("uuid").asString)
        assertEquals(1.0, level.get("value").asDouble, 1e-6)
    }

    @Test
    fun updatesFromTheHostMoveTheControls() {
        start(Harness.host())
        // The nobody entry matches no control and must not stop the speed entry after it from
        // applying.
        host!!.pushUpdate("{\"controls\":[{\"uuid\":\"strobe\",\"state\":\"on\"}," +
            "{\"uuid\":\"nobody\",\"value\":1.0},{\"uuid\":\"speed\",\"value\":0.75}]}")
        Harness.idleUntil("the update") { (control("strobe") as Button).isOn() }
        assertEquals(0.75f, (control("speed") as ArcFractionControl).proportion, 1e-6f)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theNamedImageIsRequestedOnceAndShown() {
        start(Harness.host())
        val spot = control("spot")
        // Native graphics mode makes draw() paint real pixels; the loop redraws until the
        // asynchronously loaded image fills the control's centre with the expected colour.
        val bitmap = Bitmap.createBitmap(spot.width, spot.height, Bitmap.Config.ARGB_8888)
        Harness.idleUntil("the image") {
            spot.draw(Canvas(bitmap))
            bitmap.getPixel(spot.width / 2, spot.height / 2) == 0xFFFF9800.toInt()
        }
        // Although the control is drawn many times, the file is requested exactly once; the
        // READ_FILE body is a name padded with NUL characters, trimmed before comparing.
        assertEquals(1, host!!.received.count {
            it.opcode == OpCode.READ_FILE && String(it.body).trimEnd('\u0000') == "image/spot.png"
        })
    }

    @Test
    fun aShowWithAControlWithoutUuidEndsInTheParseAlert() {
        // Removing this text drops the uuid of the front control from show.json; the host goes
        // into the field so stop() closes it, and start() is not used because the pages never
        // appear.
        host = Harness.host(showFolder = Harness.editedShow { it.replace("\"uuid\": \"front\", ", "") })
        controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        Harness.idleUntil("the alert") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
        assertTrue(message, message.startsWith("The show could not be read"))
        // Nothing of the unreadable show is laid out.
        assertEquals(0, pageButtons.childCount)
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    fun aMonospaceAlertHasHalfTheTextSizeAtAnyDensity() {
        // The xxhdpi qualifier makes density differ from 1, and textSize is in pixels, so the
        // halving must hold after scaling.
        controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // Each call opens a new alert and reads the message text size from the latest dialog.
        val textSize = { monospace: Boolean ->
            activity.showAlertMessage(getDialogTheme(), "Status", monospace, null)
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).textSize
        }
        assertEquals(textSize(false) / 2, textSize(true), 0.01f)
    }
}
