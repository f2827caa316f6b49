/*
 * Prepares one item-list module for full-screen display and exposes it to the screen as Compose
 * state. setData takes the title for the toolbar, forces a grid layout and builds the displayed
 * items, while postErrorEvent sends a close event through LiveData.
 */
package com.dralenix.android.app.eretail.presentation.view_all

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.dralenix.android.app.eretail.model.response.PageDetailModule
import com.dralenix.android.app.eretail.model.response.itemlist.ItemListModule
import com.dralenix.android.app.eretail.presentation.shared.mutable.ItemListItems
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.Event
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies

/**
 * Wrapper around [ItemListItems]
 */
class ViewAllViewModel(viewModelDependencies: ViewModelDependencies) :
    EcommViewModel(viewModelDependencies) {

    var mListModule: ItemListItems? by mutableStateOf(null)
    /**
     * Set before mListModule in setData, so the recomposition caused by that assignment reads the
     * new title.
     */
    var title = ""
    
    private val _closeEventLiveData = MutableLiveData<Event<Int>>()
    val closeEventLiveData: LiveData<Event<Int>>
        get() = _closeEventLiveData

    fun setData(listModule: ItemListModule) {
        listModule.title?.let {
            title = it
        }
        // Changes the caller's module in place and clears its own title fields once the text has
        // been copied above.
        listModule.layout = "Grid"
        listModule.title = null
        listModule.showTitle = false
        mListModule = getItemListItemsGrid(
            listModule,
            null,
            PageDetailModule("", "", title)
        )
    }

    /**
     * postValue can be called from any thread and hands the value to observers on the main thread.
     */
    fun postErrorEvent() {
        _closeEventLiveData.postValue(Event(2))
    }
}
