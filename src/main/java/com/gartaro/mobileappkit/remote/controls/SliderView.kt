/*
 * Draws a slider as a rounded track with a thumb on top, and passes the thumb's geometry, touch
 * tracking and fraction reporting to SliderController. ThumbPainter is the renderer the controller
 * calls to draw the thumb: a filled, outlined rounded rectangle with a short horizontal tick. Each
 * layout pass recomputes the track rectangle, the controller geometry and the thumb size from the
 * view's dimensions. Fraction changes from the controller are forwarded to
 * onFractionChangedListener, and the view is then redrawn.
 */
package com.gartaro.mobileappkit.remote.controls

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import app.touch.SliderController
import app.touch.ThumbController

/**
 * Slider control reporting its position as a fraction.
 */
class SliderView @JvmOverloads constructor(context: Context) : CircularControlView(context) {

    /**
     * Called with the fraction the controller reports through the callback set in init.
     */
    var onFractionChangedListener: ((Float) -> Unit)? = null

    private val sliderController = SliderController()
    /**
     * The track covers this share of the height, measured from the bottom: a height of 200 puts
     * the track top at 200 * 0.14 = 28.
     */
    private var trackTopRatio = 0.86f
    private var thumbPainter = ThumbPainter(Color.BLACK, Color.WHITE, Color.WHITE)
    private var trackBounds = RectF()

    inner class ThumbPainter(
        backgroundARGB: Int,
        outlineARGB: Int,
        markerARGB: Int,
    ) : ThumbController.Renderer {
        private val thumbBounds = RectF()
        private var halfWidth = 0f
        private var halfHeight = 0f
        private var tickHalfWidth = 0f
        private val fillPaint = Paint().apply {
            color = backgroundARGB
            style = Paint.Style.FILL
        }
        private val strokePaint = Paint().apply {
            color = outlineARGB
            style = Paint.Style.STROKE
            isAntiAlias = true
        }
        private val tickPaint = Paint().apply {
            color = markerARGB
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            isAntiAlias = true
        }

        override fun render(canvas: Canvas, x: Float, y: Float) {
            // The rectangle is centred on the point the controller supplies. The half sizes stay 0
            // until setSize runs, so before the first layout the thumb is drawn as a point.
            thumbBounds.set(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight)
            canvas.drawRoundRect(thumbBounds, backgroundCornerRadius, backgroundCornerRadius, fillPaint)
            canvas.drawRoundRect(thumbBounds, backgroundCornerRadius, backgroundCornerRadius, strokePaint)
            canvas.drawLine(x - tickHalfWidth, y, x + tickHalfWidth, y, tickPaint)
        }

        // A null argument leaves that paint's colour as it was, so callers can change a single
        // colour.
        fun setColors(backgroundARGB: Int?, outlineARGB: Int?, markerARGB: Int?) {
            backgroundARGB?.let { fillPaint.color = it }
            outlineARGB?.let { strokePaint.color = it }
            markerARGB?.let { tickPaint.color = it }
        }

        // The tick spans half the thumb width: a width of 30 draws it from x - 7.5 to x + 7.5.
        fun setSize(width: Float, height: Float, stroke: Float) {
            halfWidth = width * 0.5f
            halfHeight = height * 0.5f
            tickHalfWidth = width * 0.25f
            strokePaint.strokeWidth = stroke
            tickPaint.strokeWidth = stroke
        }
    }

    /**
     * The painter and the fraction callback are attached here, once, so every later draw and drag
     * goes through them.
     */
    init {
        sliderController.setThumbPainter(thumbPainter)
        sliderController.setFractionListener { fraction ->
            onFractionChangedListener?.invoke(fraction)
            invalidate()
        }
        initialise(context)
    }

    private fun initialise(context: Context, attrs: AttributeSet? = null) {}

    override fun onLayoutUpdated() {
        // A height of 200 and a border of 4 give a track from y = 28 to y = 196, inset 4 from the
        // left and right edges.
        val trackTop = height * (1f - trackTopRatio)
        trackBounds.set(borderWidth, trackTop, width - borderWidth, height - borderWidth)
        sliderController.setGeometry(
            controlCenterX,
            height * 0.25f,
            height * 0.88f,
            width * 0.21f,
            width * 0.06f,
            width * 0.12f,
        )
        // The thumb is 0.3 by 0.6 of the smallest side: a side of 100 gives a 30 by 60 thumb with
        // a stroke of 4.
        thumbPainter.setSize(
            controlSmallestSide * 0.3f,
            controlSmallestSide * 0.6f,
            controlSmallestSide * 0.04f,
        )
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // When no canvas is passed, nothing beyond the superclass drawing happens.
        canvas ?: return
        // The track is drawn before the controller so that the thumb lands on top of it.
        canvas.drawRoundRect(trackBounds, backgroundCornerRadius, backgroundCornerRadius, insetPaint)
        sliderController.draw(canvas)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            sliderController.onTouchEvent(it)
            invalidate()
        }
        // Returns true even for a null event, so the view keeps receiving the later events of the
        // gesture.
        return true
    }

    fun setColors(
        trackBackgroundARGB: Int?,
        trackBelowARGB: Int?,
        trackAboveARGB: Int?,
        pointerBackgroundARGB: Int?,
        pointerOutlineARGB: Int?,
        pointerMarkerARGB: Int?,
    ) {
        sliderController.setColors(trackBackgroundARGB, trackBelowARGB, trackAboveARGB)
        thumbPainter.setColors(pointerBackgroundARGB, pointerOutlineARGB, pointerMarkerARGB)
        invalidate()
    }

    fun setProportion(proportion: Float) {
        sliderController.setFraction(proportion, false)
        invalidate()
    }
}
