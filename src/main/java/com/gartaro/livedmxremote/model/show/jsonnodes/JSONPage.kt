/*
 * Describes one page: its label, its uuid and the JSONControl nodes it holds. All of these are
 * nullable.
 */
package com.gartaro.livedmxremote.model.show.jsonnodes

import androidx.annotation.Keep

@Keep
class JSONPage {
    val controls : Collection<JSONControl>? = null
    val label : String? = null
    val uuid : String? = null

    companion object {
        internal const val LOG_TAG = "JSONPage"
    }
}
