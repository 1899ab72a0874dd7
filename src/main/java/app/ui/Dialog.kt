/*
 * Context extensions for the app's modal message dialogs and toasts. showAlert and
 * showAlertMessage resolve a string-resource title, and for showAlert a formatted message, then
 * hand off to showDialog. showDialog builds a non-cancelable AlertDialog whose single button runs
 * the optional listener through onDismissClicked. The monospace option restyles the message view
 * after the dialog is shown.
 */
package app.ui

import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.R

/**
 * This holds a string resource id, and getDialogTheme returns it unchanged.
 */
private val dialogTheme = R.string.dialog_theme

/**
 * Callers get the resource id, not the resolved string.
 */
fun getDialogTheme(): Int = dialogTheme

fun Context.showAlert(titleResourceId: Int, messageResourceId: Int, messageParameters: Array<out Any>, onDismissListener: (() -> Unit)?) {
    val title = getString(titleResourceId) ?: "Unknown title"

    // messageParameters are spread as format arguments into the string resource.
    val message = getString(messageResourceId, *messageParameters) ?: "Unknown message"

    showDialog(title, message, false, onDismissListener)
}

fun Context.showAlertMessage(titleResourceId: Int, message: String, monospace: Boolean, onDismissListener: (() -> Unit)?) {
    val title = getString(titleResourceId) ?: "Unknown title"

    showDialog(title, message, monospace, onDismissListener)
}

/**
 * monospace and onDismissListener have defaults, so a plain title-and-message call needs only two
 * arguments.
 */
fun Context.showDialog(title: String, message: String, monospace: Boolean = false, onDismissListener: (() -> Unit)? = null) {
    // Because the dialog is not cancelable, the user can close it only with the positive button,
    // and that button is the only path to the listener.
    val alertDialog = AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton(R.string.dialog_dismiss) {
                dialog: DialogInterface?, which: Int -> onDismissClicked(onDismissListener, dialog, which)
        }
        .create()

    // The dialog is shown first so that its message view exists when it is looked up below.
    alertDialog.show()

    if (monospace) {
        // If the message view is absent or is not a TextView, the is-check below skips the
        // restyle.
        val messageTextView = alertDialog.findViewById<View>(android.R.id.message)

        if (messageTextView is TextView) {
            messageTextView.typeface = Typeface.MONOSPACE
            // For example, a 42 px message ends up at 21 px.
            val currentTextSize = messageTextView.textSize

            // textSize reads back in pixels, so the half size is set in pixels too.
            messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.5f * currentTextSize)
        }
    }
}

/**
 * The dialog and button arguments are ignored; a null listener means the button only closes the
 * dialog.
 */
private fun onDismissClicked(onDismissListener: (() -> Unit)?, @Suppress("UNUSED_PARAMETER") dialog: DialogInterface?, @Suppress("UNUSED_PARAMETER") which: Int) {
    onDismissListener?.invoke()
}

fun Context.showToast(message: String?, longDuration: Boolean) {
    // A null message is shown as "?".
    Toast.makeText(this, message ?: "?", if (longDuration) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
}

/**
 * A null resource id gives null instead of a color.
 */
fun Context.getColorOrNull(@ColorRes resourceId : Int?) = if (resourceId != null) ContextCompat.getColor(this, resourceId) else null
