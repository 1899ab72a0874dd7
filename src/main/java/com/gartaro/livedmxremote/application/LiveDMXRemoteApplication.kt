/*
 * Keeps the running Application in a static singleton, set in init before the single AppContainer
 * is built from it.
 */
package com.gartaro.livedmxremote.application

import android.app.Application
import app.remote.AppContainer

class LiveDMXRemoteApplication : Application() {

    companion object {
        private lateinit var instance: LiveDMXRemoteApplication

        fun getInstance(): LiveDMXRemoteApplication = instance
    }

    init {
        instance = this
    }

    val appContainer = AppContainer(this)
}
