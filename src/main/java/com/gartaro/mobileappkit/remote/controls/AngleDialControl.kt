/*
 * Draws a turnable dial on the base circular control and turns finger drags around its centre into
 * rotation. The base view calls onLayoutUpdated after size or label changes, which places the dial
 * centre and the tab drawable's bounds. onDraw rotates the canvas by the stored angle before
 * drawing that drawable. Drags change the angle by the angular step between successive touch
 * points and report it to the listeners, while setAngle and setAngleProportion change it silently.
 */
package com.gartaro.mobileappkit.remote.controls

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.core.content.ContextCompat

import app.ui.angleDifference
import app.ui.normalizeTurns
import app.ui.wrapRadians

import com.gartaro.mobileappkit.R

import kotlin.math.atan2

class AngleDialControl : CircularControlView {

    private var insetCircleRatio : Float = 0.38f

    private var tabRadiusRatio : Float = 0.323f

    private var innerCircleRatio : Float = 0.304f
    private var innerCircleStrokeRatio : Float = 0.095f

    private val innerCirclePaint : Paint = Paint().apply {
        color = Color.BLACK
        style = Paint.Style.FILL
        isAntiAlias = false
    }

    private val tabPaint : Paint = Paint().apply {
        color = Color.BLACK
        style = Paint.Style.FILL
        isAntiAlias = false
    }

    /**
     * Radians; drags add to it without wrapping, so it can pass one turn, and only values handed
     * to listeners are wrapped or normalised.
     */
    private var angle : Float = 0.0f
    private var centreX = 0.0f
    private var centreY = 0.0f

    private var tabDrawable : Drawable? = null
    /**
     * Angle of the previous touch point, or null when no drag is in progress; MOVE events only
     * change the dial while it is set.
     */
    private var lastTouchAngle : Float? = null

    /**
     * Receives the wrapped current angle and the latest step, both in radians; the fraction
     * listener gets the same pair through normalizeTurns.
     */
    var onAngleRadiansChangedListener: ((Float, Float) -> Unit)? = null
    var onAngleFractionChangedListener: ((Float, Float) -> Unit)? = null

    constructor(context: Context) : super(context) {
        initialise(context, null)
    }

    private fun initialise (context: Context, attrs: AttributeSet?) {
        tabDrawable = ContextCompat.getDrawable(context, R.drawable.dial_tab)
    }

    fun setAngle (value: Float) {
        angle = value

        invalidate()
    }

    // The proportion is relative to one full turn (2 pi radians)

    fun setAngleProportion (proportion: Float) {
        setAngle(proportion * 6.2831855f)
    }

    override fun onLayoutUpdated() {
        centreX = controlCenterX
        centreY = 0.5f * height

        if (hasText()) {
            // With a label the dial centre sits lower, so setText and setTextMetrics in the base
            // class run this method again.
            centreY = 0.56f * height
        }

        val tabWidth = tabRadiusRatio * controlSmallestSide

        // A square of side 2 * tabWidth centred on the dial; onDraw rotates around the same
        // centre, so the drawable spins in place.
        tabDrawable?.setBounds((centreX - tabWidth).toInt(), (centreY - tabWidth).toInt(), (centreX + tabWidth).toInt(), (centreY + tabWidth).toInt())
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        canvas?.let {
            // Inset circle
            canvas.drawCircle(centreX, centreY, insetCircleRatio * controlSmallestSide, insetPaint)

            // Inner circle
            canvas.drawCircle(centreX, centreY, innerCircleRatio * controlSmallestSide, innerCirclePaint)
            canvas.drawCircle(centreX, centreY, innerCircleStrokeRatio * controlSmallestSide, tabPaint)

            // Tab (rotating line showing the current angle), offset by pi/4 and converted from radians to degrees
            canvas.save()
            canvas.rotate((angle + 0.7853982f) * 57.295776f, centreX, centreY)
            tabDrawable?.draw(canvas)
            canvas.restore()
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            val x = it.x - centreX
            // Screen y grows downwards, so it is flipped to give atan2 the usual counter-clockwise
            // angle.
            val y = centreY - it.y

            val eventAngle = atan2(y, x).wrapRadians()

            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastTouchAngle = eventAngle
                }

                MotionEvent.ACTION_MOVE -> {
                    lastTouchAngle?.let { angleRadians ->
                        val rotatedRadians = angleRadians.angleDifference(eventAngle)

                        angle -= rotatedRadians

                        onAngleRadiansChangedListener?.invoke(angle.wrapRadians(), -rotatedRadians)
                        onAngleFractionChangedListener?.invoke(angle.normalizeTurns(), -rotatedRadians.normalizeTurns())

                        invalidate()
                    }

                    // Storing each new angle makes every reported step incremental rather than
                    // measured from the touch-down point.
                    lastTouchAngle = eventAngle
                }

                else -> {
                    // UP, CANCEL and any other action end the drag, so a later MOVE without a DOWN
                    // only records its angle.
                    lastTouchAngle = null
                }
            }
        }

        // Consume every event so that this view receives the rest of the touch sequence

        return true
    }
}
