package app.util

open class FloatRounding(): RoundingBase() {
  companion object  {
    @JvmStatic
    fun roundToInt(input: Float): Int {
      // Math.round would silently turn NaN into 0.
      if(input.isNaN()) {
        throw IllegalArgumentException("Cannot round NaN value.")
      }
      // Halves round up, so 2.5 gives 3 and -2.5 gives -2.
      return Math.round(input)
    }
  }

}
