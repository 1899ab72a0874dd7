/*
 * Draws a value arc and an indicator tab on the base circular control and lets a
 * RotaryTouchHandler turn drags into a fraction. The fraction maps onto a 270 degree clockwise
 * sweep from the lower left to the lower right, and onDraw derives both the arc end and the tab
 * position from it. onLayoutUpdated, run by the base view after size or label changes, fixes the
 * centre, arc bounds and stroke widths and hands the centre to the touch handler. Fractions from
 * the handler update proportion and reach onFractionChangedListener; setting proportion directly
 * only redraws.
 */
package com.gartaro.mobileappkit.remote.controls

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.annotation.ColorInt

import app.touch.RotaryTouchHandler
import app.ui.degreesToRadians

import kotlin.math.cos
import kotlin.math.sin

class ArcFractionControl : CircularControlView {

    private var insetCircleRatio : Float = 0.38f

    private var arcRadiusRatio : Float = 0.3515f
    private var arcStrokeRatio : Float = 0.019f

    private var innerCircleRatio : Float = 0.247f
    private var innerCircleStrokeRatio : Float = 0.057f

    private var tabStrokeRatio : Float = 0.076f
    private var tabLengthRatio : Float = 0.152f
    private var tabOuterRatio : Float = 0.266f
    private var tabWidthRatio : Float = 0.057f

    private val arcBounds : RectF = RectF()

    private val arcPaint : Paint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        isAntiAlias = true
    }
    private val innerCirclePaint : Paint = Paint().apply {
        color = Color.TRANSPARENT
        style = Paint.Style.STROKE
        isAntiAlias = true
    }
    private val tabPaint : Paint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.FILL
        strokeCap = Paint.Cap.ROUND
        isAntiAlias = true
    }

    var proportion = 0.0f                    // Fraction of the 270 degree sweep that the indicator points to
        set (value) {
            field = value
            invalidate()
        }

    private var centreX = 0.0f
    private var centreY = 0.0f

    private val touchHandler = RotaryTouchHandler()

    init {
        // Runs after the base constructor, once touchHandler is created; the listener is read when
        // the callback fires, so it may be assigned later.
        touchHandler.setOnProportionChanged(object : (Float) -> Unit {
            override fun invoke(newFraction: Float) {
                onFractionChanged(newFraction)
            }

            fun onFractionChanged (newFraction: Float) {
                proportion = newFraction
                invalidate()

                onFractionChangedListener?.invoke(newFraction)
            }
        })
    }

    var onFractionChangedListener: ((Float) -> Unit)? = null

    constructor(context: Context) : super(context) {
        initialise(context, null)
    }

    private fun initialise (context: Context, attrs: AttributeSet?) {
    }

    /**
     * A null argument leaves that colour as it is; the inner circle stays transparent until given
     * a colour here.
     */
    fun setColours (
        @ColorInt valueArcARGB: Int?,
        @ColorInt innerCircleARGB: Int?,
        @ColorInt tabARGB: Int?
    ) {
        valueArcARGB?.let { arcPaint.color = it }
        innerCircleARGB?.let { innerCirclePaint.color = it }
        tabARGB?.let { tabPaint.color = it }

        invalidate()
    }

    override fun onLayoutUpdated() {
        centreX = controlCenterX
        centreY = 0.5f * height

        if (hasText()) {
            centreY = 0.56f * height
        }

        val arcRadius = arcRadiusRatio * controlSmallestSide

        arcBounds.left = centreX - arcRadius
        arcBounds.top = centreY - arcRadius
        arcBounds.right = centreX + arcRadius
        arcBounds.bottom = centreY + arcRadius

        arcPaint.strokeWidth = arcStrokeRatio * controlSmallestSide
        innerCirclePaint.strokeWidth = innerCircleStrokeRatio * controlSmallestSide
        // Widths scale with controlSmallestSide, so they are recomputed on every layout pass.
        tabPaint.strokeWidth = tabWidthRatio * controlSmallestSide

        // The handler needs the same centre as the drawing so touch angles line up with the arc.
        touchHandler.update(
            centreX = centreX,
            centreY = centreY
        )
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        canvas?.let {
            // For example, proportion 0.5 gives 135 degrees, so the arc runs from 135 to 270
            // degrees and ends straight above the centre.
            val fractionDegrees = 270.0f * proportion

            // Inset circle
            canvas.drawCircle(centreX, centreY, insetCircleRatio * controlSmallestSide, insetPaint)

            // Arc
            canvas.drawArc(arcBounds, 45.0f + 90.0f, fractionDegrees, false, arcPaint)

            // Inner circle
            canvas.drawCircle(centreX, centreY, innerCircleRatio * controlSmallestSide, innerCirclePaint)

            // Tab (rotating line showing the current value)
            val tabAngle = (45.0f + fractionDegrees).degreesToRadians()
            val innerRadius = tabLengthRatio * controlSmallestSide
            val outerRadius = tabOuterRatio * controlSmallestSide
            // Points lie along (-sin, cos) of tabAngle, so 0 degrees is straight below the centre;
            // proportion 0 gives 45 degrees, lower left, matching the arc start, and 0.5 gives 180
            // degrees, straight up.
            val innerX = centreX - innerRadius * sin(tabAngle)
            val innerY = centreY + innerRadius * cos(tabAngle)
            val outerX = centreX - outerRadius * sin(tabAngle)
            val outerY = centreY + outerRadius * cos(tabAngle)
            // Changes the shared insetPaint inside onDraw; the wider inset-coloured line drawn
            // first leaves an edge around the narrower tab line drawn over it.
            insetPaint.strokeWidth = tabStrokeRatio * controlSmallestSide
            canvas.drawLine(innerX, innerY, outerX, outerY, insetPaint)
            canvas.drawLine(innerX, innerY, outerX, outerY, tabPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let { touchHandler.onTouchEvent(it) }

        // All events for this view are handled by the touchHandler, so consume all events

        return true
    }
}
