/*
 * Turns the app's analytics calls from UpdatedAnalyticsProtocol into Firebase Analytics events and
 * user properties. Each event method gathers values from order, cart, product, coupon or session
 * models into a Bundle through the local bundleOf and putValue helpers, then logs it under a name
 * produced by formatEvent. Every key written through putValue passes through formatProperty, which
 * maps known keys to Firebase's standard parameter names via PROPERTY_MAPPER and otherwise
 * lowercases and underscores them. Event names are resolved through EVENT_MAPPER in the same way.
 * Product lists are built by getProductArrayBundle and getProductBundle and attached as a
 * parcelable array under "items". identify sets the user id and the user properties that Firebase
 * attaches to later events.
 */
package com.dralenix.android.app.eretail.network.analytics

import android.content.Context
import android.os.Bundle
import androidx.compose.ui.text.intl.Locale
import com.google.firebase.analytics.FirebaseAnalytics
import com.dralenix.android.app.eretail.TenantFeaturesImpl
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
import com.dralenix.android.app.eretail.utils.getMoneyDouble
import kotlin.math.roundToInt

/**
 * The constructor context is used only to obtain the FirebaseAnalytics instance; the context
 * parameters of products_searched and fulfillment_method_updated are plain strings that shadow it.
 */
class FirebaseDestination(private val context: Context): UpdatedAnalyticsProtocol {

    /**
     * Every event and user property in this class goes through this single shared instance.
     */
    val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    override fun alias(id: String)=Unit
    /**
     * Clears this app's analytics data on the device and resets the Firebase app instance id, so
     * later events are not tied to the previous user.
     */
    override fun anon() {
        firebaseAnalytics.resetAnalyticsData()
    }

    override fun signed_in(src: Int, type: String) {
        // Only src 337 reports the method "reset_password"; every other source counts as
        // "standard".
        val method = if (src == 337) {
            "reset_password"
        } else {
            "standard"
        }
        // Sources not listed here are reported with the context "account".
        val srcCode = when(src) {
            64 -> "enroll in program"
            381 -> "favoriting recipe"
            336 -> "profile"
            401 -> "checkout"
            37 -> "offer clip"
            38 -> "favoriting product"
            39 -> "subscription"
            40 -> "lists"
            44 -> "add to order"
            45 -> "past purchases"
            46 -> "view favorites"
            47 -> "view savings center"
            else -> "account"
        }
        // "Signed In" maps to Firebase's "login" event. method, context and type are not in
        // PROPERTY_MAPPER, so makeKey leaves them unchanged.
        firebaseAnalytics.logEvent(formatEvent("Signed In"),
            bundleOf(
            "method" to method, "context" to srcCode, "type" to type
        ))
    }

    override fun signed_out() {
        // "Signed Out" is not in EVENT_MAPPER, so makeKey turns it into "signed_out". No
        // parameters are sent.
        firebaseAnalytics.logEvent(formatEvent("Signed Out"), null)
    }

    /**
     * Keys such as "store_id" are mapped the same way as event parameters, so this property is
     * stored as "location_id".
     */
    private fun setUserProperty(key: String, value: String?) {
        firebaseAnalytics.setUserProperty(formatProperty(key), value)
    }

    override fun identify(session: SessionModule?, account: AccountDetailsModule?, minimumProfileObject: MinimumProfileObject?) {
        // The user id is set only when the session has an account id. A null session leaves any
        // earlier user id untouched.
        session?.accountId?.let {
            firebaseAnalytics.setUserId(it)
        }
        setUserProperty("environment", "prod")
        setUserProperty("banner", "example_grocer")
        setUserProperty("tenant", "example_grocer")
        session?.currentLocation?.let {
            setUserProperty("store_name", it.locationName)
            setUserProperty("store_id", it.locationId)
            // Each address part is set only when present, so a missing part keeps whatever value
            // was set for it earlier.
            it.locationAddress.postalCode?.let { zip ->
                setUserProperty("store_postal_code", zip)
            }
            it.locationAddress.state?.let { state ->
                setUserProperty("store_state", state)
            }
            it.locationAddress.city?.let { city ->
                setUserProperty("store_city", city)
            }
        }

        session?.selectedOrderFulfillmentType?.let {
            setUserProperty("fulfillment_method", it)
        }
        val languageFromSession = session?.preferredLanguage
        if(languageFromSession != null) {
            setUserProperty("language",languageFromSession.toString())
        }

        val loyaltyFromSession = session?.loyaltyId
        if(loyaltyFromSession != null){
            setUserProperty("loyalty_id",loyaltyFromSession)
        }

        // Values from the full account take priority over the minimum profile; the profile is used
        // only where the account or its field is null.
        val pref = account?.bagPreference ?: minimumProfileObject?.bagPreference
        if (pref != null) {
            setUserProperty("bag_preference", pref)
        }

        // Both sources are nullable, so the property is written only when at least one of them
        // knows the setting.
        val swap = account?.allowSubstitutionsByDefault ?: minimumProfileObject?.allowSubstitutionsByDefault
        if (swap != null) {
            setUserProperty("substitutions_by_default", swap.toString())
        }

        val email = account?.allowEmailNotifications ?: minimumProfileObject?.allowEmailNotifications
        val sms = account?.allowSMSNotifications ?: minimumProfileObject?.allowSMSNotifications
        // Nothing is written unless both flags are known. For example, email true and sms false
        // gives "email"; both false gives "NONE".
        if (email != null && sms != null) {
            setUserProperty("preferred_contact_method", when {
                email && sms -> "email/sms"
                email -> "email"
                sms -> "sms"
                else -> "NONE"
            })
        }
    }

