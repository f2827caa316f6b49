/*
 * Immutable bundle that describes a loading or error overlay. It holds the phase, string resource
 * ids for a header, an optional body and up to two buttons with their click callbacks, plus
 * optional custom error details. The defaults describe a loaded state with generic error text and
 * no-op callbacks.
 */
package com.dralenix.android.app.eretail.presentation.shared.loading

import androidx.annotation.StringRes

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.utils.CustomErrorMessageDetails

data class LoadingAndMessageState(
    val loadingState: ERetailState = ERetailState.LOADED,
    @StringRes val strIdHeader: Int = R.string.toast_generic_error,
    @StringRes val strIdBody: Int? = null,
    @StringRes val strIdButton: Int = R.string.loading_btn_try_again,
    val customError:CustomErrorMessageDetails? = null,
    val onClick:()->Unit = {},
    @StringRes val strIdButton2: Int? = null,
    val onClick2:()->Unit = {}
)
