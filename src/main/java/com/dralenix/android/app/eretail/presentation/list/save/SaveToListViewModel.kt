/*
 * Backs a save-to-list flow. getLists loads the user's lists into Compose state and drives the
 * shared loading state, with a retry on error. addToList adds the current product to a chosen list
 * and then posts a toast event and a back event. checkIfPopBack reads a repository flag and clears
 * it.
 */
package com.dralenix.android.app.eretail.presentation.list.save

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.itemlist.ItemListModule
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.Event
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SaveToListViewModel(viewModelDependencies: ViewModelDependencies) : EcommViewModel(viewModelDependencies) {

    /**
     * Must be set before addToList is called.
     */
    var mProductId: String? = null

    private val _backEvent = MutableLiveData<Event<Int>>()
    private val _addedToastEvent = MutableLiveData<Event<String>>()

    /**
     * Null means the lists have not loaded yet; an empty array means they loaded with no entries.
     */
    val lists: MutableState<Array<ItemListModule>?> = mutableStateOf(null)

    val backEvent: LiveData<Event<Int>>
        get() = _backEvent

    val addedToastEvent: LiveData<Event<String>>
        get() = _addedToastEvent

    fun addToList(listId: String, name: String) {
        // The cast throws when mProductId is still null.
        val productIds = arrayOf(mProductId as String)
        addProductsToList(listId, productIds) {
            _addedToastEvent.postValue(Event(name))
            // Runs only after a successful add; postValue lets the events be posted from a
            // background thread.
            _backEvent.postValue(Event(1))
        }
    }

    fun getLists() {
        setLoadingState(state, true)
        viewModelScope.launch {
            val response = mCaller.getLists(null, "product")
            // UI state is only touched on the main thread
            withContext(Dispatchers.Main) {
                if (response.isSuccessful) {
                    // A missing module array becomes empty, so a successful load never leaves
                    // lists null.
                    lists.value = response.body().itemListModules ?: arrayOf()
                    setLoadingState(state, false)
                } else {
                    // The retry action calls getLists again, which sets loading back on before it
                    // fetches.
                    setLoadingMessageError(state, R.string.loading_lists_failed_get, response.parsedError) {
                        getLists()
                    }
                }
            }
        }
    }

    /**
     * Read-and-clear: each time the flag is set, this returns true only once.
     */
    fun checkIfPopBack(): Boolean {
        val shouldPop = mRepo.shouldPopBack
        mRepo.shouldPopBack = false
        return shouldPop
    }

}
