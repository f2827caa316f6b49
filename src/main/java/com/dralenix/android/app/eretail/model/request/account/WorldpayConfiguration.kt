package com.dralenix.android.app.eretail.model.request.account

import com.dralenix.android.app.eretail.ui.payment.add_card.WPData

/**
 * The Worldpay card data is the one kept after an add (WPData).
 */
typealias WorldpayConfiguration = WPData
