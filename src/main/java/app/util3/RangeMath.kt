package app.util3

import kotlin.math.cos
import kotlin.math.sin

/**
 * Math helpers for working with different ranges of floating-point values.
 */
object RangeMath {
    private val cosQuarterPi = cos(0.7853982f)

    private val cosEighthPi = cos(0.3926991f)

    private val sinEighthPi = sin(0.3926991f)

    /**
     * Computes the ratio of [currentValue] between a [rangeStart] and [rangeEnd] linearly;
     * is the inverse operation of [lerp].
     *
     * Formally,
     * ```
     *   (rangeStart)        (ratio)            (rangeEnd)
     *    |------------------- <> ------------------|
     * ```
     *
     * If [rangeStart] and [rangeEnd] are equal, this method will always return zero.
     *
     * @param rangeStart The range start
     * @param rangeEnd The range end
     * @param currentValue A value that lies between [rangeStart] and [rangeEnd],
     *                satisfying the inequality `rangeStart <= currentValue <= rangeEnd`
     * @return The ratio between the [rangeStart] and [rangeEnd], satisfying
     *    the range `0.0 <= ratio <= 1.0`
     */
    fun inverseLerp(rangeStart: Float, rangeEnd: Float, currentValue: Float): Float =
            if (rangeEnd != rangeStart) {
                (currentValue - rangeStart) / (rangeEnd - rangeStart)
            } else 0.0f

    /**
     * Interpolates in-or-out of the given range linearly. This method is the linear inverse
     * of [inverseLerp].
     *
     * Formally,
     * ```
     *   (outputRangeStart)   (inputProportion)   (outputRangeEnd)
     *    |------------------- <> ------------------|
     * ```
     *
     * The proportion is given as a value within the range [0, 1]; otherwise, the
     * computation could interpolate out of bounds.
     *
     * @param inputProportion The portion of the value from [outputRangeStart] to
     *   [outputRangeEnd], as a value in the closed range [0, 1].
     * @param outputRangeStart The range start
     * @param outputRangeEnd The range end
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun lerp(inputProportion: Float, outputRangeStart: Float, outputRangeEnd: Float): Float =
        inputProportion * outputRangeEnd + (1.0f - inputProportion) * outputRangeStart

    /**
     * Returns the given point's `[0, 1]` ratio within the given
     * `[inputRangeStart, inputRangeEnd]` domain remapped into the given
     * `[outputRangeStart, outputRangeEnd]` range.
     *
     * @param inputRangeStart The input range start
     * @param inputRangeEnd Input range end
     * @param inputValue Input range query value
     * @param outputRangeStart Output range start
     * @param outputRangeEnd Output range end
     * @return A remapped value that has the same closed-interval ratio as the specified
     *    input point
     */
    fun remap(
        inputRangeStart: Float,
        inputRangeEnd: Float,
        inputValue: Float,
        outputRangeStart: Float,
        outputRangeEnd: Float
    ): Float {
        // The ratio is not clamped: inputs outside the input range map outside the output range,
        // and an empty input range maps to outputRangeStart. Example: remap(0, 10, 5, 100, 200)
        // gives ratio 0.5 and 150.
        val ratio = inverseLerp(inputRangeStart, inputRangeEnd, inputValue)
        // The weighted form returns exactly outputRangeStart at ratio 0 and outputRangeEnd at
        // ratio 1, and reversed output ranges work: remap(0, 10, 2, 1, 0) gives 0.8.
        return lerp(ratio, outputRangeStart, outputRangeEnd)
    }
}