    override fun order_completed(
        products: Array<ProductModule>,
        order: CreateOrderObject,
        checkout: CheckoutResponse,
        fulfillment: Fulfillment,
        allowSubstitutions: Boolean,
        tipSelected: String?
    ) {
        // After mapping, order_id becomes "transaction_id", total becomes "value" and store_name
        // becomes "affiliation". A null store name or fulfillment type falls into putValue's
        // string branch and is stored as the text "null". A null fee total is replaced by 0 before
        // conversion.
        val map = bundleOf(
            "order_id" to order.orderId,
            "total" to (checkout.checkoutDetails.finalTotal).getMoneyDouble(),
            "currency" to "USD",
            "store_name" to order.fulfillments?.location?.name,
            "tax" to (checkout.checkoutDetails.taxes).getMoneyDouble(),
            "discount" to (checkout.checkoutDetails.discounts).getMoneyDouble(),
            "tip" to order.tip.getMoneyDouble(),
            "subtotal" to (checkout.checkoutDetails.subtotal).getMoneyDouble(),
            "fulfillment_method" to order.fulfillments?.fulfillmentType,
            "fees" to (checkout.checkoutDetails.fees ?: 0).getMoneyDouble()
        )
        if (tipSelected != null) {
            // tip_selected is added only when a choice was passed. The amount under "tip" is
            // always present.
            putValue(map,  "tip_selected", tipSelected)
        }
        // "store_id" is stored as "location_id". It is added only when the fulfillment has a
        // location id.
        order.fulfillments?.locationId?.let {
            putValue(map, "store_id", it)
        }
        order.fulfillments?.location?.let {
            it.state?.let { state ->
                putValue(map, "store_state", state)
            }
            it.city?.let { city ->
                putValue(map, "store_city", city)
            }
            it.postalCode?.let { postalCode ->
                putValue(map, "store_postal_code", postalCode)
            }
        }
        // Codes are joined with ", " under "promotion_codes". An empty list adds nothing, the same
        // as a null one.
        checkout.promoUnits?.let {
            if(it.isNotEmpty()) {
                putValue(map, "promo_codes", it.joinToString(", ") { i -> i.code })
            }
        }
        checkout.checkoutDetails.discountsDetails?.let { arr ->
            if (arr.isNotEmpty()) {
                // Each discount becomes its own one-entry Bundle keyed by its offer id. For
                // example, offer id 12 gives the key "offer_12", holding the coupon name.
                val discounts = arr.map { details ->
                    val discount = Bundle()
                    putValue(discount, "offer_${details.discountCouponConfiguration.offerId}", details.discountCouponConfiguration.name)
                    discount
                }
                map.putParcelableArrayList("promotions", discounts.toCollection(ArrayList()))
            }
        }
        // The zero-based index is passed as the position. getProductBundle stores it one-based
        // under "index", so the first product gets 1.
        val prodObj = products.mapIndexed { index, product ->
            getProductBundle(
                p = product,
                position = index,
                locationId = order.fulfillments?.locationId,
                locationName = order.fulfillments?.location?.name,
                includeSubstitutions = true
            )
        }
        // The list is attached directly with the already-mapped key "items". Order Completed is
        // logged as Firebase's "purchase" event.
        map.putParcelableArrayList(formatProperty("products"), prodObj.toCollection(ArrayList()))
        firebaseAnalytics.logEvent(formatEvent("Order Completed"), map)
    }

