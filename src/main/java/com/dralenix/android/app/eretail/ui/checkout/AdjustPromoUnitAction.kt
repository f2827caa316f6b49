/*
 * Runs a single promo request through the view model's caller, then updates the view model's
 * shared state in a fixed order. It stores the event first, then either clears the text and
 * reloads the session or turns loading off, then shows one toast.
 */
package com.dralenix.android.app.eretail.ui.checkout

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.ui.view_model.Event

/*
    Adds or removes a promo code, posts the result as an event,
    refreshes the session on success and shows a matching toast.
 */

internal class AdjustPromoUnitAction(
    private val viewModel: CheckoutViewModel,
    private val isAdd: Boolean,
    private val number: String
) {

    suspend operator fun invoke() {
        val deferred = if (isAdd) {
            viewModel.mCaller.addPromoCode(number)
        } else {
            viewModel.mCaller.removePromoCode(number)
        }

        // The event wraps the whole response together with the flag and the code, so it is posted
        // on both success and failure.
        viewModel.adjustPromoUnitEvent = Event(CheckoutViewModel.AdjustUnitContainer(deferred, isAdd, number))

        if (deferred.isSuccessful) {
            viewModel.promoCodeText = ""

            viewModel.getSession()
        } else {
            viewModel.setLoading(false)
        }

        if (isAdd) {
            viewModel.toast(
                when {
                    deferred.isSuccessful -> R.string.checkout_review_toast_promo_added
                    // A parsed error code of 404 picks the not-found text, while a missing parsed
                    // error falls through to the generic failure text.
                    deferred.parsedError?.let {
                        it.errorCode == 404 // Not Found
                    } == true -> R.string.checkout_review_toast_promo_not_found
                    else -> R.string.checkout_review_toast_promo_failed
                }
            )
        } else {
            viewModel.toast(
                when {
                    deferred.isSuccessful -> R.string.checkout_review_toast_promo_removed
                    else -> R.string.checkout_review_toast_promo_remove_failed
                }
            )
        }
    }
}
