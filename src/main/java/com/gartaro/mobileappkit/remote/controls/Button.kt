/*
 * A circular on/off control whose look follows its state. A ButtonTouchController turns touches
 * into state changes. Each change recolours the border, image, text and indicator dot through
 * applyColours, then reports the new state to onStateChangedListener; the controller's click
 * callback goes to callOnClick. Colours are kept as off/on pairs set through setColours,
 * setColourResources or setImageColours. The state owns the border colour, so outside callers may
 * change only the border's width and mode. onDraw adds the optional indicator dot on top of what
 * CircularControlView draws.
 */
package com.gartaro.mobileappkit.remote.controls

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.Toast
import app.touch.ButtonTouchController
import app.ui.getColorOrNull

/**
 * Circular button control.
 *
 * @see CircularControlView
 */
open class Button : CircularControlView {
    /**
     * Gets or sets whether the button shows its 'indicator dot'.
     */
    var indicatorDotEnabled = false
        set(value) {
            // The setter redraws so the dot appears or disappears at once.
            field = value

            invalidate()
        }

    /**
     * Function called with the new state whenever the button changes state.
     */
    var onStateChangedListener: ((Boolean) -> Unit)? = null

    /**
     * The colour of the button image when the button is off, in ARGB format.
     *
     * @see setImageColours
     * @see setColours
     */
    private var imageOffColour: Int? = null

    /**
     * The colour of the button image when the button is on, in ARGB format.
     *
     * @see setImageColours
     */
    private var imageOnColour: Int? = null

    /**
     * The colour of the border of the button when the button is off, in ARGB format.
     *
     * @see setColours
     */
    private var borderOffColour = -0xa0a7ae

    /**
     * The colour of the border of the button when the button is on, in ARGB format.
     *
     * @see setColours
     */
    private var borderOnColour = -0x1

    /**
     * The colour of the text of the button when the button is off, in ARGB format.
     *
     * @see setImageColours
     * @see setColours
     */
    private var textOffColour = -0xa0a7ae

    /**
     * The colour of the text on the button when the button is on, in ARGB format.
     *
     * @see setImageColours
     */
    private var textOnColour = -0x1

    /**
     * The distance of the indicator dot's centre from the right and bottom edges, as a proportion of the length of the smallest side of the view.
     */
    private var indicatorDotOffsetProportion = 0.14f

    /**
     * The radius of the indicator dot, as a proportion of the length of the smallest side of the view.
     */
    private var indicatorDotRadiusProportion = 0.04f

    /**
     * The colour of the small 'indicator dot' when the button is off.
     */
    private var indicatorDotOffColour = -0xa0a7ae

    /**
     * The colour of the small 'indicator dot' when the button is on.
     */
    private var indicatorDotOnColour = -0x1

    /**
     * Handles touches on the button according to its mode.
     */
    private val stateMachine = ButtonTouchController(
        this,
        ButtonTouchController.Mode.MOMENTARY,
        {
            // This first callback receives the new state. Colours are applied before the listener
            // runs, so a listener that inspects the view finds it already recoloured.
            applyColours()
            onStateChangedListener?.also { listener -> listener(it) }
        },
        {
            // This second callback forwards to the view's standard click handling, so any attached
            // OnClickListener is called.
            callOnClick()
        }
    )

    /**
     * Mode is delegated to the touch controller; a button starts in MOMENTARY mode.
     */
    var mode: ButtonTouchController.Mode
        get() {
            return this.stateMachine.mode
        }
        set(value) {
            this.stateMachine.mode = value
        }

    /**
     * Is the button on and showing its brighter state?
     *
     * @return <code>true</code> if button is 'on';
     * <code>false</code> otherwise.
     *
     * @see setOn
     */
    fun isOn(): Boolean {
        // The state lives only in the controller; the button keeps no copy of it.
        return this.stateMachine.isOn()
    }

