/*
 * Wraps a ServicedPresenter in a presenter contract and removes it from the shared enumeration
 * store on both stop and destroy.
 */
package app.presenter

import app.mvp.PresenterContract

abstract class ConnectedPresenter<P : ServicedPresenter<*>>(presenter: P) :
    PresenterContract<ServicedPresenter<*>>(presenter) {

    override fun onDestroy() {
        super.onDestroy()
        presenter.getEventObserver().unsubscribe(presenter)
    }

    override fun onStop() {
        super.onStop()
        presenter.getEventObserver().unsubscribe(presenter)
    }
}
