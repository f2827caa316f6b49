/*
 * Two fields with no logic of their own: orderId stays null and hasStarted stays false until the
 * checkout screen sets them.
 */
package com.dralenix.android.app.eretail.ui.activities.paypal

import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies

/**
 * Holds the PayPal order id and whether the web checkout was launched, so both survive rotation.
 */
class PaypalCheckoutViewModel(dependencies: ViewModelDependencies) : EcommViewModel(dependencies) {
    var orderId: String? = null
    var hasStarted: Boolean = false
}
