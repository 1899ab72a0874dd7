package app.mvp

import android.os.Bundle

abstract class BaseFragment<PC : PresenterContract<*>> : androidx.fragment.app.d_2(), DisplayView {
    private lateinit var presenterContract: PC

    /**
     * Each override calls super first, then forwards to the matching presenter callback.
     */
    override fun E0() {
        super.E0()
        getPresenter().onPause()
    }

    override fun J0() {
        super.J0()
        getPresenter().onResume()
    }

    override fun L0() {
        super.L0()
        getPresenter().onStart()
    }

    override fun M0() {
        super.M0()
        getPresenter().onStop()
    }

    protected fun getPresenter(): PC {
        return presenterContract
    }

    protected fun setPresenter(presenter: PC) {
        this.presenterContract = presenter
    }

    /**
     * setPresenter must have run before this, or the lateinit access throws. firstCreate is true
     * only without saved state.
     */
    override fun o0(savedInstanceState: Bundle?) {
        super.o0(savedInstanceState)
        getPresenter().onCreate(savedInstanceState == null)
    }

    override fun t0() {
        super.t0()
        getPresenter().onDestroy()
    }

    companion object {
    }
}
