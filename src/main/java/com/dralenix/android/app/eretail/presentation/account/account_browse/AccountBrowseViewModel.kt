/*
 * Holds the browse screen's group configuration as Compose state, so assigning it recomposes the
 * composables that read it. It starts as null, which the screen renders as an empty title and no
 * rows.
 */
package com.dralenix.android.app.eretail.presentation.account.account_browse

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.dralenix.android.app.eretail.model.response.navigation.GroupConfiguration2
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies

class AccountBrowseViewModel(
    viewModelDependencies: ViewModelDependencies
) : EcommViewModel(viewModelDependencies) {

    var groupConfig: GroupConfiguration2? by mutableStateOf(null)

}
