/*
 * Loads the programs page and exposes its pieces as Compose state for the gallery screen.
 * getPrograms cancels any running request, marks the state as loading, then fetches through
 * mCaller and splits a successful response into page details, enrolled and available lists, or
 * sets an error message whose retry calls getPrograms again. It runs once from init, again on a
 * forced refresh (which also resets scrolling) and after a program is clipped. viewType holds the
 * filter selection, starting at ALL.
 */
package com.dralenix.android.app.eretail.presentation.programs

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.PageDetailModule
import com.dralenix.android.app.eretail.model.response.crapwrapper.DataResponse
import com.dralenix.android.app.eretail.model.response.itemlist.ItemListModule
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ProgramGalleryViewModel(viewModelDependencies: ViewModelDependencies) :
    EcommViewModel(viewModelDependencies) {
    /**
     * Holds the running fetch so a newer call can cancel it; cleared when a fetch completes.
     */
    private var programsJob: Job? = null

    /**
     * Null until the first successful load; the fragment checks these for null on resume to decide
     * whether to fetch.
     */
    var enrolledPrograms: ItemListModule? by mutableStateOf(null)
    var availablePrograms: ItemListModule? by mutableStateOf(null)
    var pageDetails: PageDetailModule? by mutableStateOf(null)

    var viewType: ProgramFilterViewType by mutableStateOf(ProgramFilterViewType.ALL)

    init {
        onForceRefresh = {
            getPrograms()

            requestScrollReset()
        }

        getPrograms()
    }

    override fun onProgramClipped() {
        getPrograms()
    }

    fun getPrograms(){
        // Cancelling first means only the latest request writes state: two quick calls leave only
        // the second to update the lists.
        programsJob?.cancel()
        setLoadingState(state = state, true)

        programsJob = viewModelScope.launch {
            val response = mCaller.getPrograms()
            if (response.isSuccessful) {
                val body: DataResponse = response.body() as DataResponse

                body.data.item.apply {
                    val itemListModules = this.modules.itemListModules
                    val pageDetails = this.modules.pageDetailModules

                    // The first list holds enrolled programs, the last one available programs
                    this@ProgramGalleryViewModel.pageDetails = pageDetails?.firstOrNull()
                    enrolledPrograms = itemListModules?.firstOrNull()
                    // With a single list in the response, firstOrNull and lastOrNull return the
                    // same module, so both properties get it.
                    availablePrograms = itemListModules?.lastOrNull()
                }

                setLoadingState(state = state, false)
            } else {
                val error = response.parsedError
                setLoadingMessageError(
                    state = state,
                    R.string.loading_get_coupons_failed,
                    error,
                    onClick = {
                        getPrograms()
                    }
                )
            }
            // A cancelled job stops at its suspending call and never reaches here, so it cannot
            // clear a newer job's reference.
            programsJob = null
        }
    }

    enum class ProgramFilterViewType {
        ALL, ENROLLED, AVAILABLE
    }
    
}
