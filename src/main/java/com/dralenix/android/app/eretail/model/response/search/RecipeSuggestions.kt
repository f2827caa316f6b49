/*
 * A suggested recipe with a required id and an optional display name.
 */
package com.dralenix.android.app.eretail.model.response.search

class RecipeSuggestions(
    val id: String,
    val name: String?
)
