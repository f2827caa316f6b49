/*
 * Holds the text and nested settings for the total-savings section, covering offer and everyday
 * savings, empty-state text, and partial or fully qualified offers.
 */
package com.dralenix.android.app.eretail.model.configurable

class TotalSavingsConfig(
    val title: String,
    val offerSavings: SavingsConfig,
    val everydaySavings: SavingsConfig,
    val noOffersText: String,
    val eligibleItemsText: String,
    val viewMoreOffersText: String,
    val partialOffers: PartialOffersConfig,
    val fullyQualifiedOffers: FullyQualifiedOffersConfig,
) {
}
