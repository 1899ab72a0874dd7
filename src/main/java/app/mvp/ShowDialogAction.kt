package app.mvp

internal class ShowDialogAction(
    private val dialog: androidx.fragment.app.DialogFragment,
    private val tag: String) : (androidx.fragment.app.FragmentManager) -> Boolean {

    /**
     * Shows the dialog with the tag and reports true unconditionally.
     */
    override fun invoke(fragmentManager: androidx.fragment.app.FragmentManager): Boolean {
        dialog.show(fragmentManager, tag)
        return true
    }
}
