package app.remote

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import app.util3.ColorUtil
import com.gartaro.daslightremote.R
import com.gartaro.livedmxremote.model.show.jsonnodes.JSONControl
import com.gartaro.mobileappkit.remote.controls.AngleDialControl
import com.gartaro.mobileappkit.remote.controls.ArcFractionControl
import com.gartaro.mobileappkit.remote.controls.Button
import com.gartaro.mobileappkit.remote.controls.CircularControlView
import com.gartaro.mobileappkit.remote.controls.ColourPicker
import com.gartaro.mobileappkit.remote.controls.SliderView
import com.gartaro.mobileappkit.remote.controls.XyPadView

/**
 * Styling for all controls
 */
class ControlStyler(
	context: Context
) {

    /**
     * Text padding and size as fractions of the control. The second constructor scales all three
     * by one factor.
     */
    class Proportions(val horizontalPadding:Float, val verticalPadding:Float, val size:Float) {

        /**
         * With the base metrics 0.06, 0.04 and 0.08, a factor of 2.0 gives 0.12, 0.08 and 0.16,
         * and a factor of 0.5 gives 0.03, 0.02 and 0.04.
         */
        constructor(sourceDimensions: Proportions, scaleFactor: Float) :
            this(sourceDimensions.horizontalPadding * scaleFactor,
                sourceDimensions.verticalPadding * scaleFactor,
                sourceDimensions.size * scaleFactor
            )
    }

	/** Retrieve colours from XML definitions */
	private val darkest = ContextCompat.getColor(context, R.color.remote_control_darkest)
	private val darker = ContextCompat.getColor(context, R.color.remote_control_darker)
	private val lighter = ContextCompat.getColor(context, R.color.remote_control_lighter)
	private val lightest = ContextCompat.getColor(context, R.color.remote_control_lightest)

	@ColorInt
	private val sliderInset: Int = ContextCompat.getColor(context, R.color.remote_control_slider_inset)
	
	@ColorInt
	private val sliderTrackBelow: Int = ContextCompat.getColor(context, R.color.remote_control_slider_track_below)
	
	@ColorInt
	private val sliderTrackAbove: Int = ContextCompat.getColor(context, R.color.remote_control_slider_track_above)

	/**
	 * Shared text metrics, scaled according to control sizes
	 */
	companion object {

        // Base text metrics, used for 2x2 controls
        private val baseProportions = Proportions(horizontalPadding = 0.06f,
            verticalPadding = 0.04f,
            size = 0.08f
        )

		/** Scaled-up text metrics for controls smaller than 2x2 */
		private val largeProportions: Proportions = Proportions(baseProportions, 2.0F)

        /** Scaled-down text metrics for controls of 4x4 and more */
        private val smallProportions: Proportions = Proportions(baseProportions, 0.5F)

	}

	/**
	 * Style a control according to base type and size.
	 * Text metrics, corner radius and border width depend on the control's span.
	 */
	fun styleControl(control: CircularControlView, jsonControl: JSONControl, rowSpan: Int, colSpan: Int) {
		/** Width occupied by base flat round border */
		var borderWidth = 0.03f
		val proportions: Proportions
		val radius: Float

		// The 4x4 test must come first, since a 4x4 span also passes the 2x2 test. Both tests
		// treat rowSpan and colSpan alike, so their order does not change the band. For example, a
		// 1x4 slider falls through to else.
		when {
			(rowSpan >= 4) && (colSpan >= 4) -> {
				proportions = smallProportions
				radius = 0.01f
			}
			(rowSpan >= 2) && (colSpan >= 2) -> {
				proportions = baseProportions
				radius = 0.02f
			}
			else -> {
				proportions = largeProportions
				radius = 0.04f
				// Only controls under two cells in either direction get the wider border.
				borderWidth = 0.06f
			}
		}
		
		// Override the default accent colour if present
		@ColorInt
		val accent = ColorUtil.withOpaqueAlphaBoxed(jsonControl.accentColour) ?: lightest

		// Base-styling of all
		control.apply {
			// These base values apply to every type. The branches below may overwrite them; the
			// slider replaces insetColour.
			setCornerRadius(radius)
			setInsetColour(darkest)
		}
		
		// Type-specializations
		if (control is Button) {
			control.apply {
				setBackgroundColour(darkest)
				setBorder(widthProportion = borderWidth)
				setTextMetrics(
					horizontalPaddingFactor = proportions.horizontalPadding,
					verticalPaddingFactor = proportions.verticalPadding,
					sizeFactor = proportions.size
				)
				setColours(
					imageOffARGB = lighter,
					imageOnARGB = accent,
					textOffARGB = lighter,
					textOnARGB = accent,
					borderOffARGB = lighter,
					borderOnARGB = accent,
					indicatorDotOffARGB = darker,
					indicatorDotOnARGB = accent
				)
				indicatorDotEnabled = true
			}
		} else if (control is ArcFractionControl) {
			control.apply {
				setBackgroundColour(darker)
				setBorder(argb = darker, widthProportion = borderWidth)
				setTextColour(lighter)
				setTextMetrics(
					horizontalPaddingFactor = proportions.horizontalPadding,
					verticalPaddingFactor = proportions.verticalPadding,
					sizeFactor = proportions.size
				)
				// Fader and 'progress bar' type controls
				setColours(accent, darker,accent)
			}
		} else if (control is SliderView) {
			control.apply {
				setBackgroundColour(darker)
				setBorder(argb = darker, widthProportion = borderWidth)
				setTextColour(lighter)
				setTextMetrics(
					horizontalPaddingFactor = proportions.horizontalPadding,
					verticalPaddingFactor = proportions.verticalPadding,
					sizeFactor = proportions.size
				)
				// Slider-specific metrics
				setInsetColour(sliderInset)
				setColors(Color.TRANSPARENT,accent,sliderTrackAbove,darkest, darker, accent)
			}
		} else {
			// Generic settings for ColorWheel, YX Pad, angular dial and static
			val textColour: Int
			if (control is ColourPicker
				|| control  is AngleDialControl
				|| control is XyPadView) {
				// Normal view: darker background, lighter text
				textColour = lighter
				control.setBackgroundColour(darker)
			} else {
				// Reverse: darkest background, accent text
				control.setBackgroundColour(darkest)
				// Of the controls ShowBuilder creates, only static ones reach this branch, so only
				// they show accent-coloured text.
				textColour = accent
			}
			control.apply {
				setBorder(argb = darker, widthProportion = borderWidth)
				setTextColour(textColour)
				setTextMetrics(
					horizontalPaddingFactor = proportions.horizontalPadding,
					verticalPaddingFactor = proportions.verticalPadding,
					sizeFactor = proportions.size
				)
			}
		}
	}
}