    override fun product_added(product: ProductModule, qty: Double, extraAnalyticsEventData: ExtraAnalyticsEventData?) {
        val listId = extraAnalyticsEventData?.listId
        // Built once and reused for the event-level list name. It is null when the extra data is
        // null or when all three name parts are blank.
        val listName = extraAnalyticsEventData?.getListName()

        // The event value is the unit orderPrice times the requested quantity, converted by
        // getMoneyDouble.
        val map = bundleOf(
            "currency" to "USD",
            "value" to (product.orderPrice * qty).getMoneyDouble()
        )
        if(listName != null) {
            putValue(map, "list_name", listName)
        }
        if(listId != null){
            putValue(map, "list_id", listId)
        }
        // Store details come only from the location in the extra data. The event-level store id
        // and name are not set here; they appear only inside the product bundle.
        extraAnalyticsEventData?.location?.let {
            it.locationAddress?.city?.let { city ->
                putValue(map, "store_city", city)
            }
            it.locationAddress?.postalCode?.let { zip ->
                putValue(map, "store_postal_code", zip)
            }
            it.locationAddress?.state?.let { state ->
                putValue(map, "store_state", state)
            }
        }

        extraAnalyticsEventData?.screenView?.category?.let {
            putValue(map, "page_category", it.category)
        }

        // Adds the applied search terms, filters and sort to the event.
        extraAnalyticsEventData?.pimSearchData?.let {

            // Takes the first applied single-select whose filter name matches. If there is none,
            // its id below becomes an empty string.
            val brandId = it.appliedSingleSelects?.find { it.filterName == "filters:brandId" }
            val departmentId = it.appliedSingleSelects?.find { it.filterName == "filters:departmentId" }

            // Tag configuration ids are joined with a bare comma. A null filter list yields "", so
            // the search bundle always carries all five keys.
            val tags =  it.appliedFilters?.joinToString(",") { it.filterTagConfigurationId }
            val searchInfo = bundleOf(
                "search_terms" to (it.appliedTerm ?:""),
                "filters_brand_id" to (brandId?.id ?:""),
                "filters_tags" to (tags ?:""),
                "sort_by" to (it.appliedSort ?:""),
                "filters_department_id" to (departmentId?.id ?:"")
            )
            // The correlation id is recorded only when search data is present, because this block
            // runs only inside that let.
            extraAnalyticsEventData.correlationId?.let {correlationId->
                putValue(searchInfo, "correlation_id", correlationId)
            }

            // The language comes from the device's current locale at logging time, not from the
            // session's preferred language that identify records.
            val traits = bundleOf(
                "language" to Locale.current.language,
                "tenant" to TenantFeaturesImpl.TENANT,
                "tenant_id" to "TENANT_ID_PLACEHOLDER",
                "banner" to "example-grocer"
            )

            // Both nested bundles are stored under keys that are not mapped. They are added only
            // for events that come from a search.
            map.putBundle("search", searchInfo)
            map.putBundle("traits", traits)
        }

        // The product bundle receives the quantity being added rather than the product's own
        // quantity. Substitution details are left out.
        map.putParcelableArrayList(formatProperty("products"), getProductArrayBundle(arrayOf(product), extraAnalyticsEventData, qty, false).toCollection(ArrayList()))
        firebaseAnalytics.logEvent(formatEvent("Product Added"), map)
    }

