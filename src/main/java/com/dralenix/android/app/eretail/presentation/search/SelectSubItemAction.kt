/*
 * Click handler for a sub-option. It calls the same selectItem as SelectItemAction and passes the
 * stored sub-option.
 */
package com.dralenix.android.app.eretail.presentation.search

import com.dralenix.android.app.eretail.model.response.filtersort.SingleSelectOption

internal class SelectSubItemAction(
    private val viewModel: FilterViewModel,
    private val subOption: SingleSelectOption,
) : () -> Unit {
    override fun invoke() {
        viewModel.selectItem(subOption)
    }
}
