/*
 * Fans each analytics event out to a fixed array of other UpdatedAnalyticsProtocol
 * implementations, so callers hold one handler while several receive every event. Because the
 * class implements the same protocol it wraps, it can stand wherever a single handler is expected,
 * including inside another fan-out. Every forwarding method walks the array in its stored order
 * and passes the same argument objects, unchanged, to each handler, and no state is kept between
 * calls. An exception thrown by one handler propagates out of forEach, so handlers later in the
 * array never see that event.
 */
package com.dralenix.android.app.eretail.network.analytics

import com.dralenix.android.app.eretail.model.analytics.ExtraAnalyticsEventData
import com.dralenix.android.app.eretail.model.request.order.CreateOrderObject
import com.dralenix.android.app.eretail.model.request.order.Fulfillment
import com.dralenix.android.app.eretail.model.response.account.AccountDetailsModule
import com.dralenix.android.app.eretail.model.response.account.MinimumProfileObject
import com.dralenix.android.app.eretail.model.response.cart.CartTotals
import com.dralenix.android.app.eretail.model.response.checkout.CheckoutResponse
import com.dralenix.android.app.eretail.model.response.coupon.Coupon
import com.dralenix.android.app.eretail.model.response.coupon.ProductCouponModule
import com.dralenix.android.app.eretail.model.response.order.OrderDetailsModule
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.model.response.promo.V3PromoUnits
import com.dralenix.android.app.eretail.model.response.session.LocationItem
import com.dralenix.android.app.eretail.model.response.session.SessionModule

/**
 * The parameter is declared as Array<out UpdatedAnalyticsProtocol>, so an array typed to a subtype
 * of the protocol can be passed in, and the reference is stored as given. With an empty array
 * every method returns without doing anything, and a handler listed twice receives each event
 * twice.
 */
class UpdatedAnalyticsHandler(private val analyticsHandlers: Array<out UpdatedAnalyticsProtocol>): UpdatedAnalyticsProtocol {

    override fun anon() {
        analyticsHandlers.forEach { it.anon() }
    }

    override fun signed_out() {
        analyticsHandlers.forEach { it.signed_out() }
    }

    override fun alias(id: String) {
        analyticsHandlers.forEach { it.alias(id) }
    }

    override fun signed_in(src: Int, type: String) {
        analyticsHandlers.forEach { it.signed_in(src, type) }
    }

    /**
     * The three nullable arguments are handed on as they are, nulls included, so each wrapped
     * handler has to cope with any mix of missing session, account or profile.
     */
    override fun identify(
        session: SessionModule?,
        account: AccountDetailsModule?,
        minimumProfileObject: MinimumProfileObject?
    ) {
        analyticsHandlers.forEach { it.identify(session, account, minimumProfileObject) }
    }

    override fun order_completed(
        products: Array<ProductModule>,
        order: CreateOrderObject,
        checkout: CheckoutResponse,
        fulfillment: Fulfillment,
        allowSubstitutions: Boolean,
        tipSelected: String?
    ) {
        // Every handler gets the same products array instance, so a handler that changes its
        // contents changes what later handlers in the array receive.
        analyticsHandlers.forEach { it.order_completed(products, order, checkout, fulfillment, allowSubstitutions, tipSelected ) }
    }

    override fun screen_view(screenView: UpdatedAnalyticsProtocol.Companion.ScreenView) {
        analyticsHandlers.forEach { it.screen_view(screenView) }
    }

    override fun products_searched(query: String, context: String) {
        analyticsHandlers.forEach { it.products_searched(query, context) }
    }

    override fun fulfillment_method_updated(
        fulfillmentType: String,
        context: String,
        previousType: String
    ) {
        analyticsHandlers.forEach { it.fulfillment_method_updated(fulfillmentType, context, previousType) }
    }

    override fun app_review_prompt(checkouts: Int) {
        analyticsHandlers.forEach { it.app_review_prompt(checkouts) }
    }

    override fun store_selection_change(
        storeId: String,
        storeName: String,
        context: String,
        prevStoreId: String?,
        prevStoreName: String?,
        fulfillmentType: String
    ) {
        // Argument order must match the protocol exactly: storeId, storeName, context and
        // fulfillmentType are all plain Strings, so swapping two of them would still compile and
        // send wrong values to every handler.
        analyticsHandlers.forEach {
            it.store_selection_change(
                storeId, storeName, context, prevStoreId, prevStoreName, fulfillmentType
            )
        }
    }

    override fun offer_clicked(coupon: Coupon, extraAnalyticsEventData: ExtraAnalyticsEventData?) {
        analyticsHandlers.forEach { it.offer_clicked(coupon, extraAnalyticsEventData) }
    }

    override fun offer_clipped(coupon: Coupon, extraAnalyticsEventData: ExtraAnalyticsEventData?) {
        analyticsHandlers.forEach { it.offer_clipped(coupon, extraAnalyticsEventData) }
    }

    override fun offer_viewed(coupon: ProductCouponModule) {
        analyticsHandlers.forEach { it.offer_viewed(coupon) }
    }

    override fun order_updated(module: OrderDetailsModule, tipSelected: String?) {
        analyticsHandlers.forEach { it.order_updated(module, tipSelected) }
    }

    override fun promo_unit_clicked(
        promo: V3PromoUnits,
        extraAnalyticsEventData: ExtraAnalyticsEventData?
    ) {
        analyticsHandlers.forEach { it.promo_unit_clicked(promo, extraAnalyticsEventData) }
    }

    override fun product_added(
        product: ProductModule,
        qty: Double,
        extraAnalyticsEventData: ExtraAnalyticsEventData?
    ) {
        // qty is forwarded as a Double with no rounding or checks, so fractional, zero or negative
        // quantities reach every handler unchanged.
        analyticsHandlers.forEach { it.product_added(product, qty, extraAnalyticsEventData) }
    }

    override fun product_removed(
        product: ProductModule,
        qty: Double,
        extraAnalyticsEventData: ExtraAnalyticsEventData?
    ) {
        analyticsHandlers.forEach { it.product_removed(product, qty, extraAnalyticsEventData) }
    }

    override fun checkout_started(
        products: Array<ProductModule>,
        savings: CartTotals?,
        location: LocationItem?
    ) {
        analyticsHandlers.forEach { it.checkout_started(products, savings, location) }
    }

    override fun product_clicked(product: ProductModule, extraAnalyticsEventData: ExtraAnalyticsEventData?) {
        analyticsHandlers.forEach { it.product_clicked(product, extraAnalyticsEventData) }
    }

    override fun product_viewed(
        product: ProductModule,
        extraAnalyticsEventData: ExtraAnalyticsEventData?
    ) {
        analyticsHandlers.forEach { it.product_viewed(product, extraAnalyticsEventData) }
    }

    override fun shopping_list_created(shoppingListObject: UpdatedAnalyticsProtocol.Companion.ShoppingListObject) {
        // Not forwarded to the wrapped handlers.
    }

}
