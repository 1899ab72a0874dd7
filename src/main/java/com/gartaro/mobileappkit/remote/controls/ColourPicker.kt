/*
 * A colour wheel where the angle around the centre picks hue and the distance from it picks
 * saturation, with brightness always full. ThumbController tracks touches on a circle and reports
 * positions to onPointerMoved, which turns them into colourARGB, recolours the thumb and calls
 * onColourChangedListener. setColour goes the other way, placing the thumb from a colour.
 * onSizeUpdated sets the centre, and onLayoutUpdated derives the radii, wheel bounds and thumb
 * renderer from that centre, so the centre must be current first.
 */
package com.gartaro.mobileappkit.remote.controls

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import app.touch.ThumbController
import app.ui.square
import app.ui.wrapModulo
import app.util3.ColorUtil
import com.gartaro.mobileappkit.R
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class ColourPicker(context: Context) : CircularControlView(context) {
    /**
     * Proportional height at which to display the picker.
     */
    private var centerYProportion = 0.54f

    /**
     * Proportional radius of the picker.
     */
    private var radiusProportion = 0.378f

    /**
     * Proportional radius of the outline circle drawn around the colour wheel.
     */
    private var knobRadiusProportion = 0.4f

    /**
     * Proportional width of the outline stroke.
     */
    private var strokeWidthProportion = 0.05f

    /**
     * Horizontal center of the colour picker view.
     */
    private var centerX = 0f

    /**
     * Vertical center of the colour picker view.
     */
    private var centerY = 0f

    /**
     * Radius of the colour picker.
     */
    private var radius = 0f

    /**
     * Image of the colour wheel.
     */
    private var wheelDrawable: Drawable? = null

    /**
     * Radius of the outline circle drawn around the colour wheel.
     */
    private var knobRadius = 0f

    /**
     * Stroke paint used to draw the outline circle.
     */
    private val strokePaint = Paint().apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        isAntiAlias = true
    }

    /**
     * Size of the thumb proportional to the width of the whole view.
     */
    private var knobSizeProportion = 0.05f

    /**
     * Stroke width for the thumb, proportional to the width of the whole view.
     */
    private var knobStrokeProportion = 0.015f

    /**
     * Handles touching the colour picker.
     */
    private val dragController = ThumbController().apply {
        // onPointerMoved treats the reported positions as view coordinates and subtracts the
        // centre from them.
        onPositionChanged = this@ColourPicker::onPointerMoved
    }

    /**
     * Used to draw the thumb on the colour wheel.
     */
    private var selectorStyle: ThumbController.UniformCircleRenderer? = null

    /**
     * Current colour indicated by the picker.
     */
    var colourARGB = Color.RED
        /**
         * Only touches and setColour change this value; it starts as red.
         */
        private set

    /**
     * Function to call when the colour of the picker changes.
     */
    var onColourChangedListener: ((Int) -> Unit)? = null

    init {
        // Setup only loads the wheel image; onLayoutUpdated sets its bounds.
        initialise(context, null)
    }

    /**
     * Sets up the control.
     */
    private fun initialise(context: Context, attrs: AttributeSet?) {
        this.wheelDrawable = ContextCompat.getDrawable(context, R.drawable.colour_picker_thumb)
    }

    /**
     * Converts a hue and saturation to a point on the colourwheel.
     */
    private fun hueSaturationToPoint(hue: Float, saturation: Float): PointF {
        // Hue 0 points straight up and grows clockwise, because screen y grows downward. For
        // example, with radius 100, hue 90 and saturation 0.5 give (50, about 0), right of centre,
        // while hue 0 gives (0, -50). Saturation is clamped to 0..1, so the point never leaves the
        // wheel.
        val distance = saturation.coerceIn(0f, 1f) * radius
        val rad = hue * (PI / 180.0).toFloat()
        val x = sin(rad) * distance
        val y = -distance * cos(rad)
        return PointF(x, y)
    }

    /**
     * Converts an opaque colour to a point on the colour wheel.
     */
    private fun colourToPoint(colourARGB: Int): PointF {
        val hsv = FloatArray(3)
        Color.colorToHSV(colourARGB, hsv)
        // Only hue and saturation are used; brightness and alpha are dropped, so a dark colour
        // lands where its full-brightness version would.
        return hueSaturationToPoint(hsv[0], hsv[1])
    }

    /**
     * Converts a point (x,y) on the color wheel to hue and saturation.
     */
    private fun pointToHueSaturation(x: Float, y: Float, d2: Float = x.square() + y.square(), hsv: FloatArray) {
        // This inverts hueSaturationToPoint: atan2(x, -y) measures the angle from straight up, so
        // (50, 0) gives 90 and (0, -50) gives 0, and negative angles go through wrapModulo(360f).
        // Saturation is distance over radius and is not clamped here; d2 defaults to the squared
        // distance.
        hsv[1] = sqrt(d2.toDouble()).toFloat() / radius
        hsv[0] = (atan2(x, -y) * (180f / PI.toFloat())).wrapModulo(360f)
    }

    /**
     * Handles touches that move to a specified point on the colour wheel.
     */
    private fun onPointerMoved(x: Float, y: Float) {
        // Calculate the point relative to the center.
        val (cartX, cartY) = Pair(x - centerX, y - centerY)

        // Calculate angle (hue) and distance (saturation)
        val hsv = floatArrayOf(0f, 1f, 1f)

        // hsv starts with value 1 and only hue and saturation are written, so every picked colour
        // has full brightness. HSVToColor with three components makes the result opaque.
        this.pointToHueSaturation(cartX, cartY, hsv = hsv)

        // Get the selected colour
        this.colourARGB = Color.HSVToColor(hsv)

        // Update the thumb's fill colour
        selectorStyle?.setColours(solidARGB = this.colourARGB)

        // Call back.
        onColourChangedListener?.invoke(this.colourARGB)

        // Redraw.
        this.invalidate()
    }

    /**
     * Moves the indicator to the position that represents the current colour.
     */
    private fun updatePointerPosition() {
        // Update the UI to show the new colour of the widget.

        // Update the position of the thumb on the gradient,
        // from the hue and saturation of the current colour.
        // (Because they might have changed).
        val p = this.colourToPoint(this.colourARGB)

        // The point's offsets are relative to the centre, so adding the centre puts the thumb at
        // the colour's place in view coordinates.
        dragController.moveTo(centerX + p.x, centerY + p.y)

        // Update the colour thumb
        selectorStyle?.setColours(solidARGB = this.colourARGB)
    }

    /**
     * Called when the area where the control needs to draw itself changes size, potentially auto updating the size of various inner components.
     */
    override fun onLayoutUpdated() {
        // Get radius in pixels
        this.radius = controlSmallestSide * radiusProportion

        // Outline radius
        this.knobRadius = controlSmallestSide * knobRadiusProportion

        // Set outline width
        this.strokePaint.strokeWidth = controlSmallestSide * strokeWidthProportion

        // Set colour wheel bounds
        this.wheelDrawable?.setBounds(
            (centerX - radius).toInt(),
            (centerY - radius).toInt(),
            (centerX + radius).toInt(),
            (centerY + radius).toInt()
        )

        // Create thumb selector style
        this.selectorStyle = ThumbController.UniformCircleRenderer(
            radius = this.width * knobSizeProportion,
            borderWidth = this.width * knobStrokeProportion,
            backgroundARGB = this.colourARGB,
            borderARGB = Color.WHITE
        )

        // Set the circle that the thumb is on
        dragController.setCircle(centerX, centerY, radius)
        // With controlSmallestSide 400, the wheel radius is 151.2 and the outline radius 160 with
        // a stroke of 20, so the outline covers 150 to 170 and overlaps the wheel's rim. The thumb
        // renderer is sized from width instead: at width 400 it gets radius 20 and border 6. It is
        // rebuilt on every layout with the current colour as its fill.
        dragController.renderer = this.selectorStyle

        // Update the pointer position.
        this.updatePointerPosition()
    }

    /**
     * Called when the area where the control needs to draw itself changes size.
     */
    override fun onSizeUpdated(newWidth: Int, newHeight: Int) {
        // The centre sits 54% of the way down the height, for example 270 on a view 500 pixels
        // tall; onLayoutUpdated uses these values for the wheel bounds and the thumb circle.
        this.centerX = this.controlCenterX
        this.centerY = newHeight * this.centerYProportion
    }

    /**
     * Draws the control on its canvas.
     */
    override fun onDraw(canvas: Canvas?) {
        // Drawing puts the wheel first, then the outline, then the thumb on top.
        super.onDraw(canvas)

        if (canvas == null) {
            // Nothing to do without a canvas.
            return
        }

        // Draw the gradient
        this.wheelDrawable?.draw(canvas)

        // Draw the outline circle around the colour wheel.
        canvas.drawCircle(centerX, centerY, knobRadius, strokePaint)

        // Draw the position indicator
        this.dragController.draw(canvas)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning true for every event, including the first touch, keeps the rest of each
        // gesture coming to this view.
        event?.also { dragController.onTouchEvent(event) }
        return true
    }

    /**
     * Sets the colour shown by the widget to the colour given in ARGB.
     */
    fun setColour(colour: Int) {
        // Make the colour opaque.
        this.colourARGB = ColorUtil.withOpaqueAlpha(colour)

        // Update the pointer position.
        this.updatePointerPosition()

        // Only colourARGB keeps the brightness of the given colour; the thumb position reflects
        // hue and saturation alone.
        this.invalidate()
    }
}
