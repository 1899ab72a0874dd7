/*
 * Gives presenters the app-wide services: the show builder, the enumeration store, the device
 * manager and storage. Each getter looks up the application container again on every access
 * instead of caching a reference, so callers always see the container's current objects.
 */
package app.presenter

import app.mvp.BasePresenter
import app.mvp.DataExchange
import app.mvp.ViewContract
import app.network.DeviceManager
import app.remote.AppContainer
import app.remote.EnumerationState
import app.remote.ShowBuilder
import app.storage.Storage
import com.gartaro.livedmxremote.application.LiveDMXRemoteApplication

abstract class ServicedPresenter<VC : ViewContract<*>>(viewContract: VC) :
    BasePresenter<VC>(viewContract) {

    private val appComponent: AppContainer
        get() = LiveDMXRemoteApplication.getInstance().appContainer

    protected val showBuilder: ShowBuilder
        get() = appComponent.showBuilder

    /**
     * Unlike the other accessors this is public, which lets ConnectedPresenter unsubscribe the
     * presenter from the store.
     */
    fun getEventObserver(): DataExchange<EnumerationState> {
        return appComponent.enumerationStore
    }

    protected val deviceManager: DeviceManager
        get() = appComponent.remoteAgent

    protected val storage: Storage
        get() = appComponent.storage
}
