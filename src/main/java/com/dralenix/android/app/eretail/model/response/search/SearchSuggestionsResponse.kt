/*
 * Search suggestions: terms, recipes and redirects, each as a required array.
 */
package com.dralenix.android.app.eretail.model.response.search

class SearchSuggestionsResponse(
    val suggestedSearchTerms: Array<String>,
    val suggestedRecipes: Array<RecipeSuggestions>,
    val suggestedRedirects: Array<SearchRedirects>
)
