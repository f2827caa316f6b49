/*
 * Holds the state for a notes drawer bound to one cart product and saves edits through the
 * repository. openNotes must run first. It stores the product and the editable flag, then assigns
 * a new Event(true) so the drawer opens. saveNotes passes that product's cartId to addCartNote.
 * addCartNote writes the note into matching entries of mRepo.cartProducts immediately, then sends
 * it with mRepo.addNote in viewModelScope and sets state to an error message if the call returns
 * an error container.
 */
package com.dralenix.android.app.eretail.ui.view_model

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import kotlinx.coroutines.launch

open class NotesDrawerViewModel(viewModelDependencies: ViewModelDependencies) : EcommViewModel(viewModelDependencies) {

    var editable = true
    var openDrawer by mutableStateOf(Event(false))
    var notesProduct: MutableStateProductModule? by mutableStateOf(null)
    var isDrawerOpen by mutableStateOf(false)

    fun openNotes(product: MutableStateProductModule, editable: Boolean = true) {
        this.editable = editable
        notesProduct = product
        openDrawer = Event(true)
    }

    /**
     * Does nothing if openNotes was never called or the product has no cartId.
     */
    open fun saveNotes(note: String?) {
        // A blank note is sent as null
        notesProduct?.cartId?.let { addCartNote(it, note?.takeIf { it.isNotBlank() }) }
    }

    protected fun addCartNote(id: String, note: String?) {
        val cartProducts = mRepo.cartProducts

        // The local update happens before the request and is not undone if the request fails.
        cartProducts.values.forEach { product ->
            if (product.cartId == id) {
                val mutableProduct: MutableStateProductModule? = cartProducts[product.key]
                mutableProduct?.setNote(note)
            }
        }

        viewModelScope.launch {
            val errorResponse = mRepo.addNote(id, note)
            if (errorResponse != null) {
                // The error message is set only while a cart product with this id still exists
                // when addNote returns.
                cartProducts.values.firstOrNull { it.cartId == id }?.let {
                    state.value = getLoadingMessageError(R.string.product_details_toast_note_error, errorResponse) { onForceRefresh?.invoke() }
                }
            }
        }
    }
}
