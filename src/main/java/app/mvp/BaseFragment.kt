/*
 * Abstract dialog fragment that forwards its create, start, resume, pause, stop and destroy
 * callbacks to the presenter contract after the platform's handling, with no active flag, restart
 * or permission handling. setPresenter must run before super.onCreate, since onCreate reads the
 * lateinit presenter.
 */
package app.mvp

import android.os.Bundle
import androidx.fragment.app.DialogFragment

abstract class BaseFragment<PC : PresenterContract<*>> : DialogFragment(), DisplayView {
    private lateinit var presenterContract: PC

    override fun onPause() {
        super.onPause()
        getPresenter().onPause()
    }

    override fun onResume() {
        super.onResume()
        getPresenter().onResume()
    }

    override fun onStart() {
        super.onStart()
        getPresenter().onStart()
    }

    override fun onStop() {
        super.onStop()
        getPresenter().onStop()
    }

    protected fun getPresenter(): PC {
        return presenterContract
    }

    protected fun setPresenter(presenter: PC) {
        this.presenterContract = presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getPresenter().onCreate(savedInstanceState == null)
    }

    override fun onDestroy() {
        super.onDestroy()
        getPresenter().onDestroy()
    }
}
