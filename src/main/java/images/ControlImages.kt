/*
 * Sets bitmaps as circular control backgrounds, always in FILL_CROP mode, so every control image
 * is scaled alike.
 */
package images

import android.graphics.Bitmap
import com.gartaro.mobileappkit.remote.controls.CircularControlView

object ControlImages {

    /**
     * Shows the bitmap as the control's background, scaled to fill it.
     */
    fun applyTo(control: CircularControlView, bitmap: Bitmap) {
        control.setBackgroundImage(bitmap, CircularControlView.ImageScaleMode.FILL_CROP)
    }
}