    override fun product_clicked(product: ProductModule, extraAnalyticsEventData: ExtraAnalyticsEventData?) {
        val listId = extraAnalyticsEventData?.listId
        val listName = extraAnalyticsEventData?.getListName()

        // Clicks carry a fixed value of 0 rather than a price.
        val map = bundleOf(
            "currency" to "USD",
            "value" to 0
        )
        if(listName != null) {
            putValue(map, "list_name", listName)
        }
        if(listId != null){
            putValue(map, "list_id", listId)
        }

        // Adds the applied search terms, filters and sort to the event.
        extraAnalyticsEventData?.pimSearchData?.let {

            val brandId = it.appliedSingleSelects?.find { it.filterName == "filters:brandId" }
            val departmentId = it.appliedSingleSelects?.find { it.filterName == "filters:departmentId" }

            val tags =  it.appliedFilters?.joinToString(",") { it.filterTagConfigurationId }
            val searchInfo = bundleOf(
                "search_terms" to (it.appliedTerm ?:""),
                "filters_brand_id" to (brandId?.id ?:""),
                "filters_tags" to (tags ?:""),
                "sort_by" to (it.appliedSort ?:""),
                "filters_department_id" to (departmentId?.id ?:"")
            )
            extraAnalyticsEventData.correlationId?.let {correlationId->
                putValue(searchInfo, "correlation_id", correlationId)
            }

            val traits = bundleOf(
                "language" to Locale.current.language,
                "tenant" to TenantFeaturesImpl.TENANT,
                "tenant_id" to "TENANT_ID_PLACEHOLDER",
                "banner" to "example-grocer"
            )

            map.putBundle("search", searchInfo)
            map.putBundle("traits", traits)
        }

        // Passing null as the quantity override makes the product bundle use the product's own
        // quantity.
        map.putParcelableArrayList(formatProperty("products"), getProductArrayBundle(arrayOf(product), extraAnalyticsEventData, null, false).toCollection(ArrayList()))
        firebaseAnalytics.logEvent(formatEvent("Product Clicked"), map)
    }

    override fun checkout_started(
        products: Array<ProductModule>,
        savings: CartTotals?,
        location: LocationItem?
    ) {
        // Only the location is filled in. The product bundles therefore get the store id and name,
        // while getListName returns null because all three of its name parts are blank.
        val d = ExtraAnalyticsEventData(null, null, null, location)
        var total = 0.0
        // A product with quantity 0 is counted once, and chargePrice takes priority over
        // orderPrice. For example, quantity 2 at chargePrice 300 plus quantity 0 at orderPrice 150
        // gives a total of 750.
        products.forEach {
            total += (if(it.getQuantity() == 0.0) 1.0 else it.getQuantity()) * (it.chargePrice ?: it.orderPrice)
        }
        // Cart savings are subtracted before the money conversion. Null savings subtract 0 and
        // leave out the separate "savings" parameter.
        val map = bundleOf(
            "value" to (total - (savings?.savings ?: 0)).getMoneyDouble(),
            "currency" to "USD"
        )
        if(savings != null) {
            putValue(map, "savings", savings.savings.getMoneyDouble())
        }
        // Relies on the default includeSubstitutions = true, so the substitution flag is included
        // for each product.
        map.putParcelableArrayList(formatProperty("products"), getProductArrayBundle(products, d, null).toCollection(ArrayList()))
        firebaseAnalytics.logEvent(formatEvent("Checkout Started"), map)
    }

    override fun screen_view(screenView: UpdatedAnalyticsProtocol.Companion.ScreenView) {
        val sv = screenView.name
        // The screen name fills three parameters. The tab falls back to the text "no tab".
        val map = bundleOf(
            "screen_name" to sv,
            "screen_class" to sv,
            "page_title" to sv,
            "content_group" to screenView.category.category,
            "page_location" to (screenView.tab ?: "no tab")
        )
        // The event name bypasses formatEvent. The keys still go through putValue, where makeKey
        // leaves them unchanged.
        firebaseAnalytics.logEvent("screen_view", map)
    }

    override fun product_viewed(product: ProductModule, extraAnalyticsEventData: ExtraAnalyticsEventData?) {
        // Only value, currency and items are sent at event level. List and store details from the
        // extra data appear only inside the product bundle.
        val map = bundleOf(
            "currency" to "USD",
            "value" to 0
        )
        map.putParcelableArrayList(formatProperty("products"), getProductArrayBundle(arrayOf(product), extraAnalyticsEventData, null, false).toCollection(ArrayList()))
        firebaseAnalytics.logEvent(formatEvent("Product Viewed"), map)
    }

    override fun product_removed(
        product: ProductModule,
        qty: Double,
        extraAnalyticsEventData: ExtraAnalyticsEventData?
    ) {
        val map = bundleOf(
            "currency" to "USD",
            "value" to (product.orderPrice * qty).getMoneyDouble()
        )
        // The value and the product bundle both use the quantity removed rather than the cart
        // quantity.
        map.putParcelableArrayList(formatProperty("products"), getProductArrayBundle(arrayOf(product), extraAnalyticsEventData, qty, false).toCollection(ArrayList()))
        firebaseAnalytics.logEvent(formatEvent("Product Removed"), map)
    }

    override fun products_searched(query: String, context: String) {
        // "query" maps to "search_term", and the event maps to Firebase's "search". search_context
        // is sent unchanged.
        val map = bundleOf(
            "query" to query,
            "search_context" to context
        )
        firebaseAnalytics.logEvent(formatEvent("Products Searched"), map)
    }

