/*
 * Adds null-tolerant View extensions that spin a view endlessly about its own centre using a view
 * animation. The direction range is shared with the animator helper.
 */
package app.animation

import android.view.View
import android.view.animation.Animation
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

internal fun View?.startRotation(
        rotateClockwise: Boolean =true,
        rotationPeriodMillis: Long=1000,
        interpolator: Interpolator = LinearInterpolator()
): View? {
    if (this != null) {
        val (rotationStart, rotationEnd) = AnimatorHelper.createRotationRange(rotateClockwise)
        // A pivot of 0.5 of the view's own width and height puts the rotation centre at the middle
        // of the view.
        val animation = RotateAnimation(
                rotationStart, rotationEnd, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            setRepeatCount(Animation.INFINITE)
            setRepeatMode(Animation.RESTART)
            setInterpolator(interpolator)
            duration = rotationPeriodMillis
        }
        startAnimation(animation)
    }
    // The receiver is returned whether or not it is null, which lets calls be chained.
    return this

}

/**
 * On a null receiver this does nothing.
 */
internal fun View?.clearAnimation() {
    this?.setAnimation(null)
}
