package app.mvp

internal class ShowDialogAction(
    private val dialog: androidx.fragment.app.d_2,
    private val tag: String) : (androidx.fragment.app.m_2) -> Boolean {

    /**
     * Passes the dialog and tag to U1 and reports true unconditionally.
     */
    override fun invoke(fragmentManager: androidx.fragment.app.m_2): Boolean {
        dialog.U1(fragmentManager, tag)
        return true
    }
}
