/*
 * Holds the cart products that are in conflict as Compose state and signals once they are all
 * dealt with. removeItem takes the product out of that state, logs a removal analytics event, and
 * then passes false, the product and its old quantity to updateQuantity. The callback sets
 * conflictsResolved and posts true to resolvedLiveData only when the update succeeds and no
 * conflicted products remain. getCartProductList reads the base products from mRepo's cart.
 */
package com.dralenix.android.app.eretail.presentation.cart.conflicts

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.dralenix.android.app.eretail.model.analytics.ExtraAnalyticsEventData
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies

class CartConflictsViewModel(viewModelDependencies: ViewModelDependencies) :
    EcommViewModel(viewModelDependencies) {

    /**
     * The array is replaced as a whole rather than changed in place, because Compose only sees the
     * new value when the property is reassigned.
     */
    var conflictedProducts by mutableStateOf<Array<ProductModule>>(arrayOf())

    private val _resolvedLiveData = MutableLiveData(false)
    val resolvedLiveData: LiveData<Boolean>
        get() = _resolvedLiveData

    var conflictsResolved = false

    fun removeItem(product: ProductModule) {
        // Products are matched by convertToStringKey, so every entry sharing the removed product's
        // key is dropped.
        conflictedProducts = conflictedProducts.filter {
            it.convertToStringKey() != product.convertToStringKey()
        }.toTypedArray()

        // The quantity is read first so that the analytics event and the update both get the
        // amount held before removal.
        val oldQuantity = product.getQuantity()
        val extraAnalyticsEventData = ExtraAnalyticsEventData(null, null, null)
        extraAnalyticsEventData.details = null
        product_removed_from_cart_event(product, extraAnalyticsEventData, oldQuantity)
        updateQuantity(false, product, oldQuantity) {
            // The list is checked when the callback runs, so a removal that finishes while other
            // conflicts remain does not resolve the screen; postValue allows the callback to run
            // on any thread.
            if (it != null && it.isSuccessful && conflictedProducts.isEmpty()) {
                conflictsResolved = true
                _resolvedLiveData.postValue(true)
            }
        }
    }

    fun getCartProductList(): List<ProductModule> {
        return mRepo.cartProducts.map { it.value.baseProduct }
    }
}
