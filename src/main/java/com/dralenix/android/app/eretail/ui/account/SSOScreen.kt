/*
 * Hosts a sign-in web page inside a Compose screen and turns what happens in it into navigation.
 * The WebView is created in the AndroidView factory, kept in a state holder and cleared on
 * dispose. Each new sessionEmailPair value builds a URL with SSOHelper and loads it into that
 * view. The WebViewClient watches redirects, calling leavePage or gotTokens on the view model, and
 * feeds page start, finish and error into its loading state. The two leave events are read by
 * effects that finish the activity or use the nav controller, depending on viewModel.source.
 */
package com.dralenix.android.app.eretail.ui.account

import android.app.Activity
import android.graphics.Bitmap
import android.util.Log
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import androidx.navigation.fragment.NavHostFragment
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.shared.ERetailCloseToolbar
import com.dralenix.android.app.eretail.presentation.shared.loading.ERetailState
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.ui.view_model.Event
import com.dralenix.android.app.eretail.util.SSOHelper
import com.dralenix.android.app.eretail.utils.navigate2
import java.util.Locale

private const val TAG = "SSOScreen"

/**
 * Screen containing the web view used in the SSO flow.
 * @param viewModel the [SSOViewModel]
 * @param fragment the [SSOFragment] container
 */
@Composable
fun SSOScreen(viewModel: SSOViewModel, fragment: SSOFragment) {
    //holds the web view so urls can be loaded into it
    var webView : WebView? by remember { mutableStateOf(null) }

    // page load happens with the url changes from sessionEmailPair
    LaunchedEffect(
        viewModel.sessionEmailPair.value
    ) {
        // The value is cast unchecked to a nullable pair, so a null value skips loading entirely.
        // The second element may be null and is passed to getUrl as is.
        @Suppress("UNCHECKED_CAST")
        (viewModel.sessionEmailPair.value as Pair<String, String?>?)?.let {
            val url = SSOHelper().getUrl(
                    fragment.resources,
                    it.first,
                    viewModel.source,
                    it.second
                )
            // If the factory has not run yet, webView is null and this URL is dropped. The effect
            // is keyed on the pair, so it only runs again when a different pair arrives.
            webView?.loadUrl(url)
        }
    }

    LaunchedEffect(viewModel.leavePageEvent.value){
        // The effect restarts whenever a new event object is set. Navigation happens only when its
        // content comes back as true, and null or false does nothing.
        if((viewModel.leavePageEvent.value as Event<Boolean>).contentIfNotHandled == true){
            //profile edit (336) and password update (337) go back, everything else finishes the activity
            if(viewModel.source != 336 && viewModel.source != 337){
                fragment.requireActivity().finish()
            }
            else{
                NavHostFragment.findNavController(fragment)
                    .popBackStack()
            }
        }
    }

    /**
     * On success: navigates back to wherever the flow started,
     * which depends on the calling screen.
     */
    LaunchedEffect(viewModel.leavePageOnSuccessEvent.value){
        // This uses the same one-shot event check as the leave effect above, but with
        // success-specific destinations.
        if((viewModel.leavePageOnSuccessEvent.value as Event<Boolean>).contentIfNotHandled == true){
            try {
                val navController = NavHostFragment.findNavController(fragment)
                // Worked case: source 401 navigates to checkout. Source 40 matches no branch, so
                // the activity reports RESULT_OK before finishing. Source 400 finishes without
                // setting a result.
                when(viewModel.source) {
                    //profile edit
                    336 -> {
                        navigate2(navController, R.id.action_profile_edit_to_profile)
                    }
                    //password update
                    337 -> {
                        navController.popBackStack()
                    }
                    //registration
                    400 ->{
                        //finish the activity
                        fragment.activity?.finish()
                    }
                    //checkout
                    401 ->{
                        navigate2(navController, R.id.action_login_to_checkout)
                    }
                    else -> {
                        //finish the activity
                        //everything else that wasn't already covered
                        fragment.activity?.setResult(Activity.RESULT_OK)
                        fragment.activity?.finish()
                    }
                }
            }
            catch(e: Exception){
                // findNavController throws when the fragment has no NavController, and navigation
                // can fail. Either failure is only logged, and the screen stays open.
                Log.e(TAG, e.toString())
                Log.d(TAG, "whelp.. lets see")
            }
        }
    }
    //toolbar title depends on the screen the login was started from
    val loginTitle = stringResource(id = when(viewModel.source){
        // Sources 38 and 381 share one title. Any source not listed, including 0, falls back to
        // the generic header.
        40 -> R.string.login_header_2_lists
        38, 381 -> R.string.login_header_2_favorite
        39 -> R.string.login_header_2_subscription
        47 -> R.string.login_header_2_savings_center
        46 -> R.string.login_header_2_favorites
        401 -> R.string.login_header_2_checkout
        400 -> R.string.sso_btn_login_register
        37 -> R.string.login_header_2_coupons
        44 -> R.string.login_header_2_add_to_order
        45 -> R.string.login_header_2_past_purchases
        336 -> R.string.profile_toolbar_title
        337 -> R.string.password_update_toolbar_title
        else -> R.string.login_header_2_generic
    })

    // Keyed on Unit, this registers once. Clearing the reference on dispose means later effects
    // cannot load into a WebView that has left the composition.
    DisposableEffect(Unit) {
        onDispose {
            webView = null
        }
    }

    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        ERetailCloseToolbar(
            title = loginTitle,
            onPop = {
                viewModel.leavePage()
            }
        )
        //keep the web view behind the loading wrapper
        Box(
            modifier = Modifier
                .weight(1f)
                .zIndex(-100f),
            contentAlignment = Alignment.TopStart
        ) {
            // The factory stores the new WebView in state before configuring it, so the URL effect
            // can reach it. Configuration runs once per created view.
            AndroidView(
                factory = { context ->
                    WebView(context)
                        .also {
                            webView = it
                    }
                    .apply {
                        setupWebView(viewModel, this)
                    }
                }
            )

            // The wrapper is drawn after the WebView in the same Box and has empty content.
            // Together with the negative zIndex, its loading or message overlay covers the page.
            LoadingAndMessageWrapper(
                viewModel.state.value,
                content = {},
            )
        }
    }
}

