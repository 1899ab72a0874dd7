/*
 * Bitmap helpers that get a scaled size from ImageSizeUtil, then either crop a viewport-sized
 * region from the centre of the scaled image or draw it centred on a new viewport-sized bitmap.
 * centerCrop sizes with fitInside and letterbox with fitInsideTruncated. Both return null for a
 * null bitmap or a viewport under one pixel.
 */
package app.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import app.util3.ImageSizeUtil

fun Bitmap.fitSize(targetWidth: Int, targetHeight: Int): Pair<Int, Int> = ImageSizeUtil.fitInside(width, height, targetWidth, targetHeight)

fun Bitmap.fillSize(targetWidth : Int, targetHeight: Int) : Pair<Int, Int> = ImageSizeUtil.fitInsideTruncated(width, height, targetWidth, targetHeight)

/**
 * Scales and crops the bitmap to completely fill the viewport given by [viewportWidth] x [viewportHeight].
 */
fun Bitmap?.centerCrop(viewportWidth: Int, viewportHeight: Int): Bitmap? {
    if (this == null || viewportWidth < 1 || viewportHeight < 1 ) {
        return null
    }

    val fitInResult = fitSize(viewportWidth, viewportHeight)

    val scaledImage = Bitmap.createScaledBitmap(this, fitInResult.first, fitInResult.second, true)

    val cutLeftOffset = viewportWidth / 2

    val cutTopOffset = viewportHeight / 2

    val cutWidth = viewportWidth

    val cutHeight = viewportHeight

    val scaledImageOffsetX = scaledImage.width / 2

    val scaledImageOffsetY = scaledImage.height / 2

    // Subtracting half the viewport from half the scaled size lines the two centres up. For
    // example, a 300x200 scaled image in a 100x100 viewport gives cutX 100 and cutY 50.
    val cutX = scaledImageOffsetX - cutLeftOffset

    val cutY = scaledImageOffsetY - cutTopOffset

    return Bitmap.createBitmap(scaledImage, cutX, cutY, cutWidth, cutHeight)
}

/**
 * Scales the bitmap and centers it on a new [viewportWidth] x [viewportHeight] bitmap.
 */
fun Bitmap?.letterbox(viewportWidth: Int, viewportHeight: Int): Bitmap? {
    if (this == null || viewportWidth < 1 || viewportHeight < 1) {
        return null
    }

    val fitInResult = fillSize(viewportWidth, viewportHeight)

    val scaledImage = Bitmap.createScaledBitmap(this, fitInResult.first, fitInResult.second, true)

    val createdBitmap = Bitmap.createBitmap(viewportWidth, viewportHeight, Bitmap.Config.ARGB_8888)

    val canvas = Canvas(createdBitmap)

    val scaledImageOffsetX = viewportWidth / 2

    val scaledImageOffsetY = viewportHeight / 2

    val scaledImageHalfWidth = scaledImage.width / 2

    val scaledImageHalfHeight = scaledImage.height / 2

    // The image is placed at half the viewport minus half the image. Pixels it does not cover keep
    // the new bitmap's initial contents.
    canvas.drawBitmap(scaledImage, (scaledImageOffsetX - scaledImageHalfWidth).toFloat(),
        (scaledImageOffsetY - scaledImageHalfHeight).toFloat(), null)

    return createdBitmap
}
