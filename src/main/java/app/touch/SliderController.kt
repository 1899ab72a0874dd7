/*
 * Keeps a vertical slider's value as a fraction and draws its track. Touches go to a
 * ThumbController held on the track line, and its position callback turns the thumb's y into the
 * fraction and reports it. setFraction works the other way, moving the thumb to the y for a
 * fraction. setGeometry reapplies the stored fraction, so the geometry can change without losing
 * the value. draw reads the thumb's current y to split the track into its two coloured parts.
 */
package app.touch

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import app.util3.RangeMath

/**
 * A vertical slider track between two y values. The thumb moves along it through a
 * ThumbController; the fraction is 0 at the bottom and 1 at the top.
 */
class SliderController {

    private val thumbController = ThumbController()

    private var fractionListener: ((Float) -> Unit)? = null

    /**
     * setFraction keeps this in 0..1. On the touch path the range comes from the thumb being held
     * between trackTop and trackBottom.
     */
    private var fraction = 0f

    private var trackX = 0f
    private var trackTop = 0f
    private var trackBottom = 0f
    private var backgroundWidth = 0f
    private var backgroundCornerRadius = 0f

    private val backgroundBounds = RectF()

    private val backgroundPaint = Paint().apply {
        color = Color.TRANSPARENT
        style = Paint.Style.FILL
        isAntiAlias = true
    }
    private val belowPaint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        isAntiAlias = true
    }
    private val abovePaint = Paint().apply {
        color = Color.GRAY
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        isAntiAlias = true
    }

    init {
        // With trackTop 20 and trackBottom 120, a thumb at y 70 gives 1 - 0.5 = 0.5. A thumb at y
        // 20 gives 1, and one at y 120 gives 0.
        thumbController.onPositionChanged = { _, y ->
            fraction = 1f - RangeMath.inverseLerp(trackTop, trackBottom, y)
            fractionListener?.invoke(fraction)
        }
    }

    fun setThumbPainter(renderer: ThumbController.Renderer) {
        thumbController.renderer = renderer
    }

    fun setFractionListener(listener: (Float) -> Unit) {
        fractionListener = listener
    }

    /**
     * Places the track at x from topY down to bottomY; the thumb keeps its fraction.
     */
    fun setGeometry(
        x: Float,
        topY: Float,
        bottomY: Float,
        backgroundWidth: Float,
        trackWidth: Float,
        backgroundCornerRadius: Float
    ) {
        trackX = x
        trackTop = topY
        trackBottom = bottomY
        this.backgroundWidth = backgroundWidth
        this.backgroundCornerRadius = backgroundCornerRadius
        belowPaint.strokeWidth = trackWidth
        abovePaint.strokeWidth = trackWidth
        // A rectangle of zero width holds the thumb on x, so only a touch's y matters. It is set
        // before setFraction so that the move lands inside the new bounds.
        thumbController.setRectangle(x, topY, x, bottomY)
        setFraction(fraction, false)
    }

    fun setColors(trackBackgroundARGB: Int?, trackBelowARGB: Int?, trackAboveARGB: Int?) {
        // A null argument keeps that paint's current colour. The background starts transparent, so
        // it shows only once it is given a colour.
        trackBackgroundARGB?.let { backgroundPaint.color = it }
        trackBelowARGB?.let { belowPaint.color = it }
        trackAboveARGB?.let { abovePaint.color = it }
    }

    /**
     * Moves the thumb to the fraction, clamped to 0..1; the listener hears it only when notify is set.
     */
    fun setFraction(newFraction: Float, notify: Boolean) {
        fraction = newFraction.coerceIn(0f, 1f)
        // Fraction 0 puts the thumb at trackBottom and 1 puts it at trackTop. With a track from 20
        // to 120, a fraction of 0.75 gives y 45.
        thumbController.moveTo(trackX, RangeMath.lerp(fraction, trackBottom, trackTop))
        if (notify) {
            fractionListener?.invoke(fraction)
        }
    }

    fun onTouchEvent(event: MotionEvent) {
        thumbController.onTouchEvent(event)
    }

    fun draw(canvas: Canvas) {
        val halfWidth = backgroundWidth * 0.5f
        backgroundBounds.set(trackX - halfWidth, trackTop, trackX + halfWidth, trackBottom)
        canvas.drawRoundRect(backgroundBounds, backgroundCornerRadius, backgroundCornerRadius, backgroundPaint)
        val thumbY = thumbController.currentY
        // The part of the track below the thumb uses belowPaint and the part above uses
        // abovePaint, so the split moves with the thumb.
        canvas.drawLine(trackX, thumbY, trackX, trackBottom, belowPaint)
        canvas.drawLine(trackX, trackTop, trackX, thumbY, abovePaint)
        thumbController.draw(canvas)
    }
}
