/*
 * Holds the sort screen's state in Compose snapshot state, so SortScreen recomposes whenever
 * either field is reassigned.
 */
package com.dralenix.android.app.eretail.presentation.search

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.dralenix.android.app.eretail.model.response.filtersort.FilterAndSortModule
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies

class SortViewModel(viewModelDependencies: ViewModelDependencies) : EcommViewModel(viewModelDependencies) {
    /**
     * Id of the applied sort; null or blank makes the default option show as selected.
     */
    var appliedSort by mutableStateOf<String?>(null)
    var options by mutableStateOf<FilterAndSortModule?>(null)
}
