/*
 * Reads the client id and redirect URI from string resources on every call, and builds the user
 * agent by appending a space and the mark, e.g. "Mozilla/5.0" becomes "Mozilla/5.0 Remote".
 */
package app.account

import android.content.Context
import app.R

/**
 * The account service settings, read from string resources.
 */
object AccountConfig {

    fun clientId(context: Context): String = context.getString(R.string.cloud_account_client_id)

    fun redirectUri(context: Context): String = context.getString(R.string.cloud_account_redirect_uri)

    /**
     * The WebView's default user agent with the app's mark added.
     */
    fun userAgent(defaultUserAgent: String): String = "$defaultUserAgent Remote"
}
