/*
 * Wraps a Coupon for Compose by copying its clipped and redeemed flags into observable state, so
 * the UI recomposes when those flags change. Name, details, expiration and image are read through
 * from the coupon on each access. limitTxt builds a localized summary of the end date and the
 * per-cart limit.
 */
package com.dralenix.android.app.eretail.presentation.shared.mutable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.coupon.Coupon
import com.dralenix.android.app.eretail.utils.getMonthDay
import com.dralenix.android.app.eretail.utils.isCouponExpiryOverAYearAway
import com.dralenix.android.app.eretail.utils.parseDateStringAsDate

class MutableStateCouponModule(
    var coupon: Coupon
) {
    /**
     * Seeded once when the object is built, so assigning a new coupon later does not refresh this
     * flag or isRedeemed.
     */
    var isClipped: Boolean by mutableStateOf(coupon.isClipped)
    var isRedeemed: Boolean? by mutableStateOf(coupon.isRedeemed)

    val name: String get() = coupon.name

    val details: String get() = coupon.couponDetails

    /**
     * A null expiration becomes an empty string.
     */
    val expiration: String get() = coupon.couponExpiration ?: ""

    val imageUrl: String? get() = coupon.image?.url

    @Composable
    fun limitTxt(): String {
        val limit = coupon.redemptionsPerTransaction
        val couponExpiration = coupon.couponExpiration.parseDateStringAsDate()
        val isCouponExpiryOverAYearAway = couponExpiration.isCouponExpiryOverAYearAway()
        // The date part is left empty when expiry is more than a year away.
        val expirationDate = if (isCouponExpiryOverAYearAway) {
            ""
        } else {
            stringResource(
                R.string.coupon_details_ends,
                couponExpiration.getMonthDay(false)
            )
        }
        val limitPerCart =
            if ((limit != null && (limit != 999))) {
                String.format(
                    stringResource(R.string.coupon_details_limit_per_cart),
                    limit
                )
            } else {
                ""
            }

        // The separator appears only when both parts are non-blank: end text A and limit text B
        // give "A / B". If either part is blank, the other is returned alone, and two blank parts
        // give an empty string.
        return expirationDate + (if (expirationDate.isNotBlank() && limitPerCart.isNotBlank()) " / " else "") + limitPerCart
    }
}