/**
 * Setup and configuration of the web view used in the SSO flow.
 * @param viewModel the [SSOViewModel]
 * @param webView the [WebView]
 */
private fun setupWebView(viewModel: SSOViewModel, webView: WebView) {
            // JavaScript and DOM storage are enabled so the sign-in pages can run scripts.
            // LOAD_NO_CACHE, together with clearCache(true) below, makes each page come from the
            // network rather than from earlier sessions.
            webView.settings.apply {
                cacheMode = WebSettings.LOAD_NO_CACHE
                javaScriptEnabled = true
                domStorageEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
            }
            webView.clearCache(true)
            // Both shouldOverrideUrlLoading overloads hold the same rules. Older platform versions
            // call the String one and newer ones the request one, so a change must be made in
            // both.
            webView.webViewClient = object: WebViewClient(){
                //old deprecated, but still for support of older devices
                @Deprecated("Deprecated in Java")
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    url: String
                ): Boolean {
                    Log.d(TAG, "shouldOverrideUrlLoading: $url")
                    when {
                        //is either of these
                        (url == "ecommauth://auth/" || url == "ecommauth://auth") -> {
                            viewModel.leavePage()
                            return true
                        }
                        url.contains("ecommauth://") -> {
                            viewModel.setLoading(true)
                            viewModel.gotTokens(url)
                            return true
                        }
                        //if the user hits the 'cancelled' page, take them back to the app
                        url.contains("cancelled") -> {
                            // Any URL with "cancelled" anywhere in it, query string included,
                            // closes the flow.
                            viewModel.leavePage()
                            return true
                        }
                    }
                    // Returning false lets the WebView load the URL itself.
                    return false
                }

                // This overload applies the same rules as the String version, reading the URL from
                // the request.
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest
                ): Boolean {
                    val url = request.url.toString()
                    Log.d(TAG, "shouldOverrideUrlLoading: $url")
                    when {
                        //is either of these
                        (url == "ecommauth://auth/" || url == "ecommauth://auth") -> {
                            viewModel.leavePage()
                            return true
                        }
                        url.contains("ecommauth://") -> {
                            viewModel.setLoading(true)
                            viewModel.gotTokens(url)
                            return true
                        }
                        //if the user hits the 'cancelled' page, take them back to the app
                        url.contains("cancelled") -> {
                            viewModel.leavePage()
                            return true
                        }
                    }
                    return false
                }

                override fun onPageStarted(
                    view: WebView?,
                    url: String?,
                    favicon: Bitmap?
                ) {
                    Log.d(TAG, "Page Started - URL: $url")
                    // Loading is switched on at every page start, including redirects within the
                    // sign-in pages.
                    viewModel.setLoading(true)
                    super.onPageStarted(view, url, favicon)
                }

                override fun onPageFinished(view: WebView, url: String) {
                    Log.d(TAG, "Finished loading URL: $url")
                    // The delayed close is scheduled only while still LOADING, so a state that has
                    // already moved away from LOADING is left as it is.
                    if(viewModel.state.value.loadingState == ERetailState.LOADING){
                        viewModel.closeLoadingWithSlightDelay()
                    }
                    super.onPageFinished(view, url)
                }

                override fun onReceivedError(
                    view: WebView,
                    request: WebResourceRequest,
                    error: WebResourceError
                ) {
                    val errorMessage = error.description.toString()
                    val failingUrl = request.url
                    Log.e(TAG, "Error: $errorMessage code: " +
                            "${error.errorCode} - description: $errorMessage - failingUrl: $failingUrl")
                    // Matching is on the lowercased error text. A description containing
                    // "Time-out" gives true, and one containing "internet" gives false. Any other
                    // error leaves the state unchanged. This callback also fires for failed
                    // subresources, not only the main page.
                    val showOffline: Boolean? = when{
                        errorMessage.lowercase(Locale.US).contains("time-out") -> true
                        errorMessage.lowercase(Locale.US).contains("internet") -> false
                        else -> null
                    }
                    if(showOffline != null){
                        viewModel.setStateVisibility(trueIfTimeOutErrorFalseIfInternetError = showOffline)
                    }
                    super.onReceivedError(view, request, error)
                }

                override fun onLoadResource(view: WebView?, url: String?) {
                    Log.d(TAG, "onLoadResource URL: $url")
                    super.onLoadResource(view, url)
                }
            }
            // This is called last so the settings and the client are in place before the view
            // model starts any load.
            viewModel.loadWebView()
}
