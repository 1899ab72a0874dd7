/*
 * Checks CloudAccountActivity started with an AccountAction extra: the login page it loads into
 * its WebView, the alert it shows with no network, how it answers the OAuth redirect, and when it
 * broadcasts user interaction. Each test opens its own activity through open(), and what the
 * WebView loaded is read from Robolectric's shadow rather than from a real page load.
 */
package com.gartaro.mobileappkit.cloud

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import app.account.AccountAction
import app.base.UserInteractionActivity
import com.gartaro.mobileappkit.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CloudAccountActivityTest {

    /**
     * The extra key must match the one the activity reads; setup() takes the activity through
     * create, start and resume.
     */
    private fun open(action: AccountAction): CloudAccountActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CloudAccountActivity::class.java)
            .putExtra("account_action", action)
        return Robolectric.buildActivity(CloudAccountActivity::class.java, intent).setup().get()
    }

    private val CloudAccountActivity.web get() = findViewById<WebView>(R.id.web_view)

    @Test
    fun loginLoadsTheLoginPageWithTheConfiguredClient() {
        val web = open(AccountAction.LOGIN).web
        val url = shadowOf(web).lastLoadedUrl
        // Only the prefix is fixed; the URL goes on with further parameters, among them the state
        // a later test reads back.
        assertTrue(url, url.startsWith("https://auth.example/oauth2/authorize/?client_id=remote-android" +
            "&redirect_uri=remote-account://intent/callback&response_type=code"))
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)
    }

    @Test
    fun withoutANetworkTheAlertFinishes() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Clears both the default-network flag and the active network info, so either way of
        // checking finds no network.
        shadowOf(connectivity).setDefaultNetworkActive(false)
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val activity = open(AccountAction.LOGIN)
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        // Nothing is loaded while offline.
        assertEquals(null, shadowOf(activity.web).lastLoadedUrl)
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling runs whatever the click posted to the main looper before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theRedirectWithTheIssuedStateReturnsTheLoginUrlAndFinishes() {
        // A redirect whose state this activity did not issue is still consumed, returning true,
        // but cancels the result and finishes.
        val forged = open(AccountAction.LOGIN)
        assertTrue(shadowOf(forged.web).webViewClient.shouldOverrideUrlLoading(forged.web,
            "remote-account://intent/callback?code=abc&state=1"))
        assertEquals(Activity.RESULT_CANCELED, shadowOf(forged).resultCode)
        assertTrue(forged.isFinishing)

        val activity = open(AccountAction.LOGIN)
        // The state this activity issued is taken from the URL it loaded, so the redirect carries
        // a matching state.
        val state = Uri.parse(shadowOf(activity.web).lastLoadedUrl).getQueryParameter("state")
        val redirect = "remote-account://intent/callback?code=abc&state=$state"
        assertTrue(shadowOf(activity.web).webViewClient.shouldOverrideUrlLoading(activity.web, redirect))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The whole redirect URL, code included, is handed back under login_url.
        assertEquals(redirect, shadowOf(activity).resultIntent.getStringExtra("login_url"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun userInteractionIsBroadcastOnTheTargetModelOnly() {
        val broadcasts = { shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents
            .count { it.action == UserInteractionActivity.USER_INTERACTION_ACTION } }
        val activity = open(AccountAction.LOGOUT)
        activity.onUserInteraction()
        assertEquals(0, broadcasts())
        // The broadcast count covers all broadcasts so far, so 1 means only the call after the
        // model change broadcast.
        ShadowBuild.setModel("Q896H")
        activity.onUserInteraction()
        assertEquals(1, broadcasts())
    }
}
