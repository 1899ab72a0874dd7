/*
 * Builds the URLs for the three account actions by inserting each argument into the query string
 * as given. Login and logout carry the state that CloudAgent later checks; the delete URL carries
 * none.
 */
package com.gartaro.mobileappkit.cloud

interface CloudUrls {
    companion object {
        fun buildDeleteAccountUrl(accessToken: String, clientId: String, redirectUri: String): String {
            return "https://accounts.example/delete-account/?token=$accessToken&client_id=$clientId&redirect_uri=$redirectUri"
        }

        fun buildLoginUrl(clientId: String, redirectUri: String, state: String, alwaysPromptForAccount: Boolean): String {
            // alwaysPromptForAccount appears as bpc=true or bpc=false.
            return "https://auth.example/oauth2/authorize/?client_id=$clientId&redirect_uri=$redirectUri&response_type=code&scope=profile,ssl,files&state=$state&bpc=$alwaysPromptForAccount"
        }

        fun buildLogoutUrl(accessToken: String, clientId: String, redirectUri: String, state: String): String {
            return "https://auth.example/oauth2/token/signout/?token=$accessToken&client_id=$clientId&redirect_uri=$redirectUri&response_type=code&scope=profile,ssl,files&state=$state&goto"
        }
    }
}
