/*
 * Builds the authorize URL that starts a hosted B2C sign-in, profile-edit or password-reset flow
 * for the current build flavor. The flavor picks the environment fragments, and the source code
 * picks the policy and prompt. A session id and the flavor values travel in the URL-encoded JSON
 * state parameter.
 */
package com.dralenix.android.app.eretail.util

import android.content.res.Resources
import android.net.Uri
import com.dralenix.android.app.eretail.BuildConfig
import com.dralenix.android.app.eretail.R

class SSOHelper : SSOMethods {
    override fun getUrl(res: Resources, session: String, source: Int, email: String?): String {
        var env: String
        var envId: String
        // The checks run in order, so a flavor name containing both "Dev" and "Staging" resolves
        // to the dev values.
        when {
            BuildConfig.FLAVOR.contains("Dev") -> {
                env = ".dev"
                envId = "local"
            }
            BuildConfig.FLAVOR.contains("Staging") -> {
                env = ".staging"
                envId = "staging"
            }
            else -> {
                env = ""
                envId = "production"
            }
        }

        val clientId = res.getString(R.string.providers_authentication_azure_b2c_client_id)
        var policy: String
        var prompt = "login"

        // 336: profile edit, 337: password reset, anything else: sign up / sign in
        when (source) {
            336 -> {
                policy = "B2C_1A_ProfileEdit"
                prompt = "none"
            }
            337 -> {
                policy = "B2C_1A_PasswordReset"
            }
            else -> {
                policy = "B2C_1A_signup_signin"
            }
        }

        val hostName = res.getString(R.string.providers_authentication_azure_b2c_endpoint_hostname) + "/" + res.getString(R.string.providers_authentication_azure_b2c_tenant_name)
        // The regex swaps just the scheme and endpoint host, keeping the tenant path, for the
        // "eretail.api.url" system property; when the property is unset, the default "$0" puts the
        // matched text back unchanged.
        return ("https://$hostName.onmicrosoft.com/$policy/oauth2/v2.0/authorize?client_id=$clientId${if (email.isNullOrBlank()) "" else "&login_hint=${Uri.encode(email)}"}&prompt=$prompt&redirect_uri=https:%2F%2Ffalcon$env.shop.example%2Fv1%2Fauth%2Fazure-b2c&response_mode=form_post&response_type=code&scope=openid%20offline_access&state=%7B%22redirectTo%22:%22%2F%22,%22sessionId%22:%22${session}%22,%22environmentName%22:%22$envId%22,%22policyName%22:%22$policy%22%2C%22mobile%22%3Atrue%7D").replace(Regex("^https://[^/]+/"), System.getProperty("eretail.api.url", "$0"))
    }
}
