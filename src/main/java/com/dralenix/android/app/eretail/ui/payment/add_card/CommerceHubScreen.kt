/*
 * Shows a card-entry web page inside a Compose screen and turns the page's messages into
 * view-model actions. The page is read from an asset. A placeholder in it is replaced with
 * credentials from the remote configuration and with the tokenization configuration, and the
 * result is loaded into a WebView. The page reports back through a JavaScript bridge whose
 * callback maps each message to a view-model call: a token creates a payment method, and other
 * messages switch loading on or off or post errors. A loading wrapper drawn over the web view
 * shows the view model's state, and the WebView is destroyed when the screen leaves the
 * composition.
 */
package com.dralenix.android.app.eretail.ui.payment.add_card

import android.annotation.SuppressLint
import android.content.res.AssetManager
import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import androidx.navigation.fragment.NavHostFragment
import com.dralenix.android.app.eretail.BuildConfig
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.configuration.KeyValue
import com.dralenix.android.app.eretail.presentation.shared.ERetailCloseToolbar
import com.dralenix.android.app.eretail.presentation.shared.loading.ERetailState
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageState
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.ui.account.CommerceHubFragment
import com.dralenix.android.app.eretail.ui.account.CommerceHubViewModel
import com.dralenix.android.app.eretail.utils.hasCommonElement

