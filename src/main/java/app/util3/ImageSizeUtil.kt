package app.util3

import kotlin.math.roundToInt

/**
 * A wrapper for image sizing computations.
 */
object ImageSizeUtil {

    /**
     * Computes the size of the specified image, keeping its aspect ratio, such that the
     * image covers the given bounds in both dimensions.
     *
     * @param imageWidth the width of the image to sample
     * @param imageHeight the height of the image to sample
     * @param targetWidth the width of the shape which the image will cover
     * @param targetHeight the height of the shape which the image will cover
     * @return a tuple containing the image width and height rounded to integers
     */
    fun fitInside(
        imageWidth: Int,
        imageHeight: Int,
        targetWidth: Int,
        targetHeight: Int
    ): Pair<Int, Int> {
        // Each ratio is the scale that makes that image dimension equal its target; a zero image
        // dimension gives an infinite or NaN ratio, and roundToInt throws on NaN.
        val widthUsingScaledHeightRatio = targetWidth.toFloat() / imageWidth.toFloat()
        val heightUsingScaledWidthRatio = targetHeight.toFloat() / imageHeight.toFloat()
        // scale by the larger of both factors
        return if (widthUsingScaledHeightRatio >= heightUsingScaledWidthRatio) {
            val newWidth = targetWidth
            val newHeight = (imageHeight * widthUsingScaledHeightRatio).roundToInt()
            newWidth to newHeight
        } else {
            val newWidth = (imageWidth * heightUsingScaledWidthRatio).roundToInt()
            val newHeight = targetHeight
            newWidth to newHeight
        }
    }

    /**
     * Computes the size of the specified image, keeping its aspect ratio, such that the
     * image fully fits in the given bounds.
     *
     * @param imageWidth the width of the image to sample
     * @param imageHeight the height of the image to sample
     * @param targetWidth the max width of the shape in which the image will fit
     * @param targetHeight the max height of the shape in which the image will fit
     * @return a tuple containing the image width and height truncated to integers
     */
    fun fitInsideTruncated(
        imageWidth: Int,
        imageHeight: Int,
        targetWidth: Int,
        targetHeight: Int
    ): Pair<Int, Int> {
        val widthUsingScaledHeightRatio = targetWidth.toFloat() / imageWidth.toFloat()
        val heightUsingScaledWidthRatio = targetHeight.toFloat() / imageHeight.toFloat()
        // scale by the smaller of both factors
        return if (widthUsingScaledHeightRatio <= heightUsingScaledWidthRatio) {
            val newWidth = targetWidth
            // toInt truncates toward zero, so a scaled 33.9 becomes 33 and never exceeds the
            // target.
            val newHeight = (imageHeight * widthUsingScaledHeightRatio).toInt()
            newWidth to newHeight
        } else {
            val newWidth = (imageWidth * heightUsingScaledWidthRatio).toInt()
            val newHeight = targetHeight
            newWidth to newHeight
        }
    }
}
