/*
 * Carries a single nullable collection of JSONControl nodes.
 */
package com.gartaro.livedmxremote.model.show.jsonnodes

import androidx.annotation.Keep

@Keep
class JSONUpdate {
    val controls : Collection<JSONControl>? = null

    companion object {
        internal const val LOG_TAG = "JSONUpdate"
        }
}
