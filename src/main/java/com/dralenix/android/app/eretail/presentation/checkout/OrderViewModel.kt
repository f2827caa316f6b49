/*
 * Abstract base for order screens that holds shared checkout state. Most fields are Compose state,
 * such as the input texts, the promo code and gift card arrays, the charge details and the tipping
 * and pickup flags, so any UI that reads them recomposes when they are reassigned. Subclasses must
 * implement adding and removing promo codes. They may override the no-op gift card and cancel
 * hooks, and they can make the order read-only by overriding isEditable.
 */
package com.dralenix.android.app.eretail.presentation.checkout

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.dralenix.android.app.eretail.model.request.cart.PromoCodeObject
import com.dralenix.android.app.eretail.model.request.order.GiftCardObject
import com.dralenix.android.app.eretail.model.response.checkout.ChargeDetailsObject
import com.dralenix.android.app.eretail.model.response.subscriptions.MembershipPeriod
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies

abstract class OrderViewModel(viewModelDependencies: ViewModelDependencies) : EcommViewModel(viewModelDependencies) {

    /**
     * Open so that subclasses can lock the order. InProgressOrderTip combines this value with the
     * in-store flag to decide whether tapping works.
     */
    open val isEditable = true
    /**
     * A plain field rather than Compose state, so changing it does not trigger recomposition by
     * itself.
     */
    var membershipCosts = 0
    open var selectedMembership: MembershipPeriod? = null
    var giftCardText by mutableStateOf("")
    var promoCodeText by mutableStateOf("")
    var orderNotesText by mutableStateOf("")
    var deliveryNotesText by mutableStateOf("")
    var specialMessage by mutableStateOf<String?>(null)
    var timerState by mutableIntStateOf(4)
    var remainingTime by mutableLongStateOf(-1L)
    /**
     * Recomposition happens only when a new array is assigned. Changing elements of the current
     * array in place goes unnoticed.
     */
    var promoCodes by mutableStateOf(emptyArray<PromoCodeObject>())
    var giftCards by mutableStateOf(emptyArray<GiftCardObject>())
    var isTippingEnabled by mutableStateOf(false)
    /**
     * Both charge objects stay null until a subclass sets them.
     */
    var chargesOg by mutableStateOf<ChargeDetailsObject?>(null)
    var finalCharges by mutableStateOf<ChargeDetailsObject?>(null)
    var mIsPickup by mutableStateOf(true)
    /**
     * A plain Int that starts at 20. It is open so that subclasses can supply their own value.
     */
    open var orderStatus = 20

    abstract fun addPromoCode()
    abstract fun removePromoCode(code: String)
    open fun addGiftCard() {}
    open fun removeGiftCard(giftCard: GiftCardObject) {}
    open fun promptCancelOrder() {}

    /**
     * Four tip levels, declared from OK to OVER_MAX. Their ordinals follow this order.
     */
    enum class TipState {
        OK,
        OVER_HALF,
        OVER_TOTAL,
        OVER_MAX
    }
}
