/*
 * Shows a toast on the model for a program enrollment status code, then always passes a result
 * code to the callback.
 */
package com.dralenix.android.app.eretail.ui.view_model

import com.dralenix.android.app.eretail.R

internal class ClipProgramMasterCallback(
    private val response: Int,
    private val model: EcommViewModel,
    private val callback: (Int) -> Unit
) {

    fun handle() {
        var result = response

        when (response) {
            200 -> {
                model.toast(R.string.toast_program_enrolled)
            }

            409 -> {
                // Treat a 409 as success.
                result = 200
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

        // Example: 409 arrives as 200 with no toast at all; 500 shows the retry toast and stays
        // 500.
        callback(result)
    }
}
