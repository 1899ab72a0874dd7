/*
 * Provides the rounded-rectangle body the circular controls share: a colour- or image-filled
 * background, an optional border, and an inflated layout with an image and a label. Sizes derive
 * from controlSmallestSide, which onSizeChanged sets before recomputing border geometry and image
 * and text padding, then calls the onSizeUpdated and onLayoutUpdated hooks that subclasses use for
 * their own geometry. Setters store proportions and colours and redraw; geometry computed before
 * the first size change comes out as zero, and the next onSizeChanged reapplies the stored values.
 * Subclasses draw on top after calling this onDraw.
 */
package com.gartaro.mobileappkit.remote.controls

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import app.ui.centerCrop
import app.ui.letterbox

import com.gartaro.mobileappkit.R

import kotlin.math.min

open class CircularControlView : FrameLayout {

    enum class BorderMode {
        FULL,   // The border is drawn half on the outside of the drawn shape, and half inside
        INSET   // All of the border is drawn on the inside of the drawn shape
    }

    enum class ImageScaleMode {
        FILL_CROP,   // The image is scaled to fill the control and may have colours cropped off if not an exact match for the control geometry
        FIT_INSIDE   // The image is scaled to fit the drawable inside the control, with no cropping
    }

    var uid: String = ""

    /**
     * Set only in onSizeChanged and zero until then, so geometry computed earlier collapses to
     * zero size.
     */
    protected var controlCenterX : Float = 0.0f
        private set
    protected var controlCenterY : Float = 0.0f
        private set
    protected var controlSmallestSide : Float = 0.0f
        private set

    // All radii, widths and sizes are in pixels
    protected var backgroundCornerRadius : Float = 0.0f   // The radius of the background rectangle corners
        private set
    protected var borderCornerRadius : Float = 0.0f   // The radius of the border rectangle corners
        private set
    protected var borderWidth : Float = 0.0f   // Width of the border (line thickness)
        private set

    /**
     * Multiplied by controlSmallestSide in updateBorderGeometry; 0.1 on a 200 by 100 view gives a
     * 10 pixel radius.
     */
    private var cornerRadius : Float = 0.0f     // The radius of the control corners, as a proportion of the drawn shape dimensions
    private var borderWidthProportion : Float = 0.0f   // The width of the border, as a proportion of the control's smallest side
    private var backgroundColour : Int = Color.BLACK
    private var borderColour : Int = 0
    private var borderMode : BorderMode = BorderMode.FULL
    private var backgroundImageScaleMode : ImageScaleMode = ImageScaleMode.FILL_CROP

    private var imageInsetFactor : Float = 0.60f
    private var textHorizontalPaddingFactor : Float = 0.14f
    private var textVerticalPaddingFactor : Float = 0.10f
    private var textSizeFactor : Float = 0.12f

    private var imageView : ImageView? = null
    private var textView : TextView? = null

    private val outerRect = RectF()
    private val innerRect = RectF()

    // Interior background
    private val fillPaint : Paint = Paint().apply {
        isAntiAlias = true
    }

    // Border around the background
    private val borderPaint : Paint = Paint().apply {
        style = Paint.Style.STROKE
        isAntiAlias = true
    }

    // Fill for the inset circle drawn by subclasses
    protected val insetPaint : Paint = Paint().apply {
        color = Color.BLACK
        style = Paint.Style.FILL
        strokeCap = Paint.Cap.ROUND
        isAntiAlias = true
    }

    private var backgroundBitmap : Bitmap? = null

