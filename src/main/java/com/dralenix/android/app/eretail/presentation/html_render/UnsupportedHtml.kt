/*
 * Shows a fragment of raw HTML by embedding an Android WebView in Compose, at full width inside a
 * Surface.
 */
package com.dralenix.android.app.eretail.presentation.html_render

import android.content.Context
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions

data class UnsupportedHtml(
    val rawHtml: String,
    val composeActions: ComposeActions
) : HTMLElement(composeActions) {

    @Composable
    override fun render() {
        Surface(modifier = Modifier.fillMaxWidth()) {
            AndroidView(
                factory = remember(this) {
                    { context: Context ->
                        WebView(context).apply {
                            // A plain WebViewClient keeps link navigation inside this WebView
                            // rather than opening an external browser.
                            webViewClient = WebViewClient()
                            settings.apply {
                                javaScriptEnabled = true
                                mediaPlaybackRequiresUserGesture = false
                                cacheMode = WebSettings.LOAD_DEFAULT
                            }
                            // The markup is loaded only when the factory builds the view, since no
                            // update block is given; a null base URL resolves relative links
                            // against about:blank.
                            loadDataWithBaseURL(null, rawHtml, "text/html", "UTF-8", null)
                        }
                    }
                }, modifier = Modifier.fillMaxWidth()
            )
        }

    }

}
