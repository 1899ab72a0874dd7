/*
 * Tracks one image uid from request to arrival. Controls queue in waitingControls, starting with
 * the one that made the request. setBitmap stores the image, sets the state to AVAILABLE and
 * applies the image to each queued control, then empties the queue, so a control added afterwards
 * gets the image only from a later setBitmap.
 */
package model

import android.graphics.Bitmap
import com.gartaro.mobileappkit.remote.controls.CircularControlView
import images.ControlImages

/**
 * A requested control image and the controls waiting for it. When the bitmap arrives it is applied
 * to every waiting control and the request becomes AVAILABLE.
 */
class ImageRequest(val uid: String, firstControl: CircularControlView) {

    enum class State {
        REQUESTED,
        AVAILABLE
    }

    var state = State.REQUESTED
        private set

    private var image: Bitmap? = null

    val bitmap: Bitmap?
        get() = image

    private val waitingControls = arrayListOf(firstControl)

    fun addWaitingControl(control: CircularControlView) {
        waitingControls.add(control)
    }

    fun setBitmap(bitmap: Bitmap) {
        image = bitmap
        state = State.AVAILABLE
        waitingControls.forEach { ControlImages.applyTo(it, bitmap) }
        waitingControls.clear()
    }
}
