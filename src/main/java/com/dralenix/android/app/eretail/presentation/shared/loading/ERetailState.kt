/*
 * Lists the three phases a screen state can be in: loaded, loading, or showing an error message.
 */
package com.dralenix.android.app.eretail.presentation.shared.loading

enum class ERetailState {
    LOADED,
    LOADING,
    ERROR_MESSAGE,
}
