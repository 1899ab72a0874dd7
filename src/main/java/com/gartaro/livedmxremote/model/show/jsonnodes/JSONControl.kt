/*
 * Holds one control as read from JSON. Every property is a nullable val initialised to null, so
 * callers must handle null for any key the input lacks. @Keep stops code shrinking from removing
 * or renaming these members.
 */
package com.gartaro.livedmxremote.model.show.jsonnodes

import androidx.annotation.Keep

@Keep
class JSONControl {

    val accentColour: Int? = null
    val colour : Int? = null
    val gridHeight : Int? = null
    val gridPosX : Int? = null
    val gridPosY : Int? = null
    val gridWidth : Int? = null
    val image : String? = null
    val label : String? = null
    val mode : String? = null
    val pan : Float? = null
    val state : String? = null
    val tilt : Float? = null
    val type : String? = null
    val uuid : String? = null
    val value : Float? = null

    companion object {
        internal const val LOG_TAG = "JSONControl"
        }
}
