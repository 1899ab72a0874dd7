/*
 * Wraps one Context and reads string resources through it on each call.
 */
package app.storage

import android.content.Context

/**
 * Shared access to the application's stored resources.
 */
class Storage(private val context: Context) {

    fun getString(resId: Int): String = context.getString(resId)
}
