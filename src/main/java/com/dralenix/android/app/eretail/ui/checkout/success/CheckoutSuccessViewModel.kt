/*
 * Resets the repository's substitutions to an empty array, then in the view model's coroutine
 * scope empties the cart through the caller and re-fetches session details. It also holds a
 * Compose state flag for showing app feedback.
 */
package com.dralenix.android.app.eretail.ui.checkout.success

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.dralenix.android.app.eretail.network.ERetailCaller
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import kotlinx.coroutines.launch

class CheckoutSuccessViewModel(viewModelDependencies: ViewModelDependencies) : EcommViewModel(viewModelDependencies)  {


    var showAppFeedback by mutableStateOf(false)


    fun emptyCart() {
        mRepo.setSubstitutions(arrayOf())
        viewModelScope.launch {
            val caller: ERetailCaller = mCaller
            caller.emptyCart()
            // Runs only after caller.emptyCart() returns in the same coroutine, with forceFetch on
            // and no loading indicator.
            getSessionDetails(
                showLoading = false,
                forceFetch = true
            )
        }
    }

}
