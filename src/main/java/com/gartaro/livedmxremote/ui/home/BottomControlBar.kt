/*
 * Provides a bottom bar with one momentary assistant button and a row of radio page buttons built
 * from a Page list. setPages clears the row, inflates one button per page and configures it with
 * that page's index, then turns the first one on. When a page button turns on, its state listener
 * calls notifyPageSelected. That method first switches the buttons so only that index stays on,
 * then passes the index to onPageSelectedListener. Assistant clicks go to
 * onAssistantButtonClickedListener, and startRotation and stopRotation hold an animator that turns
 * the assistant icon.
 */
package com.gartaro.livedmxremote.ui.home

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.animation.AnimatorHelper
import com.gartaro.daslightremote.R
import com.gartaro.mobileappkit.remote.controls.Button
import com.gartaro.mobileappkit.remote.controls.CircularControlView
import model.Page
import app.touch.ButtonTouchController

open class BottomControlBar : FrameLayout {

    /**
     * This is the only constructor. XML inflation calls this two-argument form, so initialise runs
     * for every bar declared in a layout.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialise(context, attrs)
    }

    // UI elements
    private val pageButtons = ArrayList<Button>()
    /**
     * This stays null until initialise finds it. The later calls use safe calls, so they do
     * nothing before then.
     */
    private var assistantButton: Button? = null
    private var pageButtonLayout: ViewGroup? = null

    // Animators
    private var rotationAnimator: ValueAnimator? = null

    // Listeners
    var onAssistantButtonClickedListener: (() -> Unit)? = null
    /**
     * Receives the zero-based position of the page button that was turned on.
     */
    var onPageSelectedListener: ((Int) -> Unit)? = null

    // ------------------------------------------
    // Initialise
    // ------------------------------------------

    private fun initialise(context: Context, attrs: AttributeSet?) {
        // With attachToRoot true, the inflated content becomes a child of this FrameLayout and the
        // returned view is the bar itself, so the findViewById calls search the bar.
        val layout = LayoutInflater.from(context).inflate(R.layout.view_bottom_control_bar, this, true)

        // Wire UI elements and configure views
        assistantButton = layout.findViewById<Button>(R.id.assistant_button).apply {

            // Configure
            mode = ButtonTouchController.Mode.MOMENTARY
            setCornerRadius(0.16f)
            setBackgroundColour(ContextCompat.getColor(context, R.color.bottom_control_bar_connection_button_background))
            setBorder(null, 0.02f, CircularControlView.BorderMode.FULL)

            // Set image
            setImage(R.drawable.ic_link)

            setColourResources(context,
                               R.color.bottom_control_bar_connection_button_icon_unhighlighted,
                               R.color.bottom_control_bar_connection_button_icon_unhighlighted,
                               R.color.bottom_control_bar_connection_button_icon_unhighlighted,
                               R.color.bottom_control_bar_connection_button_icon_unhighlighted,
                               null,
                               null,
                               R.color.bottom_control_bar_connection_button_border,
                               android.R.color.white,
                               null,
                               null)

            // Add listener
            setOnClickListener { this@BottomControlBar.onAssistantButtonClickedListener?.invoke() }
        }
        // This is the container that setPages empties and refills. If the id is missing, setPages
        // does nothing.
        pageButtonLayout = layout.findViewById(R.id.page_button_layout)
    }

    // ------------------------------------------
    // Configure
    // ------------------------------------------

    private fun configurePageButton(button: Button?, index: Int, label: String?) {

        // When the button is null, nothing is configured.
        button?.apply {

            // Configure
            mode = ButtonTouchController.Mode.RADIO
            setCornerRadius(0.12f)
            setBackgroundColour(ContextCompat.getColor(button.context, R.color.bottom_control_bar_page_button_background))
            setBorder(null, 0.06f, CircularControlView.BorderMode.FULL)

            // Set text
            setText(label)
            setTextMetrics(0.16f, 0.12f, 0.16f)

            setColourResources(context,
                               R.color.bottom_control_bar_connection_button_icon_unhighlighted,
                               R.color.bottom_control_bar_highlighted,
                               null,
                               null,
                               R.color.bottom_control_bar_page_button_label_unhighlighted,
                               null,
                               R.color.bottom_control_bar_page_button_border_unhighlighted,
                               null,
                               null,
                               null)


            // Add listener
            onStateChangedListener = {
                if (it) {
                    // Only a change to on reports a selection, so buttons that highlightPage
                    // switches off do not fire. The index is captured here, so a button always
                    // reports the position it had when setPages built it.
                    notifyPageSelected(index)
                }
            }
        }
    }

    // ------------------------------------------
    // Notify listeners
    // ------------------------------------------

    private fun notifyPageSelected(pageIndex: Int) {
        // Highlighting runs first so the other buttons are already off when the listener sees the
        // new page.
        highlightPage(pageIndex)
        onPageSelectedListener?.invoke(pageIndex)
    }

    // ------------------------------------------
    // Control button highlight / rotation
    // ------------------------------------------

    fun highlightPage(pageIndex: Int) {
        // With three buttons and pageIndex 1, the states become off, on, off. An index outside the
        // range turns every button off.
        for (i in pageButtons.indices) {
            pageButtons[i].setOn(i == pageIndex)
        }
    }

    /**
     * Both image colour slots get the same colour, so the icon looks the same in either state.
     */
    fun setAssistantButtonHighlighted(highlighted: Boolean) {
        val colour = ContextCompat.getColor(context, if (highlighted) R.color.common_foreground_highlighted else R.color.common_foreground_unhighlighted)
        assistantButton?.setImageColours(colour, colour)
    }

    fun startRotation() {

        // Create animator if needed


        // Build the rotating animator
        if (rotationAnimator == null) {
            // The animator is built only when none exists, so repeated calls keep the current one.
            // Each update sets the assistant icon's rotation, with a period of 1000 ms.
            rotationAnimator = AnimatorHelper.createRotatingAnimator(rotationPeriodMillis = 1000L,
                                                                     onUpdateListener = { rotation -> assistantButton?.setImageRotation(rotation) })
        }
    }

    fun stopRotation() {
        // Dropping the reference after end() lets the next startRotation build a new animator.
        rotationAnimator?.end()
        rotationAnimator = null
    }

    // ------------------------------------------
    // Data management
    // ------------------------------------------

    fun setPages(pages: Collection<Page>?) {
        // If pageButtonLayout was never found, the old buttons and pageButtons stay unchanged.
        pageButtonLayout?.let { layout ->
            layout.removeAllViews()
            // Clearing the list with the views keeps pageButtons in step with the new row, which
            // highlightPage depends on.
            pageButtons.clear()
            // A null or empty pages collection leaves the row empty.
            pages?.forEachIndexed { index, page ->
                val pageButtonView = LayoutInflater.from(context).inflate(R.layout.item_page_button, layout, false)
                pageButtonView?.apply {
                    findViewById<Button?>(R.id.page_button)?.let {
                        configurePageButton(it, index, page.label)
                        // Buttons are appended in page order. When every item contains a
                        // page_button, pageButtons[i] belongs to page i.
                        pageButtons.add(it)

                        // Default first item to selected
                        if (index == 0) {
                            // The first page starts on, which gives the bar a default selection
                            // after each rebuild.
                            it.setOn(true)
                        }
                    }

                    // Add to layout
                    layout.addView(pageButtonView)
                }
            }
        }
    }
}