    override fun shopping_list_created(shoppingListObject: UpdatedAnalyticsProtocol.Companion.ShoppingListObject) = Unit

    override fun fulfillment_method_updated(
        fulfillmentType: String,
        context: String,
        previousType: String
    ) {
        // Not in EVENT_MAPPER, so it is logged as "fulfillment_method_updated" with unmapped keys.
        val map = bundleOf(
            "fulfillment_type" to fulfillmentType,
            "fulfillment_type_previous" to previousType,
            "context" to context
        )
        firebaseAnalytics.logEvent(formatEvent("Fulfillment Method Updated"), map)
    }

    override fun app_review_prompt(checkouts: Int) {
        firebaseAnalytics.logEvent(formatEvent("App Review Prompt"), bundleOf("checkouts" to checkouts))
    }

    override fun store_selection_change(
        storeId: String,
        storeName: String,
        context: String,
        prevStoreId: String?,
        prevStoreName: String?,
        fulfillmentType: String
    ) {
        // store_id and store_name become "location_id" and "affiliation". The previous-store keys
        // are added only when known and keep their own names.
        val out = bundleOf(
            "store_id" to storeId,
            "store_name" to storeName,
            "context" to context,
            "fulfillment_type" to fulfillmentType
        )
        if(prevStoreId != null) {
            putValue(out, "store_id_previous", prevStoreId)
        }
        if(prevStoreName != null) {
            putValue(out, "store_name_previous", prevStoreName)
        }
        firebaseAnalytics.logEvent(formatEvent("Store Selection Updated"), out)
    }

    override fun offer_clipped(
        coupon: Coupon,
        extraAnalyticsEventData: ExtraAnalyticsEventData?
    ) {
        val listId = extraAnalyticsEventData?.listId
        val listName = extraAnalyticsEventData?.getListName()

        // The id, name and details are always present; a null among them is stored as the string
        // "null". The remaining coupon fields below are added only when non-null.
        val out = bundleOf(
            "offer_id" to coupon.offerId,
            "offer_name" to coupon.name,
            "offer_details" to coupon.couponDetails
        )
        if(listName != null) {
            putValue(out, "list_name", listName)
        }
        if(listId != null){
            putValue(out, "list_id", listId)
        }
        coupon.offerType?.let {
            putValue(out, "offer_type", it)
        }
        coupon.redemptionsPerTransaction?.let {
            putValue(out, "offer_redemptions_per_tran", it)
        }
        coupon.couponExpiration?.let {
            putValue(out, "offer_expiration", it)
        }
        coupon.image?.url?.let {
            putValue(out, "offer_image", it)
        }
        // Unlike offer_clicked, the clipped event also records the page category of the current
        // screen.
        extraAnalyticsEventData?.screenView?.category?.let {
            putValue(out, "page_category", it.category)
        }
        firebaseAnalytics.logEvent(formatEvent("Offer Clipped"), out)
    }

    override fun offer_clicked(coupon: Coupon, extraAnalyticsEventData: ExtraAnalyticsEventData?) {
        val listId = extraAnalyticsEventData?.listId
        val listName = extraAnalyticsEventData?.getListName()

        // Adds the clipped state, which offer_clipped does not send.
        val out = bundleOf(
            "offer_id" to coupon.offerId,
            "offer_name" to coupon.name,
            "offer_details" to coupon.couponDetails,
            "offer_is_clipped" to coupon.isClipped
        )
        if(listName != null) {
            putValue(out, "list_name", listName)
        }
        if(listId != null){
            putValue(out, "list_id", listId)
        }
        coupon.offerType?.let {
            putValue(out, "offer_type", it)
        }
        coupon.redemptionsPerTransaction?.let {
            putValue(out, "offer_redemptions_per_tran", it)
        }
        coupon.couponExpiration?.let {
            putValue(out, "offer_expiration", it)
        }
        coupon.image?.url?.let {
            putValue(out, "offer_image", it)
        }
        firebaseAnalytics.logEvent(formatEvent("Offer Clicked"), out)
    }

