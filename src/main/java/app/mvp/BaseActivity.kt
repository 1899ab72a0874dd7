/*
 * Abstract activity that forwards each lifecycle callback to its presenter contract after the
 * platform's own handling, and guards dialog display against saved state. A subclass must call
 * setPresenter before super.onCreate, because onCreate reads the lateinit presenter at once and
 * would throw if it were unset. The active flag is cleared only in onSaveInstanceState and set
 * again in onCreate, onStart, onRestart and onResume; runIfActive and showFragmentDialog read it.
 */
package app.mvp

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

abstract class BaseActivity<PC : PresenterContract<*>> : AppCompatActivity(), DisplayView {
    private lateinit var presenterContract: PC
    private var active = true
    private var backPressAction: (() -> Unit)? = null

    override fun getContext(): BaseActivity<PC> {
        return this
    }

    protected fun getPresenter() : PC {
        return presenterContract
    }

    protected fun setPresenter(presenter : PC) {
        this.presenterContract = presenter
    }

    /**
     * Example: after onSaveInstanceState, runIfActive(false) { ... } returns false without running
     * the block until onStart or onResume sets active again.
     */
    protected fun <T> runIfActive(negativeReturnValue: T, block: () -> T): T {
        return if (this.active) block() else negativeReturnValue
    }

    protected fun <T> runWithFragmentManager(negativeReturnValue: T, block: (FragmentManager)-> T): T {
        val fragmentManager = supportFragmentManager
        // If the state is saved the block is skipped and negativeReturnValue is returned.
        return if (fragmentManager.isStateSaved) negativeReturnValue else block(fragmentManager)
    }

    // Returns true if dialog was shown, false if not
    protected fun DialogFragment.showFragmentDialog(tag: String): Boolean {
        // Both checks must pass, the active flag and the fragment manager not having saved state;
        // only then does ShowDialogAction show the dialog and yield true.
        return runIfActive(false) {
            runWithFragmentManager(false, ShowDialogAction(this, tag))
        }
    }

    override fun onBackPressed() {
        // Copied to a local so the nullable var can be smart-cast and invoked; with no action the
        // default back handling runs.
        val backPressAction = this.backPressAction
        if (backPressAction != null)
            backPressAction()
        else
            super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        active = true
        // A null bundle means a first creation rather than a recreation from saved state, and that
        // is what the contract receives as firstCreate.
        getPresenter().onCreate(savedInstanceState == null)
    }

    override fun onDestroy() {
        super.onDestroy()
        getPresenter().onDestroy()
    }

    override fun onPause() {
        super.onPause()
        getPresenter().onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only results for request code 13 are dispatched to the permission callbacks
        if (requestCode == 13)
            // grantResults is parallel to permissions, so the index pairs each permission with its
            // own result.
            for ((index, permission) in permissions.withIndex()) {
                if (grantResults[index] == PackageManager.PERMISSION_GRANTED)
                    onPermissionGranted(permission)
                else {
                    onPermissionDenied(permission)
                }
            }
    }

    open fun onPermissionDenied(permission: String) {}
    open fun onPermissionGranted(permission: String) {}

    override fun onRestart() {
        super.onRestart()
        this.active = true
        getPresenter().onRestart()
    }

    override fun onResume() {
        super.onResume()
        this.active = true
        getPresenter().onResume()
    }

    // Blocks run through runIfActive are skipped until the activity becomes active again
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        this.active = false
    }

    override fun onStart() {
        super.onStart()
        this.active = true
        getPresenter().onStart()
    }

    override fun onStop() {
        super.onStop()
        getPresenter().onStop()
    }
}
