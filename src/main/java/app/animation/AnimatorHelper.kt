/*
 * Builds an endlessly repeating float animator that sweeps a rotation angle through one full turn
 * and passes each frame's angle to a callback. createRotatingAnimator picks the start and end
 * angles for the requested direction, then createAnimator configures the animator and starts it.
 */
package app.animation

import android.animation.ValueAnimator
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

internal object AnimatorHelper {

  private fun onAnimationUpdate(
    onUpdateListener: (Float) -> Unit,
    valueAnimator: ValueAnimator
  ) {
    // Animators made with ofFloat produce Float values, so this cast holds for every animator
    // built by createAnimator.
    val value = valueAnimator.animatedValue as Float
    onUpdateListener(value)
  }

  internal fun createRotationRange(rotateClockwise: Boolean): Pair<Float, Float> {
    // Clockwise counts up from 0 to 360 degrees and counterclockwise counts down from 360 to 0, so
    // both directions cover exactly one turn.
    return if (rotateClockwise) 0F to 360F else 360F to 0F
  }


  internal fun createAnimator(
    rotationStart: Float,
    rotationEnd: Float,
    rotationPeriodMillis: Long,
    interpolator: Interpolator,
    onUpdateListener: (Float) -> Unit
  ): ValueAnimator {
    return ValueAnimator.ofFloat(rotationStart, rotationEnd).apply {
      repeatCount = ValueAnimator.INFINITE
      // RESTART jumps back to the start angle on each cycle, and because 0 and 360 degrees look
      // the same, the spin appears continuous.
      repeatMode = ValueAnimator.RESTART
      startDelay = 0L
      // One period is one full turn: with 1000 ms and a linear interpolator, the callback gets
      // about 90 degrees at 250 ms.
      duration = rotationPeriodMillis
      addUpdateListener { onAnimationUpdate(onUpdateListener, it) }
      this.interpolator = interpolator
      // The animator is already running when it is returned and never ends on its own, so callers
      // must keep it to cancel it.
      start()
    }
  }

  fun createRotatingAnimator(
    rotateClockwise: Boolean = true,
    rotationPeriodMillis: Long = 1000L,
    interpolator: Interpolator = LinearInterpolator(),
    onUpdateListener: (Float) -> Unit
  ): ValueAnimator {
    val (rotationStart, rotationEnd) = createRotationRange(rotateClockwise)

    return createAnimator(
      rotationStart,
      rotationEnd,
      rotationPeriodMillis,
      interpolator,
      onUpdateListener
    )
  }

}