    override fun offer_viewed(coupon: ProductCouponModule) {
        // offer_type and offer_is_clipped are always written here, even when null. The optional
        // fields follow.
        val out = bundleOf(
            "offer_details" to coupon.couponDetails,
            "offer_name" to coupon.name,
            "offer_id" to coupon.offerId,
            "offer_type" to coupon.offerType,
            "offer_is_clipped" to coupon.isClipped
        )
        coupon.couponExpiration?.let {
            putValue(out, "offer_expiration", it)
        }
        coupon.image?.url?.let {
            putValue(out, "offer_image", it)
        }
        // Converted to Double so that putValue stores it with putDouble whatever its numeric type.
        coupon.qualifyingQuantity?.let {
            putValue(out, "offer_qualifying_quantity", it.toDouble())
        }
        coupon.qualifyingSpendAmount?.let {
            putValue(out, "offer_qualifying_spend_amount", it)
        }
        coupon.redemptionsPerShopper?.let {
            putValue(out, "offer_redemptions_per_shopper", it)
        }
        coupon.redemptionsPerTransaction?.let {
            putValue(out, "offer_redemptions_per_tran", it)
        }
        firebaseAnalytics.logEvent(formatEvent("Offer Viewed"), out)
    }

    override fun order_updated(module: OrderDetailsModule, tipSelected: String?) {
        // Final charge details take priority; the original charge details are used only when final
        // ones are absent.
        val details = module.finalChargeDetails ?: module.chargeDetails
        // contains_subscription compares with == true, so a null membership result counts as
        // false. order_id and total are renamed as in order_completed.
        val map = bundleOf(
            "currency" to "USD",
            "order_id" to module.orderId,
            "total" to (details.finalTotal).getMoneyDouble(),
            "tax" to (details.taxes).getMoneyDouble(),
            "discount" to (details.discounts).getMoneyDouble(),
            "subtotal" to (details.subtotal).getMoneyDouble(),
            "store_id" to module.fulfillments.locationId,
            "contains_subscription" to (module.products.any { it.isMembership() == true }),
            "fulfillment_method" to module.fulfillments.fulfillmentType
        )
        // Unlike order_completed, the store name is added only when present instead of being
        // stored as "null".
        module.fulfillments.location?.name?.let {
            putValue(map, "store_name", it)
        }
        details.fees?.let {
            putValue(map, "fees", it.getMoneyDouble())
        }
        // Positions are one-based in the bundles, and substitution flags are included, just as for
        // completed orders.
        val prodObj = module.products.mapIndexed { i, product ->
            getProductBundle(
                p = product,
                position = i,
                locationId = module.fulfillments.locationId,
                locationName = module.fulfillments.location?.name,
                includeSubstitutions = true
            )
        }
        map.putParcelableArrayList(formatProperty("products"), prodObj.toCollection(ArrayList()))

        module.promoCodes?.let {
            if(it.isNotEmpty()) {
                putValue(map, "promo_codes", it.joinToString(", ") { i -> i.code })
            }
        }

        // The tip is written unconditionally. A null tip becomes the string "null" through
        // putValue's fallback branch.
        putValue(map, "tip", details.tip)
        if(tipSelected != null) {
            putValue(map, "tip_selected", tipSelected)
        }
        details.discountsDetails?.let { arr ->
            if (arr.isNotEmpty()) {
                val discounts = arr.map { dis ->
                    val discount = Bundle()
                    putValue(discount, "offer_${dis.discountCouponConfiguration.offerId}", dis.discountCouponConfiguration.name)
                    discount
                }
            }
        }
        firebaseAnalytics.logEvent(formatEvent("Order Updated"), map)
    }

    override fun promo_unit_clicked(
        promo: V3PromoUnits,
        extraAnalyticsEventData: ExtraAnalyticsEventData?
    ) {
        // Only the promo name is required; type, destination, position and screen title are each
        // added only when present.
        val out = bundleOf(
            "promo_unit_name" to promo.name
        )
        extraAnalyticsEventData?.bannerType?.value?.let {
            putValue(out, "promo_unit_type", it)
        }
        promo.destinationUrl?.let {
            putValue(out, "destination_url", it)
        }
        // The position is recorded as given and stored under "index", without the +1 that
        // getProductBundle applies to product positions.
        extraAnalyticsEventData?.index?.let {
            putValue(out, "position", it)
        }
        extraAnalyticsEventData?.screenView?.title?.let {
            putValue(out, "screen", it)
        }
        firebaseAnalytics.logEvent(formatEvent("Promo Unit Clicked"), out)
    }

