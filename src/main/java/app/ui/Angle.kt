/*
 * Angle and unit-range helpers for Float: degree and turn conversions, wrapping into a range, and
 * the signed difference between two angles in radians.
 */
package app.ui

import kotlin.math.absoluteValue

fun Float.clampUnit(): Float = when {
    toDouble() < 1.0e-6 -> 0.0f
    toDouble() > 0.999999 -> 1.0f
    else -> this
}

fun Float.degreesToRadians() = this * 0.017453292f

fun Float.square() = this * this

fun Float.normalizeTurns() = toTurns().wrapUnit()

// 6.2831855 is a full circle (2 * PI) in radians
fun Float.toTurns() = this / 6.2831855f

/**
 * Both angles are wrapped into [0, 2π) before subtracting; if the gap exceeds π/2, the shorter
 * signed way round is chosen. For example, going from 0.1 to 6.0 gives -0.383.
 */
fun Float.angleDifference(targetAngleRadians: Float): Float {
    val adjustedAngleRadians = wrapRadians()
    val adjustedAngleToRadians = targetAngleRadians.wrapRadians()

    val adjustedAngleToMinusAngle = adjustedAngleToRadians - adjustedAngleRadians

    // 1.5707964 is a quarter circle (PI / 2) in radians
    if (adjustedAngleToMinusAngle.absoluteValue <= 1.5707964f) {
        return adjustedAngleToMinusAngle
    }

    val clockwiseDifference = (adjustedAngleToMinusAngle + 6.2831855f).wrapRadians()
    val counterClockwiseDifference = -(6.2831855f - adjustedAngleToMinusAngle).wrapRadians()

    return if (clockwiseDifference <= -counterClockwiseDifference) {
        clockwiseDifference
    } else {
        counterClockwiseDifference
    }
}

fun Float.wrapUnit() = wrapModulo(1.0f)

fun Float.wrapRadians() = wrapModulo(6.2831855f)

/**
 * Adding end before the second % lifts negative remainders into range, e.g. -1 wrapped by 2π
 * becomes 5.28.
 */
fun Float.wrapModulo(end: Float): Float = (this % end + end) % end
