package com.dralenix.android.app.eretail.model.response.product.subscriptions

import com.dralenix.android.app.eretail.model.response.subscriptions.MembershipPeriod

/**
 * A membership product is configured by its membership period.
 */
typealias MembershipConfiguration = MembershipPeriod
