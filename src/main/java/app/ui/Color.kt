/*
 * Int color extension delegating alpha adjustment to ColorUtil.
 */
package app.ui

import app.util3.ColorUtil

fun Int.withAlpha(alphaFraction: Float) = ColorUtil.withAlphaFraction(this, alphaFraction)