    // Builds "category | title | list name", or null when all three are blank.
    private fun ExtraAnalyticsEventData.getListName(): String? {
        // The saved-item list title takes priority over the plain title; a missing title becomes
        // an empty string. For example, category "search", no title and list name "Deals" give
        // "search |  | Deals".
        val listName = this.listName
        val listTitle = this.details?.savedItemListModuleTitle ?: this.details?.title ?: ""
        val screenCategory = this.screenView?.category?.category ?: ""
        if(screenCategory.isBlank() && listTitle.isBlank() && listName.isNullOrBlank()) {
            return null
        }
        return "$screenCategory | $listTitle | ${listName ?: ""}"
    }

    /**
     * Computes the store and list fields once for the whole array. Each product gets its
     * zero-based index as its position.
     */
    fun getProductArrayBundle(products: Array<ProductModule>, extraAnalyticsEventData: ExtraAnalyticsEventData?, overrideQty: Double?, includeSubstitutions: Boolean = true): ArrayList<Bundle> {
        val arr = arrayListOf<Bundle>()
        val locationId = extraAnalyticsEventData?.location?.locationId
        val locationName = extraAnalyticsEventData?.location?.locationName
        val listName = extraAnalyticsEventData?.getListName()
        val listId = extraAnalyticsEventData?.listId
        products.forEachIndexed { index, i ->
            arr.add(getProductBundle(i, index, locationId, locationName, listName, listId, overrideQty, includeSubstitutions))
        }
        return arr
    }

    /**
     * Produces one item Bundle for the items array. Its keys are mapped through formatProperty to
     * Firebase item fields, such as id to "item_id" and name to "item_name".
     */
    fun getProductBundle(p: ProductModule, position: Int, locationId: String?, locationName: String?, listName: String? = null, listId: String? = null, overrideQty: Double? = null, includeSubstitutions: Boolean): Bundle {
        val objectBundle = Bundle()
        // A missing charge price is reported as 0. The original price is added only when the
        // product has a promotion.
        val price = p.chargePrice ?: 0
        putValue(objectBundle, "id", p.productId)
        p.upc?.let {
            putValue(objectBundle, "upc", it)
        }
        putValue(objectBundle, "name", p.name)
        putValue(objectBundle, "price", price.getMoneyDouble())
        p.promotion?.let {
            putValue(objectBundle, "original_price", it.originalChargePrice.getMoneyDouble())
        }
        // Weighted products always report a quantity of 1. Otherwise the override or the product
        // quantity is rounded, so 2.6 becomes 3. The unrounded amount is kept under
        // "quantity_by_weight".
        putValue(objectBundle, "quantity", if(p.orderByWeight) 1 else (overrideQty ?: p.getQuantity()).roundToInt())
        // Departments are numbered from 1. For example, the first department is stored under
        // "item_category" and the third under "item_category3", with the value "name |
        // departmentId". Beyond the sixteenth, makeKey keeps the name "department_N".
        p.department?.forEachIndexed { index, j ->
            putValue(objectBundle, "department_${index+1}" ,"${j.name} | ${j.departmentId}")
        }
        putValue(objectBundle, "is_configurable", p.isConfigurable())
        putValue(objectBundle, "is_weighted", p.orderByWeight)
        // Callers pass false for single-product add, remove, click and view events, which leaves
        // out the substitution flag.
        if(includeSubstitutions) {
            p.isSubstitutionAllowed?.let {
                putValue(objectBundle, "is_substitution_allowed", it)
            }
        }
        putValue(objectBundle, "quantity_by_weight", p.getQuantity())
        p.inStoreLocation?.let {
            putValue(objectBundle, "in_store_location", it)
        }
        putValue(objectBundle, "uom", p.orderByUOM)
        p.isPromoted?.let {
            putValue(objectBundle, "is_promoted", it)
        }
        p.isPreviouslyPurchased?.let {
            putValue(objectBundle, "is_previously_purchased", it)
        }
        p.hasDigitalCoupon?.let {
            putValue(objectBundle, "has_digital_coupon", it)
        }

        p.hasComplexPromotion?.let {
            putValue(objectBundle, "has_complex_promotion", it)
        }
        // Options are numbered from 0 and are not in PROPERTY_MAPPER, so they keep names like
        // "configurable_option_0".
        p.configurationChoices?.forEachIndexed { index, choice ->
            putValue(objectBundle, "configurable_option_$index", choice.value)
        }

        if(p.hasSize()) {
            putValue(objectBundle, "package_size", p.packageSizeText)
        }
        if(locationName != null){
            putValue(objectBundle, "store_name", locationName)
        }
        if(locationId != null){
            putValue(objectBundle, "store_id", locationId)
        }
        if(listName != null){
            putValue(objectBundle, "list_name", listName)
        }
        if(listId != null){
            putValue(objectBundle, "list_id", listId)
        }
        // A negative position leaves out the index entirely. Otherwise the zero-based position is
        // stored one-based.
        if(position > -1) {
            putValue(objectBundle, "position", position + 1)
        }
        return objectBundle
    }

