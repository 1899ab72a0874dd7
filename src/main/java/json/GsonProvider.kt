/*
 * Hands out one shared Gson instance with default settings, built once.
 */
package json

import com.google.gson.Gson

object GsonProvider {

    private val gson = Gson()

    fun get(): Gson = gson
}
