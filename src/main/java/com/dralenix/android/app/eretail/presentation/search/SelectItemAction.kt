/*
 * Click handler that passes its stored single-select option to the view model's selectItem each
 * time it is invoked.
 */
package com.dralenix.android.app.eretail.presentation.search

import com.dralenix.android.app.eretail.model.response.filtersort.SingleSelectOption

internal class SelectItemAction(
    private val viewModel: FilterViewModel,
    private val item: SingleSelectOption
) : () -> Unit {
    override fun invoke() {
        viewModel.selectItem(item)
    }
}
