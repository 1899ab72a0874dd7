/*
 * Root show node, holding the show's fixtures and pages as collections that may be null.
 */
package com.gartaro.livedmxremote.model.show.jsonnodes

import androidx.annotation.Keep

@Keep
class JSONShow {

    val fixtures : Collection<JSONFixture>? = null
    val pages : Collection<JSONPage>? = null

    companion object {
        internal const val LOG_TAG = "JSONShow"
    }
}
