/*
 * Sends the user's sort choice back to the launching activity as an OK result and closes the sort
 * screen.
 */
package com.dralenix.android.app.eretail.presentation.search

import android.app.Activity
import android.content.Intent

import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions

/**
 * Sort screen actions: the chosen sort (null for the default) goes back to the launching screen
 * under the same key the sort screen was opened with.
 */
internal class SortFragmentOnCreateViewActions1(
    private val fragment: SortFragment,
    viewModel: SortViewModel
) : ComposeActions(viewModel, fragment) {

    override fun onSortSelected(sort: String?) {
        val activity = fragment.requireActivity()
        // The result is set before finish so the launcher receives it, and even a null sort
        // arrives with RESULT_OK.
        activity.setResult(Activity.RESULT_OK, Intent().putExtra(SortFragment.APPLIED_SORT_KEY, sort))
        activity.finish()
    }
}
