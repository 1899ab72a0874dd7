/*
 * Hosts the cloud account web flow. onCreate picks a full-screen or inset layout from the
 * "display_mode" extra and binds the WebView. It then hands the intent extras to CloudAgent, which
 * calls back through CloudAccountHost to report a redirect URL and to finish.
 */
package com.gartaro.mobileappkit.cloud

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import app.base.UserInteractionActivity
import com.gartaro.mobileappkit.R

class CloudAccountActivity : UserInteractionActivity(), CloudAccountHost {

    enum class DisplayMode {
        FULL_SCREEN,
        INSET
    }

    /**
     * CloudAgent reads this flag to decide whether to log URLs and turn on WebView contents
     * debugging; the companion constant fixes its value.
     */
    override val isDebugEnabled = debugEnabled
    override var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    fun startAccountAction(context: Context, arguments: Bundle) {
        CloudAccountHost.CloudAgent.start(
            this,
            context,
            arguments
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra, or one of another type, falls back to FULL_SCREEN.
        val displayMode = (intent?.extras?.getSerializable("display_mode") as? DisplayMode) ?: DisplayMode.FULL_SCREEN

        setContentView(when (displayMode) {
            DisplayMode.FULL_SCREEN -> R.layout.cloud_account_full
            DisplayMode.INSET -> R.layout.cloud_account_inset
        })

        // This must be bound before startAccountAction, because CloudAgent reads webView and loads
        // nothing when it is null.
        webView = findViewById(R.id.web_view)

        // Without extras, no account action starts.
        intent?.extras?.let { startAccountAction(this, it) }
    }

    /**
     * This only sets the result. CloudAgent calls finish right after, which delivers the URL to
     * the caller under "login_url".
     */
    override fun returnLoginUrl(loginURLString: String) {
        Intent().also {
            it.putExtra("login_url", loginURLString)

            setResult(RESULT_OK, it)
        }
    }

    companion object {
        private const val debugEnabled = false
    }
}
