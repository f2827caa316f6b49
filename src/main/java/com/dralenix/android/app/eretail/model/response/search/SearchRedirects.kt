/*
 * A suggested redirect with an optional URL, title and subtitle.
 */
package com.dralenix.android.app.eretail.model.response.search

class SearchRedirects(
    val url: String?,
    val title: String?,
    val subtitle: String?
)
