/*
 * Wraps the view model and one filter option as a no-argument click handler that switches the
 * filter tab to that option.
 */
package com.dralenix.android.app.eretail.presentation.search

import com.dralenix.android.app.eretail.model.response.filtersort.FilterOption

internal class ChangeFilterTabAction(
    private val viewModel: FilterViewModel,
    private val option: FilterOption,
) : () -> Unit {
    override fun invoke() {
        viewModel.changeFilterTab(option)
    }
}