    /**
     * Paint used to draw the indicator dot.
     */
    private var dotPaint: Paint? = Paint().apply {
        // applyColours sets the paint's colour from the dot colour pair.
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    /**
     * Both constructors run the same setup: a full border and a dark background.
     */
    constructor(context: Context) : super(context) {
        initialise(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialise(context, attrs)
    }

    /**
     * Set the colours of the button by specifying references to colour resources in your project.
     *
     * @see setColours
     *
     * @param context Context within which to look up the resources.
     * @param offColourResourceId The ID of the colour resource to use by default, if no more specific colour is given for the thing in question.
     * @param onColourResourceId The ID of the colour resource to use by default for 'on' colours, if no more specific 'on' colour is given.
     * @param imageOffColourResourceId The ID of the colour resource for the colour of the button image, when the button is not activated.
     * @param imageOnColourResourceId The ID of the colour resource for the colour of the button image when the button is activated.
     * @param labelTextOffColourResourceId The ID of the colour resource for the button label text, when the button is not activated.
     * @param labelTextOnColourResourceId The ID of the colour resource for the button label text, when the button is activated.
     * @param borderOffColourResourceId The ID of the colour resource for the colour of the button's border, when the button is not activated.
     * @param borderOnColourResourceId The ID of the colour resource for the button's border, when the button is activated.
     * @param indicatorDotOffColourResourceId The ID of the colour resource for the colour of the 'indicator dot' when the button is not activated.
     * @param indicatorDotOnColourResourceId The ID of the colour resource for the colour of the 'indicator dot' when the button is activated.
     */
    open fun setColourResources(
        context: Context,
        offColourResourceId: Int? = null,
        onColourResourceId: Int? = null,
        imageOffColourResourceId: Int? = offColourResourceId,
        imageOnColourResourceId: Int? = onColourResourceId,
        labelTextOffColourResourceId: Int? = offColourResourceId,
        labelTextOnColourResourceId: Int? = onColourResourceId,
        borderOffColourResourceId: Int? = offColourResourceId,
        borderOnColourResourceId: Int? = onColourResourceId,
        indicatorDotOffColourResourceId: Int? = offColourResourceId,
        indicatorDotOnColourResourceId: Int? = onColourResourceId
    ) {
        // Each ID is resolved to a colour and all eight go to setColours, so a null result keeps
        // the current colour and the button ends up off. Passing only the two general IDs colours
        // every part; for example, offColourResourceId alone sets the off image, text, border and
        // dot colours.
        setColours(
            imageOffARGB = context.getColorOrNull(imageOffColourResourceId),
            imageOnARGB = context.getColorOrNull(imageOnColourResourceId),
            textOffARGB = context.getColorOrNull(labelTextOffColourResourceId),
            textOnARGB = context.getColorOrNull(labelTextOnColourResourceId),
            borderOffARGB = context.getColorOrNull(borderOffColourResourceId),
            borderOnARGB = context.getColorOrNull(borderOnColourResourceId),
            indicatorDotOffARGB = context.getColorOrNull(indicatorDotOffColourResourceId),
            indicatorDotOnARGB = context.getColorOrNull(indicatorDotOnColourResourceId)
        )
    }

    /**
     * Set the state of the button, making it look 'on' if <code>isOn</code> is true, or 'off' otherwise.
     *
     * @see isOn
     *
     * @param isOn True for the button to show its 'on' state, or
     * false to show the 'off' state.
     */
    fun setOn(isOn: Boolean) {
        // This updates the controller first, then recolours directly so the look matches the new
        // state.
        this.stateMachine.setOn(isOn)
        this.applyColours()
    }

    /**
     * Sets the colours of the button items. Pass <code>null</code> for any colours you don't want to change.
     *
     * @param imageOffARGB The colour of the button image when the button is not activated.
     * @param imageOnARGB The colour of the button image when the button is activated.
     * @param textOffARGB The colour of the button label when the button is not activated.
     * @param textOnARGB The colour of the button label when the button is activated.
     * @param borderOffARGB The colour of the button's border when the button is not activated.
     * @param borderOnARGB The colour of the button's border when the button is activated.
     * @param indicatorDotOffARGB The colour of the 'indicator dot' when the button is not activated.
     * @param indicatorDotOnARGB The colour of the 'indicator dot' when the button is activated.
     */
    open fun setColours(
        imageOffARGB: Int? = null,
        imageOnARGB: Int? = null,
        textOffARGB: Int? = null,
        textOnARGB: Int? = null,
        borderOffARGB: Int? = null,
        borderOnARGB: Int? = null,
        indicatorDotOffARGB: Int? = null,
        indicatorDotOnARGB: Int? = null
    ) {
        // A null argument leaves that colour as it is; for example, setColours(borderOnARGB = x)
        // changes only the on border. After storing, setOn(false) below resets the button to off,
        // so changing colours also clears an on state.
        this.imageOffColour = imageOffARGB ?: this.imageOffColour
        this.imageOnColour = imageOnARGB ?: this.imageOnColour

        this.textOffColour = textOffARGB ?: this.textOffColour
        this.textOnColour = textOnARGB ?: this.textOnColour

        this.borderOffColour = borderOffARGB ?: this.borderOffColour
        this.borderOnColour = borderOnARGB ?: this.borderOnColour

        this.indicatorDotOffColour = indicatorDotOffARGB ?: this.indicatorDotOffColour
        this.indicatorDotOnColour = indicatorDotOnARGB ?: this.indicatorDotOnColour

        // Switch to the off state, applying its colours.
        this.setOn(false)
    }

    /**
     * Sets the colours of the button image.
     *
     * @param imageOffARGB The colour of the button image when the button is not activated.
     * @param imageOnARGB The colour of the button image when the button is activated.
     */
    open fun setImageColours(imageOffARGB: Int?, imageOnARGB: Int?) {
        // Unlike setColours, null is stored here and clears an image colour, and the on/off state
        // is kept.
        this.imageOffColour = imageOffARGB
        this.imageOnColour = imageOnARGB

        this.applyColours()
    }

    /**
     * Common setup tasks for this view.
     */
    private fun initialise(context: Context, attrs: AttributeSet?) {
        // Draw a full border by default.
        super.setBorder(
            argb = 0,
            widthProportion = 0.06f,
            borderMode = CircularControlView.BorderMode.FULL
        )

        // Set a dark default background colour.
        this.setBackgroundColour(-0xdee1e4)
    }

    /**
     * Sets the border of the button. Refuses to change the border colour, which follows the state of the button.
     *
     * @see CircularControlView.setBorder
     */
    override fun setBorder(argb: Int?, widthProportion: Float?, borderMode: CircularControlView.BorderMode?) {
        // A non-null colour rejects the whole call, so width and mode passed in the same call are
        // ignored as well. applyColours uses super.setBorder to get past this check.
        if (argb != null) {
            // The user attempted to set the border colour.
            Toast.makeText(context, "Do not set the border colour of a button", Toast.LENGTH_LONG).show()
        } else {
            super.setBorder(argb, widthProportion, borderMode)
        }
    }

    /**
     * Sets the colours of each of the parts of the button to their on or off values.
     */
    private fun applyColours() {
        // This picks the on or off member of each pair. The border goes through super.setBorder
        // because the override here refuses colours.
        if (this.isOn()) {
            // Set border colour
            super.setBorder(
                argb = this.borderOnColour,
                widthProportion = null,
                borderMode = null
            )

            // Set image colour
            setImageColour(this.imageOnColour)

            // Set text colour
            setTextColour(this.textOnColour)

            // Set dot colour
            this.dotPaint?.also { dotPaint ->
                dotPaint.color = this.indicatorDotOnColour
            }
        } else {
            // Set border colour
            super.setBorder(
                argb = this.borderOffColour,
                widthProportion = null,
                borderMode = null
            )

            // Set image colour
            setImageColour(this.imageOffColour)

            // Set text colour
            setTextColour(this.textOffColour)

            // Set dot colour
            this.dotPaint?.also { dotPaint ->
                dotPaint.color = this.indicatorDotOffColour
            }
        }

        // Have to invalidate to redraw the control.
        this.invalidate()
    }

    /**
     * Draws the button on its canvas.
     */
    override fun onDraw(canvas: Canvas?) {
        // The circular body is drawn first so the dot lands on top.
        super.onDraw(canvas)

        if (canvas == null) {
            // Nothing to do without a canvas.
            return
        }

        // Draw the indicator dot
        if (this.indicatorDotEnabled) {
            // The dot sits indicatorDotOffsetProportion of the smallest side in from the right and
            // bottom edges. With controlSmallestSide 200 on a 200 by 300 canvas, its centre is
            // (200 - 28, 300 - 28) = (172, 272) and its radius is 0.04 × 200 = 8.
            dotPaint?.also { dotPaint ->
                // Draw the dot at the bottom-right of the button.
                val dotCenterX = canvas.width - (this.indicatorDotOffsetProportion * controlSmallestSide)
                val dotCenterY = canvas.height - (this.indicatorDotOffsetProportion * controlSmallestSide)
                val dotRadius = this.indicatorDotRadiusProportion * controlSmallestSide
                canvas.drawCircle(dotCenterX, dotCenterY, dotRadius, dotPaint)
            }
        }
    }

    /**
     * Handles touches on the button.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The controller decides whether the event is consumed, and state changes and clicks come
        // back through its callbacks.
        return this.stateMachine.onTouchEvent(event)
    }
}
