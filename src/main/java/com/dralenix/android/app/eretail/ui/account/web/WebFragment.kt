/*
 * Fragment whose whole view is a WebView loading the "url" argument.
 */
package com.dralenix.android.app.eretail.ui.account.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment

/**
 * Shows the page given by the "url" argument in a WebView.
 */
class WebFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = WebView(requireContext()).apply {
        // With no arguments or no "url", the WebView stays blank.
        arguments?.getString("url")?.let { loadUrl(it) }
    }
}
