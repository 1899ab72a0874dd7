/*
 * Checks ARLockedFrameLayout's aspectRatio attribute: with a ratio of 2, an exact width of 400 and
 * an unspecified height, the layout measures 400 by 200, so the ratio is width over height and the
 * exact width is kept as given.
 */
package com.gartaro.mobileappkit.widget

import android.view.View.MeasureSpec
import com.gartaro.mobileappkit.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ARLockedFrameLayoutTest {

    @Test
    fun anExactWidthSetsTheHeightByTheRatio() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.aspectRatio, "2").build()
        val layout = ARLockedFrameLayout(RuntimeEnvironment.getApplication(), attrs)
        layout.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        assertEquals(400, layout.measuredWidth)
        assertEquals(200, layout.measuredHeight)
    }
}
