/*
 * UI display helpers shared by activities and fragments; each gets the context through getContext
 * and returns null without showing anything when it is null.
 */
package app.mvp

import android.content.Context
import app.ui.getDialogTheme
import app.ui.showAlert
import app.ui.showAlertMessage
import app.ui.showToast

// Interface to UI elements used by view contracts
interface DisplayView {
    fun getContext(): Context?

    /**
     * Displays a Toast using the view's context, if there is one.
     */
    fun displayToast(message: String?, longLength: Boolean): Unit? {
        return getContext()?.let {
            it.showToast(message, longLength)
        }
    }

    /**
     * titleResourceId defaults to getDialogTheme(), so a caller that omits it must pass message by
     * name.
     */
    fun displayAlert(
        titleResourceId: Int = getDialogTheme(),
        message: String,
        useMonospaceFont: Boolean = false,
        onDismissListener: (() -> Unit)? = null
    ): Unit? {
        return this.getContext()?.let {
            it.showAlertMessage(titleResourceId, message, useMonospaceFont, onDismissListener)
        }
    }

    fun displayAlertResource(
        titleResourceId: Int,
        messageResourceId: Int,
        messageParameters: Array<Any>,
        onDismissListener: (() -> Unit)?
    ): Unit? {
        // Unlike displayAlert, all four arguments are required and passed straight to showAlert.
        return this.getContext()?.let {
            it.showAlert(titleResourceId, messageResourceId, messageParameters, onDismissListener)
        }
    }
}
