/*
 * Connects the assistant dialog to the shared enumeration store. create builds an
 * AssistantPresenter and returns its inner EventObserver, which the dialog keeps as its presenter.
 * The observer reaches the outer presenter's view and services through the qualified this. On
 * start it shows version text and then subscribes to four store keys, each forwarding its cast
 * payload to one view method. ConnectedPresenter drops those subscriptions on stop and destroy,
 * and user actions travel back by writing or triggering store keys.
 */
package app.ui2

import app.fixture.Fixture
import device.Device
import app.presenter.ConnectedPresenter
import app.presenter.ServicedPresenter
import app.remote.EnumerationState

class AssistantPresenter(viewContract: AssistantDialog.AssistantView) :
    ServicedPresenter<AssistantDialog.AssistantView>(viewContract) {

    inner class EventObserver :
        ConnectedPresenter<ServicedPresenter<*>>(this@AssistantPresenter) {

        override fun onStart() {
            super.onStart()
            // Read again on every start, so the shown source text follows the show builder's
            // current state.
            val sourceFile = this@AssistantPresenter.showBuilder.readSourceFile()
            val appVersion = "v1.7 (107)"
            this@AssistantPresenter.viewContract.showVersionInfo(appVersion, sourceFile)

            val dataManager = getEventObserver()

            dataManager.subscribe<EnumerationState, Any?>(
                EnumerationState.FIXTURE_LIST, true
            ) { _, data, _ ->
                this@AssistantPresenter.viewContract
                    .showFixtures(data as List<Fixture>?)
            }

            // Plain cast: a null or non-collection payload throws here.
            dataManager.subscribe<EnumerationState, Any?>(
                EnumerationState.DEVICES, true
            ) { _, data, _ ->
                this@AssistantPresenter.viewContract
                    .showDevices(data as Collection<Device>)
            }

            // The safe cast passes null to the view for any payload that is not a Device, null
            // included.
            dataManager.subscribe<EnumerationState, Any?>(
                EnumerationState.CONNECTED_DEVICE, true
            ) { _, data, _ ->
                this@AssistantPresenter.viewContract
                    .selectDevice(data as? Device)
            }

            dataManager.subscribe<EnumerationState, Any?>(
                EnumerationState.ENUMERATION_RUNNING, true
            ) { _, data, _ ->
                if (data as Boolean) {
                    this@AssistantPresenter.viewContract.showProgress()
                } else {
                    this@AssistantPresenter.viewContract.hideProgress()
                }
            }
        }

        fun selectDevice(device: Device) {
            // Selection is only a request written to the store; the view changes later through the
            // CONNECTED_DEVICE subscription.
            getEventObserver().set(EnumerationState.REQUEST_SELECT_DEVICE, device)
        }

        fun startEnumeration() {
            // Sends a trigger without a value; the running flag then comes back through
            // ENUMERATION_RUNNING.
            getEventObserver().trigger(EnumerationState.TRIGGER_START_ENUMERATION)
        }
    }

    companion object {
        /**
         * Returns the inner observer, not the outer presenter, which stays reachable only through
         * it.
         */
        fun create(viewContract: AssistantDialog.AssistantView): EventObserver {
            return AssistantPresenter(viewContract).EventObserver()
        }
    }
}
