/*
 * Holds a patch's universe and channel numbers, either of which may be null.
 */
package com.gartaro.livedmxremote.model.show.jsonnodes

import androidx.annotation.Keep

@Keep
class JSONPatch {

    val channel : Int? = null
    val universe : Int? = null

    companion object {
        internal const val LOG_TAG = "JSONPatch"
    }
}
