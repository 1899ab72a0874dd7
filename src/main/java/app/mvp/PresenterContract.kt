package app.mvp

// Act as base class for presenter contracts (i.e. classes that are pushed to the UI layer)
//
// Work with Android lifecycle to connect presenters to views.
abstract class PresenterContract<P : BasePresenter<*>> (protected val presenter: P) {

    /**
     * Returns the presenter itself, not the presenter's lifecycle observer.
     */
    protected fun getLifecycleObserver(): P {
        return presenter
    }
    
    // Activity/fragment has been created
    open fun onCreate(firstCreate: Boolean) {
        // Each step notifies the observer first, if there is one, then updates the attached flag.
        // Attached is true after create, start, resume and restart, and false after pause, stop
        // and destroy.
        this.presenter.getLifecycleObserver()?.onCreate()

        this.presenter.setAttached(true)
    }

    // Activity/fragment has been destroyed
    open fun onDestroy() {
        this.presenter.getLifecycleObserver()?.onDestroy()

        this.presenter.setAttached(false)
    }

    // Activity has been paused (e.g. covered by another activity)
    open fun onPause() {
        this.presenter.getLifecycleObserver()?.onPause()

        this.presenter.setAttached(false)
    }

    /**
     * Activity is restarting after a stop; the presenter is marked attached again.
     */
    open fun onRestart() {
        this.presenter.getLifecycleObserver()?.onRestart()

        this.presenter.setAttached(true)
    }

    // Activity has been resumed (e.g. obscuring activity finished)
    open fun onResume() {
        this.presenter.getLifecycleObserver()?.onResume()

        this.presenter.setAttached(true)
    }

    // Activity has been started (user can see it)
    open fun onStart() {
        this.presenter.getLifecycleObserver()?.onStart()

        this.presenter.setAttached(true)
    }

    // Activity is no longer visible
    open fun onStop() {
        this.presenter.getLifecycleObserver()?.onStop()

        this.presenter.setAttached(false)
    }
}
