/*
 * Holds the product ids chosen for a new list and performs the create-list request through
 * mCaller. setNewListProducts must be called before addList so the ids are in place when the
 * request is sent. On success it asks mRepo to refresh and then either adds the remaining products
 * through addProductsToList or shows a toast. It then posts the list title as an added event. On
 * failure it routes auth errors to onAuthError and shows a retryable error message for anything
 * else.
 */
package com.dralenix.android.app.eretail.ui.account.lists.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.Event
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.utils.isAuthError
import kotlinx.coroutines.launch

class CreateListViewModel(
    viewModelDependencies: ViewModelDependencies,
) : EcommViewModel(viewModelDependencies) {
    /**
     * The product sent with the create request; null means the list is created with no product.
     */
    private var mProductId: String? = null
    /**
     * Set only when more than one product was passed; a single-element array is stored as empty,
     * so the single-product path is used.
     */
    private var productIdArray: Array<String>? = null

    //--------------------------------------------------------//
    // New List
    //--------------------------------------------------------//

    private val _addedEventLiveData = MutableLiveData<Event<String>>()
    val addedEventLiveData : LiveData<Event<String>> get() = _addedEventLiveData

    fun addList(listTitle: String) {
        setLoadingState(state, true)
        viewModelScope.launch {
            // Example: products ["a","b","c"] give mProductId "a" for this request, and then all
            // three ids are passed to addProductsToList, including "a" again.
            val response = mCaller.createList(listTitle, mProductId)

            if (response.isSuccessful()) {
                mRepo.refreshScreen(mutableSetOf(2))
                val productIds = productIdArray
                if (!productIds.isNullOrEmpty()) {
                    // Used for multi select list add
                    addProductsToList(response.body()!!, productIds) {
                        // Counts distinct ids, so ["a","b","a"] gives "2"; the count fills two
                        // format arguments, followed by the title.
                        val totalAdded = productIds.toSet().size.toString()
                        toast(
                            R.string.toast_added_to_list,
                            arrayOf(totalAdded, totalAdded, listTitle)
                        )
                        _addedEventLiveData.postValue(Event(listTitle))
                    }
                } else {
                    // A null mProductId means no product was passed in, so the plain "created"
                    // message is shown instead of "item added".
                    if (mProductId == null) {
                        toast(R.string.toast_create_list_created, arrayOf(listTitle))
                    } else {
                        toast(R.string.toast_create_list_item_added, arrayOf(listTitle))
                    }
                    _addedEventLiveData.postValue(Event(listTitle))
                }
                // Set on every successful creation, in both branches.
                mRepo.shouldPopBack = true
            } else {
                //TODO: Account Error Handling
                if (response.errorCode().isAuthError) {
                    onAuthError()
                } else {
                    // The retry calls addList again with the same title, and because the stored
                    // ids are unchanged, the same products are resent.
                    setLoadingMessageError(
                        state,
                        R.string.loading_lists_failed_create,
                        response.parsedError
                    ) {
                        addList(listTitle)
                    }
                }
            }
        }
    }

    /**
     * Example: product "x" with products ["y"] leaves mProductId "y" and productIdArray empty. A
     * null or empty products array leaves productIdArray as it was.
     */
    fun setNewListProducts(product: String?, products: Array<String>?) {
        if (product != null) {
            mProductId = product
        }
        if(!products.isNullOrEmpty()) {
            mProductId = products.first()
        }
        if(!products.isNullOrEmpty()) {
            productIdArray = if (products.size <= 1) {
                emptyArray()
            } else {
                products
            }
        }
    }
}
