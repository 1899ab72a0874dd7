/*
 * Drives a login, logout or account deletion in a host's WebView and watches its navigations for
 * the redirect that carries the result. start takes the action and token from the arguments and
 * builds the URL with CloudUrls. When the network is up, it configures and loads the WebView;
 * otherwise it shows an alert. A random state value made on each call is captured by the
 * WebViewClient and compared with the redirect's state parameter. The host supplies the WebView
 * and debug flag and receives returnLoginUrl and finish, so it must bind its WebView before start
 * runs.
 */
package com.gartaro.mobileappkit.cloud

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import app.account.AccountAction
import app.account.AccountConfig
import app.util3.LogUtil
import app.util3.NetworkUtil
import com.gartaro.mobileappkit.R
import java.math.BigInteger
import java.net.URISyntaxException
import java.security.SecureRandom

/**
 * finish is called after every intercepted redirect and from the offline alert's button;
 * returnLoginUrl is called only for an accepted redirect.
 */
interface CloudAccountHost {
    val isDebugEnabled: Boolean
    val webView: WebView?

    fun finish()
    fun returnLoginUrl(loginURLString: String)

    class CloudAgent {
        companion object {
            @SuppressLint("SetJavaScriptEnabled")
            fun start(host: CloudAccountHost, context: Context, arguments: Bundle) {
                // Arguments
                val state = BigInteger(64, SecureRandom()).toString()
                // The state just above is a non-negative random number below 2^64, written in
                // decimal with at most 20 digits. A missing or mistyped action falls back to
                // LOGOUT.
                val action = (arguments.getSerializable("account_action") as? AccountAction)
                        ?: AccountAction.LOGOUT
                // LOGIN never uses a token. For the other actions, a missing access_token becomes
                // an empty string, so the URL builders always get a non-null value.
                val token = when (action) {
                    AccountAction.LOGIN -> null
                    AccountAction.LOGOUT, AccountAction.DELETE_ACCOUNT -> arguments.getString("access_token")
                } ?: ""

                // General
                val clientId = AccountConfig.clientId(context)
                // The redirect URI is both sent in the URL and matched as a substring of
                // intercepted URLs.
                val redirectUri = AccountConfig.redirectUri(context)

                if (host.isDebugEnabled) {
                    LogUtil.logDebug("CloudAgent", "Redirect URL : $redirectUri")
                }

                // Load WebView URL
                val url = when (action) {
                    // Here the login prompt flag is always true, and the delete URL carries no
                    // state.
                    AccountAction.LOGIN -> CloudUrls.buildLoginUrl(clientId, redirectUri, state, true)
                    AccountAction.LOGOUT -> CloudUrls.buildLogoutUrl(token, clientId, redirectUri, state)
                    AccountAction.DELETE_ACCOUNT -> CloudUrls.buildDeleteAccountUrl(token, clientId, redirectUri)
                }

                // When offline, no WebView work happens and the alert's OK button finishes the
                // host. When online but the host's webView is null, nothing is loaded or shown.
                if (NetworkUtil.isNetworkConnected(context)) {
                    host.webView?.let {
                        with(it.settings) {
                            javaScriptEnabled = true
                            domStorageEnabled = true
                            // This blocks insecure subresources on secure pages. The user agent is
                            // the platform default passed through AccountConfig.userAgent.
                            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                            userAgentString = AccountConfig.userAgent(WebSettings.getDefaultUserAgent(context))
                        }

                        if (host.isDebugEnabled) {
                            // This switch is static and applies to every WebView in the app
                            // process.
                            WebView.setWebContentsDebuggingEnabled(true)
                        }

                        it.webViewClient = object : WebViewClient() {
                            override fun shouldOverrideUrlLoading(view: WebView?, urlString: String): Boolean {
                                if (host.isDebugEnabled) {
                                    LogUtil.logDebug("CloudAgent", "Should override URL : $urlString")
                                }

                                // Any URL containing "intent" ends the flow: loading is cancelled
                                // and the host finishes even when no result is returned, for
                                // example when a redirect's state differs from the one issued.
                                // Other URLs return false and load normally.
                                return if (urlString.contains("intent")) {
                                    try {
                                        // Only a redirect that brings back the state issued here is a result;
                                        // the delete request issues none.
                                        if (urlString.contains(redirectUri) && (action == AccountAction.DELETE_ACCOUNT
                                                        || Uri.parse(urlString).getQueryParameter("state") == state))
                                            host.returnLoginUrl(urlString)
                                    } catch (e: URISyntaxException) {
                                        e.printStackTrace()
                                    }

                                    // This runs after returnLoginUrl, so any result is set before
                                    // the host closes; without that call no result is reported.
                                    host.finish()

                                    true
                                } else {
                                    // Do not override URL
                                    false
                                }
                            }
                        }

                        it.loadUrl(url)
                    }
                } else {
                    AlertDialog.Builder(context).also {
                        it.setTitle(R.string.cloud_account_alert_title)
                        it.setMessage(R.string.cloud_account_alert_message)
                        it.setPositiveButton(R.string.cloud_account_alert_ok) { _, _ ->
                            host.finish()
                        }

                        it.show()
                    }
                }
            }
        }
    }
}
