package com.gartaro.livedmxremote.ui.home

import android.view.View
import android.widget.AbsoluteLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.gartaro.daslightremote.R
import com.gartaro.livedmxremote.application.LiveDMXRemoteApplication
import com.gartaro.mobileappkit.remote.controls.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import support.Harness

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    @Test
    fun startsAsAndroidDoes() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val activity = controller.get()
        assertTrue(RuntimeEnvironment.getApplication() is LiveDMXRemoteApplication)
        assertEquals(View.VISIBLE, activity.findViewById<ImageView>(R.id.logo_image_view).visibility)
        assertNotNull(activity.findViewById<AbsoluteLayout>(R.id.controls_absolute_layout))
        val bar = activity.findViewById<BottomControlBar>(R.id.bottom_control_bar)
        assertNotNull(bar.findViewById<Button>(R.id.assistant_button))
        controller.destroy()
    }

    @Test
    fun connectsToTheOnlyDeviceAndShowsItsPages() {
        Harness.host().use {
            val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
            val activity = controller.get()
            val pageButtons = activity.findViewById<LinearLayout>(R.id.page_button_layout)
            val controls = activity.findViewById<AbsoluteLayout>(R.id.controls_absolute_layout)
            Harness.idleUntil("the show") { pageButtons.childCount == 2 && controls.childCount > 0 }
            println(ShadowToast.getTextOfLatestToast())
            println("controls: " + controls.childCount + " size " + controls.width + "x" + controls.height)
            controller.destroy()
        }
    }
}
