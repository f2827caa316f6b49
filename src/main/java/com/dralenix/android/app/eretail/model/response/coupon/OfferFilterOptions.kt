/*
 * Holds two optional single-select filter options for offers, clipped and fullyQualified.
 */
package com.dralenix.android.app.eretail.model.response.coupon

import com.dralenix.android.app.eretail.model.response.filtersort.SingleSelectOption

class OfferFilterOptions(
    val clipped: SingleSelectOption?,
    val fullyQualified: SingleSelectOption?
)
