package app.util3

import android.view.View

/**
 * Helpers for view rectangle geometry, typically in the positive quadrant.
 */
object GeometryUtil {

    /**
     * Returns true if the [pointX] and [pointY] coordinates are inclusively-inside
     * the specified bounds.
     */
    fun containsPoint(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        pointX: Float,
        pointY: Float): Boolean =
            left <= pointX && pointX <= right && top <= pointY && pointY <= bottom

    /**
     * Calls [containsPoint] with a [left]-[top] origin of `(0, 0)` and the bounds limits
     * computed from the given size's [shapeWidth] and [shapeHeight].
     */
    fun containsPointInSize(
        shapeWidth: Int,
        shapeHeight: Int,
        pointX: Float,
        pointY: Float): Boolean =
            containsPoint(
                left = 0f,
                top = 0f,
                right = shapeWidth.toFloat(),
                bottom = shapeHeight.toFloat(),
                pointX = pointX,
                pointY = pointY
            )

    /**
     * Returns whether or not the specified [view] contains the point computed by
     * the [pointX] and the [pointY] coordinates.
     */
    fun containsPointInView(view: View, pointX: Float, pointY: Float): Boolean =
        containsPointInSize(view.width, view.height, pointX, pointY)
}
