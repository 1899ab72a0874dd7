/*
 * A FrameLayout that keeps a fixed aspect ratio. Init reads the ratio from the XML attributes, and
 * onMeasure gets its specs from AspectRatioView's measureWithAspectRatio before the normal
 * FrameLayout measurement runs.
 */
package com.gartaro.mobileappkit.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class ARLockedFrameLayout @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet
) : FrameLayout(context, attrs),AspectRatioView {

  override var aspectRatio: Float = 1f

  init {
    initAttributes(context, attrs, 0, 0)
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    // The lambda hands the adjusted specs to FrameLayout's own measurement.
    measureWithAspectRatio(
      widthMeasureSpec = widthMeasureSpec,
      heightMeasureSpec = heightMeasureSpec
    ) { w, h -> super.onMeasure(w, h)}
  }
}
