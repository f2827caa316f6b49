/*
 * Shows one toast or dialog on the model for a coupon clip status code, then always passes a
 * result code to the callback.
 */
package com.dralenix.android.app.eretail.ui.view_model

import com.dralenix.android.app.eretail.R

// Handle results for clipping a coupon

internal class ClipCouponMasterCallback(
    private val response: Int,
    private val model: EcommViewModel,
    private val callback: (Int) -> Unit
) {

    fun handle() {
        // Separate copy so 409 can be reported as 200 while the switch still matches the received
        // code.
        var result = response

        when (response) {
            200 -> {
                model.toast(R.string.toast_coupon_clipped)
            }

            410 -> {
                model.dialog(R.string.toast_coupon_reached_clip_limit)
            }

            409 -> {
                // Treat a 409 as success.
                result = 200
                model.dialog(R.string.toast_coupon_already_clipped_household)
            }

            401 -> {
                model.accountErrorToast()
            }

            403 -> {
                model.toast(R.string.toast_session_expired)
            }

            else -> {
                model.toast(R.string.toast_error_try_again)
            }
        }

        // Example: 409 arrives as 200, 500 stays 500.
        callback(result)
    }
}
