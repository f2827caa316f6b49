/*
 * Loads the navigation menu for the configured default location and exposes it as Compose state
 * split into three parts: departments, one collection entry and featured events. Construction
 * starts the first load and installs a force-refresh callback that clears the selected primary
 * department before reloading. `getNavigation` sets the state to LOADING, fetches on
 * `viewModelScope`, then applies the result on the main dispatcher. On success it fills the three
 * holders and sets LOADED. On failure it may recreate the session, sets an error state whose retry
 * runs the load again, and flags an update prompt for error code 412.
 */
package com.dralenix.android.app.eretail.presentation.explore

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.navigation.NavigationItem
import com.dralenix.android.app.eretail.presentation.shared.loading.ERetailState
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageState
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExploreViewModel(
    viewModelDependencies: ViewModelDependencies,
) : EcommViewModel(viewModelDependencies) {
    /**
     * Holds the menu without any Collections or Colecciones entries; that entry is held in
     * `collection` instead.
     */
    val departments = mutableStateOf<List<NavigationItem>>(listOf())
    val collection = mutableStateOf<NavigationItem?>(null)
    val featuredEvents = mutableStateOf<List<NavigationItem>>(listOf())

    // depth selection for nested menu
    var primaryDepartment by mutableStateOf<NavigationItem?>(null)

    init {
        getNavigation()
        onForceRefresh = {
            primaryDepartment = null
            getNavigation()
        }
    }


    fun getNavigation(){
        state.value = LoadingAndMessageState(ERetailState.LOADING)
        viewModelScope.launch {
            val res = mCaller.getNavigation(mRepo.configs.defaultLocationId)
            // State holders are written on the main thread so Compose observes the updates there.
            withContext(Dispatchers.Main) {
                if (res.isSuccessful) {
                    val body = res.body()
                    val departments = body.departmentMenu.items
                    // Matches both the English and the Spanish label. If several items match, the
                    // last one wins; if none match, `collection` becomes null.
                    val clearanceAndSpecials = departments.findLast {
                        it.label == "Collections" || it.label == "Colecciones" } // collections vs colecciones
                    // `removeIf` drops every matching item, so for example [Men, Collections,
                    // Women] becomes [Men, Women].
                    val departmentsWithoutClearanceAndSpecials = departments
                        .toMutableList()
                        .also { mutableDepartments ->
                            mutableDepartments.removeIf {
                                it.label == "Collections" || it.label == "Colecciones"
                            }
                        }
                        .toList()
                    val featuredEvents = body.configurableHeaderItems

                    this@ExploreViewModel.departments.value = departmentsWithoutClearanceAndSpecials
                    collection.value = clearanceAndSpecials
                    // Only header items for which `isIncludedOnExplore()` returns true reach the
                    // Explore screen.
                    this@ExploreViewModel.featuredEvents.value = featuredEvents.filter { it.isIncludedOnExplore() }
                    state.value = LoadingAndMessageState(ERetailState.LOADED)
                } else {
                    val errorContainer = res.parsedError
                    // The toast and session recreation happen first, and the error state below is
                    // still set afterwards.
                    if (errorContainer?.isSessionNotFound() == true) {
                        toast(R.string.toast_session_expired)
                        createSession(false) {}
                    }
                    // The retry lambda calls `getNavigation` again, which resets the state to
                    // LOADING before refetching.
                    state.value = getLoadingMessageError(
                        R.string.loading_get_browse_navigation_failed,
                        errorContainer,
                    ) { getNavigation() }
                    // A 412 additionally sets the repository's update-prompt flag, after the error
                    // state has already been set.
                    if (errorContainer?.errorCode == 412) {
                        mRepo.shouldPromptUpdate.value = true
                    }
                }
            }
        }
    }
}
