/*
 * Adds aspect-ratio sizing to a view. initAttributes reads the width-to-height ratio from styled
 * attributes, and measureWithAspectRatio sets one dimension from the other before calling the
 * parent's measure function.
 */
package com.gartaro.mobileappkit.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.gartaro.mobileappkit.R

interface AspectRatioView {
  var aspectRatio: Float

  fun initAttributes(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int
  ) {
    context.obtainStyledAttributes(attrs, R.styleable.ARLockedFrameLayout, defStyleAttr, defStyleRes ).apply {
      // The default is 1, and the value is clamped to 0.001 to 1000 so the division and
      // multiplication below stay finite.
      aspectRatio = getFloat(R.styleable.ARLockedFrameLayout_aspectRatio, 1f).coerceIn(0.001f..1000f)
      recycle()
    }
  }

  fun measureWithAspectRatio(
    widthMeasureSpec: Int,
    heightMeasureSpec: Int,
    parentOnMeasureFunction: (Int, Int) -> Unit
  ) {
    var w = widthMeasureSpec
    var h = heightMeasureSpec
    //try width
    val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
    val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
    // An exact width takes priority: a width of 300 with a ratio of 1.5 gives an exact height of
    // 200.
    if (widthMode == View.MeasureSpec.EXACTLY) {
      w = View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.EXACTLY)
      h = View.MeasureSpec.makeMeasureSpec((widthSize / aspectRatio).toInt(), View.MeasureSpec.EXACTLY)
    } else {
      //try height
      val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
      val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)
      if (heightMode == View.MeasureSpec.EXACTLY) {
        // An exact height of 200 with a ratio of 1.5 gives an exact width of 300.
        w = View.MeasureSpec.makeMeasureSpec((heightSize * aspectRatio).toInt(), View.MeasureSpec.EXACTLY)
        h = View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.EXACTLY)
      }
    }
    // When neither dimension is exact, the original specs pass through unchanged.
    parentOnMeasureFunction(w, h)
  }

}
