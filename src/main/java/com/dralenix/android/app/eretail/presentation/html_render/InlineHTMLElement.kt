package com.dralenix.android.app.eretail.presentation.html_render

import androidx.compose.ui.text.AnnotatedString

/**
 * Interface for elements that append to the `AnnotatedString.Builder`.
 */
interface InlineHTMLElement {
    /**
     * Implementations add their content to the shared builder rather than composing it themselves.
     */
    fun appendToBuilder(builder: AnnotatedString.Builder)
}