@SuppressLint("SetJavaScriptEnabled")
@Composable
fun CommerceHubScreen(viewModel: CommerceHubViewModel, fragment: CommerceHubFragment) {
    // Set by the AndroidView factory so that the dispose handler below can destroy that same
    // instance.
    var webView: WebView? = null
    // Keyed on Unit, so the effect starts once when the screen enters the composition, and its
    // dispose runs when the screen leaves.
    DisposableEffect (Unit) {
        onDispose {
            webView?.destroy()
            webView = null
        }
    }
    // A non-null token is checked first, so any message text sent along with a token is ignored
    // and a payment method is created.
    val wai = WebAppInterface(object : MYCallback {
        override fun onAction(msg: String, token: String?) {
            Log.d("commercehub onAction", msg + "    " + token)
            when {
                token != null -> {
                    viewModel.createPaymentMethod(token)
                }
                msg == "setup" -> {
                    viewModel.setLoading(false)
                }
                msg == "setup error" -> {
                    viewModel.postPaymentSetupError()
                }
                // Matched by substring, then split on commas. If hasCommonElement finds a field
                // name from the list, the error is treated as bad card input. For example, "add
                // error,cardNumber" splits into "add error" and "cardNumber", shows the
                // invalid-card toast and puts the state back to loaded. "add error,timeout" posts
                // the add-failure error instead.
                msg.contains("add error") -> {
                    val tokens = msg.split(",")
                    val errors = arrayOf("cardNumber", "securityCode", "expiration", "nameOnCard", "COMPONENT_DEPENDENCIES_NOT_SATISFIED")
                    if (hasCommonElement(tokens.toTypedArray(), errors)) {
                        viewModel.invalidCardToast()
                        viewModel.state.value = LoadingAndMessageState(ERetailState.LOADED)
                    } else {
                        viewModel.postPaymentAddFailureError()
                    }
                }
                msg == "card error" -> {
                    viewModel.invalidCardToast()
                }
                msg == "adding" -> {
                    viewModel.setLoading(true)
                }
                else -> {
                    viewModel.postPaymentAddFailureError()
                }
            }
        }
    })

    // Page load errors are reported as an add failure. Nothing happens on page finish, because
    // loading ends only when the page sends "setup" through the bridge.
    val errorWebViewClient = object : WebViewClient() {
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            viewModel.postPaymentAddFailureError()
        }
        override fun onPageFinished(view: WebView, url: String) {
        }
    }

    Column (
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val closeToolbarTitle = stringResource(R.string.payment_info_title_payment_new)
        // Closing navigates up through the nav controller of the hosting fragment.
        ERetailCloseToolbar(
            title = closeToolbarTitle,
            onPop = {
                NavHostFragment.findNavController(fragment).navigateUp()
            }
        )
        val tokenizationConfiguration = viewModel.tokenizationConfiguration
        // The weight fills the space below the toolbar. The negative z-index draws this box
        // beneath siblings that keep the default z-index.
        Box (
            modifier = Modifier
                .weight(1.0f)
                .zIndex(-100.0f),
            contentAlignment =  Alignment.TopStart
        ) {
            // Without a tokenization configuration no web view is created, and only the loading
            // wrapper is drawn.
            tokenizationConfiguration?.let { configuration ->
                stringResource(R.string.providers_payment_commercehub_api_key)
                stringResource(R.string.providers_payment_commercehub_terminal_id)
                stringResource(R.string.providers_payment_commercehub_merchant_id)

                // Flavors whose name contains "Production" use the "PROD" environment. Every other
                // flavor uses "CERT".
                val environment = if (BuildConfig.FLAVOR.contains("Production")) "PROD" else "CERT"

                AndroidView(
                    factory = { context ->
                        WebView(context).apply {
                            // The factory runs when the view is created, so the loading state
                            // shows until the page sends "setup" or an error.
                            viewModel.state.value = LoadingAndMessageState(ERetailState.LOADING)
                            settings.run {
                                javaScriptEnabled = true
                                domStorageEnabled = true
                                javaScriptCanOpenWindowsAutomatically = true
                            }
                            webViewClient = errorWebViewClient
                            // Registered before any content is loaded, because a JavaScript
                            // interface added to a WebView is visible only to pages loaded after
                            // it is added.
                            addJavascriptInterface(wai, "JSBridge")
                            webView = this
                            // Reads the whole asset into one string. The final cast to String
                            // fails if any step in the chain returns null.
                            val result = this
                                .context
                                ?.applicationContext
                                ?.assets
                                ?.open("commercehub_index.html", AssetManager.ACCESS_STREAMING)
                                ?.bufferedReader()
                                .use { bufferedReader -> bufferedReader?.readText() } as String
                            // Credentials come from the remote configuration
                            val configs = viewModel.configResponse ?: emptyArray<KeyValue>()
                            // A missing key reports a setup error and leaves the page unloaded. A
                            // null configResponse becomes an empty array, so it does the same.
                            val merchantId = configs.firstOrNull { it.key == "providers/payment/commercehub/merchant-id" }?.value
                            val terminalId = configs.firstOrNull { it.key == "providers/payment/commercehub/terminal-id" }?.value
                            val apiKey = configs.firstOrNull { it.key == "providers/payment/commercehub/api-key" }?.value
                            if (merchantId == null || terminalId == null || apiKey == null) {
                                viewModel.postPaymentSetupError()
                                return@apply
                            }
                            // Replaces the placeholder with JavaScript constants for the
                            // environment, the three remote credentials and the tokenization
                            // credentials. The base URL makes relative references in the page
                            // resolve under the app's resources, and the history URL is left
                            // empty.
                            loadDataWithBaseURL(
                                "file:///android_res/",
                                result.replace(
                                    "NATIVE_INJECTION_OF_CREDENTIALS",
                                    "const nativeEnv = ${"\"android\""};\n" +
                                        "const apiKey = ${"\"$apiKey\""};\n" +
                                        "const environment = ${"\"$environment\""};\n" +
                                        "const terminalId = ${"\"$terminalId\""};\n" +
                                        "const merchantId = ${"\"$merchantId\""};\n" +
                                        "const credentials = {\n" +
                                        "              accessToken: '${configuration.accessToken}',\n" +
                                        "              publicKey: '${configuration.publicKey}',\n" +
                                        "              keyId: '${configuration.keyId}',\n" +
                                        "              tokenizationId: '${configuration.tokenizationId}'\n" +
                                        "            };"
                                ),
                                "text/html",
                                "UTF-8",
                                ""
                            )
                        }
                    }
                )
            }
            // Placed after the web view in the same box, so the loading or message overlay is
            // drawn on top of the page.
            LoadingAndMessageWrapper(
                state = viewModel.state.value as LoadingAndMessageState,
                content = {}
            )
        }
    }
}
