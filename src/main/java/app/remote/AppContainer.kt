package app.remote

import android.app.Application
import android.content.Context
import app.mvp.DataExchange
import app.network.DeviceManager
import product.AppId
import app.storage.Storage

/**
 * A custom container for all 'Components' of the application.
 */
class AppContainer(private val application: Application) {

    /**
     * Application context handed to the components
     */
    private val context: Context
        get() = application

    /**
     * Standardized shared storage component
     */
    val storage by lazy { Storage(context = context) }

    /**
     * Single remote agent of the application
     */
    val remoteAgent by lazy { DeviceManager(context = context, application = AppId.DASLIGHT) }

    /**
     * Show builder using the remote agent
     */
    val showBuilder by lazy {  ShowBuilder(context = context, remoteAgent = remoteAgent) }

    /**
     * Set up the Enumeration state on the Application container level.
     */
    val enumerationStore by lazy {
        // Created on first access and then kept, so every later read gets this same store, as with
        // the other lazy components here.
        DataExchange<EnumerationState>()
    }
}
