package com.dralenix.android.app.eretail.model.response.product.subscriptions

import com.dralenix.android.app.eretail.model.response.subscriptions.Membership

/**
 * The membership bought with a membership product.
 */
typealias PurchasedMembership = Membership
