/*
 * Pairs a fixture's label with its optional JSONPatch. Both stay null when absent.
 */
package com.gartaro.livedmxremote.model.show.jsonnodes

import androidx.annotation.Keep

@Keep
class JSONFixture {
    val label : String? = null
    val patch : JSONPatch? = null

    companion object {
        internal const val LOG_TAG = "JSONFixture"
    }
}
