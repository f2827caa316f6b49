/*
 * Turns a savings summary into the labeled, formatted rows shown on the account page and the
 * offers page. Both page methods build the same six rows, each pairing a configured item with its
 * value. Each method then keeps and orders the rows by that page's own order field, so one config
 * can drive both pages. Money values arrive in cents and are shown as US dollars, while the offer
 * count is shown as plain text.
 */
package com.dralenix.android.app.eretail.model.configurable

import com.dralenix.android.app.eretail.model.response.coupon.SavingsSummary
import com.dralenix.android.app.eretail.presentation.checkout.isNotNullOrZero

import java.text.NumberFormat
import java.util.Locale

class SavingsCenterConfigs(
    val totalOfferSavings: SavingsCenterItem,
    val totalOfferCount: SavingsCenterItem,
    val clippedSavings: SavingsCenterItem,
    val lifetimeSavings: SavingsCenterItem,
    val averageMonthlySavings: SavingsCenterItem,
    val savingsThisYear: SavingsCenterItem,
    val seeMoreSavings: String
) {
    fun getAccountPageItems(summary: SavingsSummary): List<SavingsCenterItemConContent> {
        // A missing money value shows as $0.00 and a missing count shows as "0".
        val savings = listOf(
            SavingsCenterItemConContent(
                totalOfferSavings,
                summary?.totalOfferSavings.convertIntNumberToMoneyString()
            ),
            SavingsCenterItemConContent(
                totalOfferCount,
                (summary?.totalOfferCount ?: 0).toString()
            ),
            SavingsCenterItemConContent(
                clippedSavings,
                summary?.clippedSavings.convertIntNumberToMoneyString()
            ),
            SavingsCenterItemConContent(
                lifetimeSavings,
                summary?.lifetimeSavings.convertIntNumberToMoneyString()
            ),
            SavingsCenterItemConContent(
                averageMonthlySavings,
                summary?.averageMonthlySavings.convertIntNumberToMoneyString()
            ),
            SavingsCenterItemConContent(
                savingsThisYear,
                summary?.savingsThisYear.convertIntNumberToMoneyString()
            )
        )
        // Drops rows whose accountPageOrder fails isNotNullOrZero, then sorts the rest ascending
        // by that order; sortedBy is stable, so rows with equal orders keep the listing order
        // above.
        return savings.filter {
            it.item.accountPageOrder.isNotNullOrZero()
        }
            .sortedBy {
                it.item.accountPageOrder
            }
    }

    /**
     * Builds the same rows as getAccountPageItems but filters and sorts them by offersPageOrder,
     * so an item can appear on one page and not the other.
     */
    fun getOffersPageItems(summary: SavingsSummary): List<SavingsCenterItemConContent> {
        val savings = listOf(
            SavingsCenterItemConContent(
                totalOfferSavings,
                summary?.totalOfferSavings.convertIntNumberToMoneyString()
            ),
            SavingsCenterItemConContent(
                totalOfferCount,
                (summary?.totalOfferCount ?: 0).toString()
            ),
            SavingsCenterItemConContent(
                clippedSavings,
                summary?.clippedSavings.convertIntNumberToMoneyString()
            ),
            SavingsCenterItemConContent(
                lifetimeSavings,
                summary?.lifetimeSavings.convertIntNumberToMoneyString()
            ),
            SavingsCenterItemConContent(
                averageMonthlySavings,
                summary?.averageMonthlySavings.convertIntNumberToMoneyString()
            ),
            SavingsCenterItemConContent(
                savingsThisYear,
                summary?.savingsThisYear.convertIntNumberToMoneyString()
            )
        )
        return savings.filter {
            it.item.offersPageOrder.isNotNullOrZero()
        }.sortedBy {
            it.item.offersPageOrder
        }
    }

    // Amounts are in cents
    fun Int?.convertIntNumberToMoneyString(): String {
        // Treats null as zero cents; for example, 1234 becomes 12.34 and formats as "$12.34". As a
        // member extension, it can only be called within this class's scope.
        return NumberFormat.getCurrencyInstance(Locale.US).format((this ?: 0) / 100.0)
    }
}
