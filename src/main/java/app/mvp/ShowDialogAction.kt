package app.mvp

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

internal class ShowDialogAction(
    private val dialog: DialogFragment,
    private val tag: String) : (FragmentManager) -> Boolean {

    /**
     * Shows the dialog with the tag and reports true unconditionally.
     */
    override fun invoke(fragmentManager: FragmentManager): Boolean {
        dialog.show(fragmentManager, tag)
        return true
    }
}
