/*
 * Click handler that binds one filter breadcrumb to the view model and calls selectBreadcrumb with
 * it each time it is invoked.
 */
package com.dralenix.android.app.eretail.presentation.search

import com.dralenix.android.app.eretail.model.response.filtersort.FilterBreadcrumb

internal class SelectBreadcrumbAction(
    private val viewModel: FilterViewModel,
    private val breadcrumb: FilterBreadcrumb,
) : () -> Unit {
    override operator fun invoke() {
        viewModel.selectBreadcrumb(breadcrumb)
    }
}
