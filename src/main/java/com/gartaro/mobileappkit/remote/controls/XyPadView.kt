/*
 * Shows a square XY pad over a 10 by 10 grid, with a marker that ThumbController moves in pixel
 * coordinates within the pad. Pixel positions from the controller become normalised values in
 * onPointerMoved, and syncControllerPosition converts them back. Because y is flipped both ways, 1
 * is the top. normX and normY keep the position across layout passes: each onLayoutUpdated
 * rebuilds the pad square and then places the marker again from the stored values.
 */
package com.gartaro.mobileappkit.remote.controls

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import app.util3.RangeMath
import app.touch.ThumbController
import app.ui.clampUnit

/**
 * XY pad storing normalized coordinates (0-1 left-right, 0-1 bottom-top).
 */
class XyPadView @JvmOverloads constructor(context: Context) : CircularControlView(context) {

    var onPointerMovedListener: ((Float, Float) -> Unit)? = null

    private var padHeightRatio = 0.9f
    private var padSizeRatio = 0.82f
    private var gridStrokeRatio = 0.004f
    private var markerRadiusRatio = 0.05f
    private var markerBorderRatio = 0.015f

    private var trackBounds = RectF()
    private var padBounds = RectF()

    private val gridPaint = Paint().apply {
        color = 0xFF363636.toInt()
        style = Paint.Style.STROKE
        isAntiAlias = true
    }

    private val pointerController = ThumbController()

    /**
     * Normalised position: x runs from 0 at the left to 1 at the right, and y from 0 at the bottom
     * to 1 at the top.
     */
    private var normX = 0f
    private var normY = 0f

    init {
        pointerController.onPositionChanged = ::onPointerMoved
        initialise(context)
    }

    private fun initialise(context: Context, attrs: AttributeSet? = null) {}

    private fun onPointerMoved(x: Float, y: Float) {
        val newX = RangeMath.inverseLerp(padBounds.left, padBounds.right, x).clampUnit()
        // Subtracting from 1 flips the axis, so the pad's top edge maps toward 1 and the bottom
        // toward 0. This matches the flip in syncControllerPosition.
        val newY = (1f - RangeMath.inverseLerp(padBounds.top, padBounds.bottom, y)).clampUnit()
        normX = newX
        normY = newY
        onPointerMovedListener?.invoke(normX, normY)
        invalidate()
    }

    private fun syncControllerPosition() {
        // With a pad left of 100, top of 50 and size 200, normX 0.25 gives 150, and normY 0.25
        // gives 50 + 0.75 * 200 = 200.
        val worldX = padBounds.left + normX * padBounds.width()
        val worldY = padBounds.top + (1f - normY) * padBounds.height()
        pointerController.moveTo(worldX, worldY)
    }

    /**
     * The values are stored as passed, without clamping, and onPointerMovedListener is not called.
     */
    fun setNormalizedPosition(x: Float, y: Float) {
        normX = x
        normY = y
        syncControllerPosition()
        invalidate()
    }

    override fun onLayoutUpdated() {
        val trackTop = height * (1f - padHeightRatio)
        trackBounds.set(borderWidth, trackTop, width - borderWidth, height - borderWidth)

        // The pad is a square centred in the track, sized from the smallest side: a side of 400
        // gives a pad of 328.
        val padSide = controlSmallestSide * padSizeRatio
        val half = padSide * 0.5f
        padBounds.set(
            trackBounds.centerX() - half,
            trackBounds.centerY() - half,
            trackBounds.centerX() + half,
            trackBounds.centerY() + half
        )

        gridPaint.strokeWidth = controlSmallestSide * gridStrokeRatio
        val markerRadius = controlSmallestSide * markerRadiusRatio
        val markerBorder = controlSmallestSide * markerBorderRatio
        val marker = ThumbController.UniformCircleRenderer(markerRadius, markerBorder, Color.BLACK, 0xFFADA49E.toInt())

        pointerController.setRectangle(padBounds.left, padBounds.top, padBounds.right, padBounds.bottom)
        // This runs after padBounds has been recomputed, so the stored normalised position maps
        // onto the new pixel rectangle.
        syncControllerPosition()
        pointerController.renderer = marker
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas ?: return

        canvas.drawRoundRect(trackBounds, backgroundCornerRadius, backgroundCornerRadius, insetPaint)

        val rows = 10
        val cols = 10
        // The loops start at 1 and stop before 10, so nine interior lines are drawn in each
        // direction and the pad edges are left without lines.
        val rowStep = padBounds.height() / rows
        for (i in 1 until rows) {
            val y = padBounds.top + i * rowStep
            canvas.drawLine(padBounds.left, y, padBounds.right, y, gridPaint)
        }
        val colStep = padBounds.width() / cols
        for (i in 1 until cols) {
            val x = padBounds.left + i * colStep
            canvas.drawLine(x, padBounds.top, x, padBounds.bottom, gridPaint)
        }

        pointerController.draw(canvas)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let { pointerController.onTouchEvent(it) }
        // Returns true every time, so this view keeps receiving the rest of each gesture.
        return true
    }
}
