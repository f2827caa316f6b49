/*
 * Callback run when a complex promotion is tapped, given its offer id.
 */
package com.dralenix.android.app.eretail.utils.callbacks

interface ComplexPromotionPDPClick {
    fun onComplexClick(offerId: String)
}