    private fun makeKey(key: String): String {
        // Replaces dots, spaces, hyphens and colons with underscores and lowercases with the root
        // locale, so "Store Selection Updated" becomes "store_selection_updated".
        return key.replace("[. \\-:]".toRegex(), "_").replace(" ", "_").lowercase(java.util.Locale.ROOT)
    }

    private fun formatProperty(property: String): String {
        // PROPERTY_MAPPER wins. For example, "total" becomes "value" and "store_id" becomes
        // "location_id"; any other key goes through makeKey.
        return PROPERTY_MAPPER[property] ?: makeKey(property)
    }

    private fun formatEvent(event: String): String {
        // Events in EVENT_MAPPER use Firebase's standard names, such as "Product Added" becoming
        // "add_to_cart". Others are derived by makeKey.
        return EVENT_MAPPER[event] ?: makeKey(event)
    }

    /**
     * Sends each pair through putValue, so the keys are mapped and typed exactly as they are for
     * later additions to the same bundle.
     */
    private fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle {
        return Bundle().apply {
            pairs.forEach { pair ->
                putValue(this, pair.first, pair.second)
            }
        }
    }

    /**
     * Every key is mapped here, so callers pass raw names. Only Boolean, Int, Double, Long and
     * String keep their type. Anything else, including null, is stored as its toString() text, so
     * null becomes "null".
     */
    private fun putValue(objectBundle: Bundle, key: String, value: Any?) {
        when (value) {
            is Boolean -> objectBundle.putBoolean(formatProperty(key), value)
            is Int -> objectBundle.putInt(formatProperty(key), value)
            is Double -> objectBundle.putDouble(formatProperty(key), value)
            is Long -> objectBundle.putLong(formatProperty(key), value)
            is String -> objectBundle.putString(formatProperty(key), value)
            else -> objectBundle.putString(formatProperty(key), value.toString())
        }
    }

    companion object {
        /**
         * Keys not listed here fall back to makeKey. The department entries cover the first
         * sixteen department levels only.
         */
        private val PROPERTY_MAPPER = mapOf(
                "brand" to "item_brand",
                "category" to "item_category",
                "currency" to "currency",
                "id" to "item_id",
                "list_name" to "item_list_name",
                "list_id" to "item_list_id",
                "name" to "item_name",
                "order_id" to "transaction_id",
                "position" to "index",
                "price" to "price",
                "product_id" to "item_id",
                "products" to "items",
                "promo_codes" to "promotion_codes",
                "quantity" to "quantity",
                "query" to "search_term",
                "revenue" to "value",
                "shipping" to "shipping",
                "store_name" to "affiliation",
                "store_id" to "location_id",
                "tax" to "tax",
                "total" to "value",
                "department_1" to "item_category",
                "department_2" to "item_category2",
                "department_3" to "item_category3",
                "department_4" to "item_category4",
                "department_5" to "item_category5",
                "department_6" to "item_category6",
                "department_7" to "item_category7",
                "department_8" to "item_category8",
                "department_9" to "item_category9",
                "department_10" to "item_category10",
                "department_11" to "item_category11",
                "department_12" to "item_category12",
                "department_13" to "item_category13",
                "department_14" to "item_category14",
                "department_15" to "item_category15",
                "department_16" to "item_category16"
        )

        /**
         * Event names not listed here, such as "Order Updated", are logged under their makeKey
         * form, for example "order_updated".
         */
        private val EVENT_MAPPER = mapOf(
                "Product Added" to "add_to_cart",
                "Checkout Started" to "begin_checkout",
                "Order Completed" to "purchase",
                "Order Refunded" to "refund",
                "Product Viewed" to "view_item",
                "Product List Viewed" to "view_item_list",
                "Payment Info Entered" to "add_payment_info",
                "Promotion Viewed" to "view_promotion",
                "Product Added to Wishlist" to "add_to_wishlist",
                "Product Shared" to "share",
                "Product Clicked" to "select_item",
                "Products Searched" to "search",
                "Signed In" to "login",
                "Product Removed" to "remove_from_cart"
        )
    }
}
