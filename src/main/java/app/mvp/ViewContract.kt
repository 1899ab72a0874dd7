/*
 * Base for view contracts that presenters call; it forwards alerts and toasts to the wrapped
 * DisplayView and returns that view's Unit or null result.
 */
package app.mvp

// Act as base class for view contracts (i.e. classes that are pushed to the presenters)
abstract class ViewContract<V: DisplayView>(private val view: V) {
    companion object {
        /**
         * Evaluated once when the companion is first used, then shared as the title for
         * displayAlert and as the default for displayAlertResource.
         */
        private val defaultTitle = app.ui.getDialogTheme()
    }

    fun displayAlertResource(
        titleResourceId: Int = defaultTitle,
        messageResourceId: Int,
        messageParameters: Array<Any>,
        onDismissListener: (() -> Unit)? = null): Unit? {
        return this.view.displayAlertResource(titleResourceId, messageResourceId, messageParameters, onDismissListener)
    }

    fun displayAlert(message: String, onDismissListener: (() -> Unit)? = null): Unit? {
        return this.view.displayAlert(defaultTitle, message, false, onDismissListener)
    }

    fun displayToast(message: String, longLength: Boolean = false): Unit? {
        return this.view.displayToast(message, longLength)
    }
}