    constructor(context: Context) : super(context) {
        initialise(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialise(context, attrs)
    }

    private fun initialise (context: Context, attrs: AttributeSet?) {
        // A ViewGroup skips onDraw by default; without this neither the background nor the
        // subclass drawing appears.
        setWillNotDraw(false)

        // With this view as root the layout's children are attached directly to it, and the image
        // and label are looked up from them.
        val rootView = LayoutInflater.from(context).inflate(R.layout.control_view, this)
        imageView = rootView.findViewById(R.id.control_image)
        textView = rootView.findViewById(R.id.control_text)

        applyColours()
    }

    protected fun hasText () : Boolean
    {
        // True only when the label exists and holds non-null, non-blank text; a missing view or
        // null text compares null with false and gives false.
        return (textView?.text?.let { it.isBlank() } == false)
    }

    protected open fun onSizeUpdated(newWidth: Int, newHeight: Int) {}
    protected open fun onLayoutUpdated() {}

    fun setCornerRadius (radius: Float) {
        cornerRadius = radius
        updateBorderGeometry()
        invalidate()
    }

    fun setBackgroundColour (colour: Int) {
        backgroundColour = colour
        applyColours()
        invalidate()
    }

    private fun applyColours() {
        fillPaint.color = backgroundColour
        borderPaint.color = borderColour
    }

    open fun setBorder (
        argb            : Int?             = null,
        widthProportion : Float?           = null,
        borderMode      : BorderMode?      = null
    ) {
        var update = false

        // A colour alone only updates the paint; geometry is recomputed just when the width
        // proportion or border mode changes.
        argb?.let {
            borderColour = it
            applyColours()
        }

        widthProportion?.let {
            borderWidthProportion = it
            update = true
        }

        borderMode?.let {
            this.borderMode = it
            update = true
        }

        if (update) {
            updateBorderGeometry()
        }

        invalidate()
    }

    fun setBackgroundImage (
        bitmap      : Bitmap?,
        imageScaleMode : ImageScaleMode
    ) {
        backgroundBitmap = bitmap
        backgroundImageScaleMode = imageScaleMode

        applyBackgroundBitmap(bitmap)

        invalidate()
    }

    fun setBackgroundImageScaleMode (
        mode: ImageScaleMode
    ) {
        backgroundImageScaleMode = mode

        applyBackgroundBitmap(backgroundBitmap)

        invalidate()
    }

    fun setInsetColour (colour: Int) {
        insetPaint.color = colour
        invalidate()
    }

    fun setTextMetrics (
        horizontalPaddingFactor : Float,
        verticalPaddingFactor   : Float,
        sizeFactor              : Float
    ) {
        textHorizontalPaddingFactor = horizontalPaddingFactor
        textVerticalPaddingFactor = verticalPaddingFactor
        textSizeFactor = sizeFactor
        applyTextPadding()
        // Subclasses move their centre when a label is present, so text changes trigger a layout
        // pass.
        onLayoutUpdated()
    }

    fun setImage (@DrawableRes imageResId: Int) {
        imageView?.setImageResource(imageResId)
    }

    fun setImage (imageBitmap: Bitmap) {
        imageView?.setImageBitmap(imageBitmap)
    }

    fun setImage (imageDrawable: Drawable) {
        imageView?.setImageDrawable(imageDrawable)
    }

    fun setImageColour (@ColorInt argb: Int?) {
        imageView?.let { view ->
            if (argb != null) {
                view.setColorFilter(argb)
            } else {
                view.clearColorFilter()
            }
        }
    }

    fun setImageColourResource (@ColorRes colourResourceId: Int?) {
        setImageColour(
            argb = if (colourResourceId != null) {
                ContextCompat.getColor(context, colourResourceId)
            } else {
                null
            }
        )
    }

    fun setImageRotation (degrees: Float) {
        imageView?.rotation = degrees
    }

    fun setText (text: String?) {
        textView?.text = text
        onLayoutUpdated()
    }

    fun setTextColour (@ColorInt argb: Int?) {
        argb?.let { colour ->
            textView?.setTextColor(colour)
        }
    }

    private fun updateBorderGeometry() {
        backgroundCornerRadius = controlSmallestSide * cornerRadius
        borderWidth = controlSmallestSide * borderWidthProportion

        when (borderMode) {
            BorderMode.FULL -> {
                // FULL centres the stroke on a rectangle inset by half its width so it stays
                // inside the view; a 5 pixel border on 200 by 100 gives 2.5 to 197.5 by 2.5 to
                // 97.5 for both rectangles.
                val halfWidth = borderWidth * 0.5f

                outerRect.left = halfWidth
                outerRect.top = halfWidth
                outerRect.right = width.toFloat() - halfWidth
                outerRect.bottom = height.toFloat() - halfWidth

                innerRect.left = halfWidth
                innerRect.top = halfWidth
                innerRect.right = width.toFloat() - halfWidth
                innerRect.bottom = height.toFloat() - halfWidth

                borderCornerRadius = backgroundCornerRadius
            }

            BorderMode.INSET -> {
                // Start with the outer rectangle, which is the control shape outside the border
                outerRect.left = 0.0f
                outerRect.top = 0.0f
                outerRect.right = width.toFloat()
                outerRect.bottom = height.toFloat()

                // The inner rectangle is the control shape inside the border
                innerRect.left = borderWidth
                innerRect.top = borderWidth
                innerRect.right = width.toFloat() - borderWidth
                innerRect.bottom = height.toFloat() - borderWidth

                // Example: 200 by 100 view, corner proportion 0.1 and 5 pixel border give
                // innerRect width 190, so 10 * (190 - 10) / 200 = 9 pixels.
                borderCornerRadius = backgroundCornerRadius * (innerRect.width() - borderWidth * 2.0f)
                borderCornerRadius = borderCornerRadius / outerRect.width()
            }
        }

        borderPaint.strokeWidth = borderWidth

        // The bitmap is scaled to the view size, so its shader is rebuilt whenever the geometry
        // is.
        applyBackgroundBitmap(backgroundBitmap)
    }

    // Image scaling to fit the control

    private fun applyImagePadding () {
        imageView?.let {
            // Keeps the image within the centred imageInsetFactor share of the smallest side; at
            // 100 pixels and 0.60 each side gets (100 - 60) / 2 = 20 pixels.
            val paddingSize = ((controlSmallestSide - (imageInsetFactor * controlSmallestSide)) * 0.5f).toInt()
            it.setPadding(paddingSize, paddingSize, paddingSize, paddingSize)
        }
    }

    private fun applyTextPadding () {
        textView?.let {
            val horizontalPadding = (textHorizontalPaddingFactor * controlSmallestSide).toInt()
            val verticalPadding = (textVerticalPaddingFactor * controlSmallestSide).toInt()
            it.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)

            // Sizes in pixels from the smallest side, so 0.12 of 100 gives a 12 pixel label;
            // before the first size change this is zero.
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeFactor * controlSmallestSide)
        }
    }

    private fun applyBackgroundBitmap (bitmap: Bitmap?) {
        bitmap?.let {
            // Before layout there is no viewport to scale into, so the shader is cleared and
            // updateBorderGeometry rebuilds it from onSizeChanged.
            if (width <= 0 || height <= 0) {
                fillPaint.shader = null
            } else {
                val imageBitmap = when (backgroundImageScaleMode) {
                    ImageScaleMode.FILL_CROP -> it.centerCrop(viewportWidth = width, viewportHeight = height)
                    ImageScaleMode.FIT_INSIDE -> it.letterbox(viewportWidth = width, viewportHeight = height)
                }

                // CLAMP stretches the bitmap's edge pixels over any area it does not cover.
                fillPaint.shader = BitmapShader(imageBitmap!!, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            }
        } ?: run {
            fillPaint.shader = null
        }
    }

    /**
     * Final so subclasses react through onSizeUpdated and onLayoutUpdated, which run last and so
     * see the new centre and smallest side.
     */
    final override fun onSizeChanged(newWidth: Int, newHeight: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight)

        controlCenterX = 0.5f * newWidth.toFloat()
        controlCenterY = 0.5f * newHeight.toFloat()
        controlSmallestSide = min(newWidth.toFloat(), newHeight.toFloat())

        updateBorderGeometry()
        applyImagePadding()
        applyTextPadding()

        onSizeUpdated(newWidth = newWidth, newHeight = newHeight)
        onLayoutUpdated()
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.let {
            // The fill colour
            canvas.drawRoundRect(outerRect, backgroundCornerRadius, backgroundCornerRadius, fillPaint)

            // The border
            if (borderWidth > 0.0f) {
                // innerRect matches outerRect in FULL mode and lies borderWidth inside it in INSET
                // mode.
                canvas.drawRoundRect(innerRect, borderCornerRadius, borderCornerRadius, borderPaint)
            }
        }
    }
}
