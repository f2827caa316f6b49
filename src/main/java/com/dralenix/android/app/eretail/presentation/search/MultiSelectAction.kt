/*
 * Click handler that passes its stored filter option to the view model's onMultiSelect each time
 * it is invoked.
 */
package com.dralenix.android.app.eretail.presentation.search

import com.dralenix.android.app.eretail.model.response.filtersort.FilterOption

internal class MultiSelectAction(
    private val viewModel: FilterViewModel,
    private val filterOption: FilterOption,
) : () -> Unit {
    override fun invoke() {
        viewModel.onMultiSelect(filterOption)
    }
}
