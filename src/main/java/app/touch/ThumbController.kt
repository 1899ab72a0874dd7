/*
 * Tracks a draggable thumb position, optionally held inside a rectangle or a circle, and hands it
 * to a pluggable Renderer for drawing. Touch DOWN and MOVE events go through updatePosition, which
 * clamps the point to the current shape, stores it and reports it to onPositionChanged. moveTo,
 * setCircle and setRectangle take the same path but never report. Setting a shape re-clamps the
 * stored position at once, so it already fits the new shape at the next draw.
 */
package app.touch

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import app.ui.square
import app.ui.withAlpha

class ThumbController {

    /**
     * Nothing is drawn while this is null.
     */
    var renderer: Renderer? = null

    /**
     * Only y is readable from outside; x is available only through onPositionChanged.
     */
    var currentY = 0f
        private set

    var onPositionChanged: ((newX: Float, newY: Float) -> Unit)? = null

    private var currentX = 0f

    /**
     * shape selects whether bounds or circle is used. Setting one of them does not clear the
     * other.
     */
    private var shape: Shape? = null
    private var bounds: RectF? = null
    private var circle: Circle? = null

    fun draw(canvas: Canvas) {
        renderer?.render(canvas, currentX, currentY)
    }

    /**
     * Other actions, including UP, leave the thumb where the last move put it.
     */
    fun onTouchEvent(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                updatePosition(event.x, event.y, true)
            }
        }
    }

    fun setCircle(centreX: Float, centreY: Float, radius: Float) {
        shape = Shape.CIRCLE
        circle = Circle(centreX, centreY, radius)
        updatePosition(currentX, currentY, false)
    }

    fun moveTo(x: Float, y: Float) {
        updatePosition(x, y, false)
    }

    fun setRectangle(l: Float, t: Float, r: Float, b: Float) {
        shape = Shape.RECTANGLE
        bounds = RectF(l, t, r, b)
        updatePosition(currentX, currentY, false)
    }

    // Constrains the position to the current shape, if any, before storing it.
    private fun updatePosition(eventX: Float, eventY: Float, publishUpdate: Boolean) {
        // With no shape, with a rectangle shape whose bounds are missing, or with a point inside
        // the circle, this expression yields null and the raw point is kept.
        val newPos = when (shape) {
            Shape.RECTANGLE -> {
                // coerceIn throws if a minimum exceeds its maximum, so the rectangle must satisfy
                // left <= right and top <= bottom.
                bounds?.let { b ->
                    Pair(eventX.coerceIn(b.left, b.right), eventY.coerceIn(b.top, b.bottom))
                }
            }
            Shape.CIRCLE -> {
                // The offset is taken with y flipped upward so that atan2 gives a conventional
                // angle, and a point outside is pulled radially onto the circumference. For
                // example, with centre (100,100), radius 50 and a touch at (200,100), the offset
                // is (100,0), the angle is 0 and the result is (150,100).
                circle?.let { c ->
                    (
                        eventX - c.centerX to
                            c.centerY - eventY
                        ).let { (x, y) ->
                        if (x.square() + y.square() > c.radius.square()) {
                            kotlin.math.atan2(y, x).toDouble().let { a ->
                                (
                                    c.centerX + c.radius * kotlin.math.cos(a).toFloat() to c.centerY -
                                        c.radius * kotlin.math.sin(a).toFloat()
                                    )
                            }
                        } else {
                            null
                        }
                    }
                }
            }
            else -> null
        } ?: (eventX to eventY)

        val (newX, newY) = newPos

        currentX = newX
        currentY = newY

        if (publishUpdate) {
            onPositionChanged?.invoke(newX, newY)
        }
    }

    class Circle(val centerX: Float, val centerY: Float, val radius: Float)

    enum class Shape {
        RECTANGLE,
        CIRCLE
    }

    interface Renderer {
        fun render(canvas: Canvas, x: Float, y: Float)
    }

    /**
     * Draws a filled disc of solidRadius and, on top of it, a stroked ring of borderRadius, both
     * centred on the thumb position.
     */
    open class BorderedCircleRenderer(
        borderRadius: Float,
        borderWidth: Float,
        solidRadius: Float,
        borderARGB: Int,
        solidARGB: Int
    ) : Renderer {

        private var borderRadius = borderRadius
        private var solidRadius = solidRadius

        private var alpha: Float = 1f

        private val borderPaint = Paint()
        private val solidPaint = Paint()

        init {
            borderPaint.style = Paint.Style.STROKE
            borderPaint.isAntiAlias = true

            solidPaint.style = Paint.Style.FILL

            setDimensions(this.borderRadius, borderWidth, this.solidRadius)
            setColours(borderARGB, solidARGB)
        }

        /**
         * A null argument leaves that paint's colour unchanged. Each colour given is passed
         * through withAlpha with the current alpha.
         */
        fun setColours(borderARGB: Int? = null, solidARGB: Int? = null) {
            borderARGB?.let {
                borderPaint.color = it.withAlpha(alpha)
            }
            solidARGB?.let {
                solidPaint.color = it.withAlpha(alpha)
            }
        }

        /**
         * A null argument keeps the current value. The border width is written straight into the
         * stroke paint.
         */
        fun setDimensions(
            borderRadius: Float?,
            borderWidth: Float?,
            solidRadius: Float?
        ) {
            borderRadius?.let {
                this.borderRadius = it
            }

            borderWidth?.let {
                borderPaint.strokeWidth = it
            }

            solidRadius?.let {
                this.solidRadius = it
            }
        }

        /**
         * The ring is drawn after the disc so it stays visible over it. Because a stroke is
         * centred on its outline, half the border width lies outside borderRadius.
         */
        override fun render(canvas: Canvas, x: Float, y: Float) {
            canvas.drawCircle(x, y, solidRadius, solidPaint)
            canvas.drawCircle(x, y, borderRadius, borderPaint)
        }
    }

    /**
     * Uses one radius for both disc and ring. Its colour parameters are reordered into the
     * superclass order, so backgroundARGB becomes the solid colour and borderARGB the border
     * colour.
     */
    class UniformCircleRenderer(
        radius: Float,
        borderWidth: Float,
        backgroundARGB: Int,
        borderARGB: Int
    ) : BorderedCircleRenderer(radius, borderWidth, radius, borderARGB, backgroundARGB)
}
