package start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.AbsoluteLayout
import android.widget.LinearLayout
import com.gartaro.daslightremote.R
import com.gartaro.livedmxremote.ui.home.HomeActivity
import com.gartaro.mobileappkit.remote.controls.CircularControlView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import support.Harness
import java.io.File

/**
 * The README's start command: the stand-in host serves the sample show, and the app runs as Android
 * starts it until the show is on screen. Prints what the screen holds and writes target/screen.png.
 * Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h400dp")
class StartApp {

    @Test
    fun run() {
        Harness.host().use {
            val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
            val activity = controller.get()
            val pageButtons = activity.findViewById<LinearLayout>(R.id.page_button_layout)
            val controls = activity.findViewById<AbsoluteLayout>(R.id.controls_absolute_layout)
            // Unlike the tests, any number of pages is accepted, so an edited sample show still
            // starts.
            Harness.idleUntil("the show") { pageButtons.childCount > 0 && controls.childCount > 0 }
            // Idling for one more wall-clock second lets the main looper and network threads
            // finish loading control images before anything is printed; the condition turns true
            // once that time has passed.
            val settled = System.currentTimeMillis() + 1000
            Harness.idleUntil("the control image") { System.currentTimeMillis() > settled }
            println("Toasts: " + ShadowToast.shownToastCount() + ", latest: " + ShadowToast.getTextOfLatestToast())
            println("Pages: " + (0 until pageButtons.childCount).map {
                pageButtons.getChildAt(it).findViewById<CircularControlView>(R.id.page_button).labelText()
            })
            println("Controls of the shown page:")
            for (i in 0 until controls.childCount) {
                val control = controls.getChildAt(i) as CircularControlView
                println("  ${control.javaClass.simpleName} '${control.labelText()}' (${control.uid}) at " +
                    "${control.left},${control.top} size ${control.width}x${control.height}")
            }
            // The decor view covers the whole window, page buttons included, not just the
            // controls.
            val screen = activity.window.decorView
            val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
            screen.draw(Canvas(bitmap))
            File("target").mkdirs()
            // PNG is lossless, so the quality argument of 100 has no effect; mkdirs above ensures
            // the target folder exists.
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen written to target/screen.png")
            // Destroyed inside use(), so the activity goes before the host closes.
            controller.destroy()
        }
    }

    /**
     * Reads the label from the control_text view that both controls and page buttons hold.
     */
    private fun CircularControlView.labelText() =
        findViewById<android.widget.TextView>(R.id.control_text).text.toString()
}
