/*
 * Passes this event's x and y with a view to GeometryUtil.
 */
package app.ui

import android.view.MotionEvent
import android.view.View
import app.util3.GeometryUtil

fun MotionEvent.hitTest(view: View): Boolean = GeometryUtil.containsPointInView(view, x, y)
