/*
 * Holds the group that FeaturedGroupScreen renders, as Compose state, so assigning it recomposes
 * readers. It starts as null, which the screen shows as an empty title with no rows.
 */
package com.dralenix.android.app.eretail.presentation.home

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.dralenix.android.app.eretail.model.response.navigation.GroupConfiguration2
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies

class FeaturedGroupViewModel(
    viewModelDependencies: ViewModelDependencies
) : EcommViewModel(viewModelDependencies) {
    var group: GroupConfiguration2? by mutableStateOf(null)
}
