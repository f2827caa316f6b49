/*
 * Stores fetched cart totals unless their job was cancelled, then clears totalsJob.
 */
package com.dralenix.android.app.eretail.presentation.cart

import com.dralenix.android.app.eretail.model.response.cart.CartTotals
import com.dralenix.android.app.eretail.network.ERetailResponse

internal fun CartViewModel.applyTotals(response: ERetailResponse<CartTotals>) {
    if (response.isSuccessful) {
        // This is false when totalsJob is null, so those results are dropped.
        if (totalsJob?.isCancelled == false) {
            val cartTotals = response.body()
            totalValue.value = cartTotals
            // Both parts must be non-null.
            isSavingsExpandable = cartTotals.trackers != null && cartTotals.offerSavings != null
        }
    }
    // Cleared on every outcome, including failure.
    totalsJob = null
}
