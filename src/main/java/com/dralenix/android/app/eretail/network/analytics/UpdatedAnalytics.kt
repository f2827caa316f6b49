/*
 * Turns app events such as sign-in, cart changes, checkout, orders, offers, promo clicks and
 * screen views into Segment analytics calls. Each public method builds a kotlinx JSON property
 * object from the app's models and sends it as one track, screen or identify call on the injected
 * Analytics instance. Product-bearing events pass through getProducts and getProductJson, which
 * write one JSON object per product. getListName builds the list_name string shared by products
 * and offers. The class holds no state beyond the Analytics reference, so calls need no order,
 * except that identify, alias and anon decide which user later events belong to.
 */
package com.dralenix.android.app.eretail.network.analytics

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
import com.segment.analytics.kotlin.core.Analytics
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import kotlin.math.roundToInt

/**
 * Implements UpdatedAnalyticsProtocol by building a property object for each event and forwarding
 * it to the Segment client passed in. Every event goes through this one analytics instance.
 */
class UpdatedAnalytics(val analytics: Analytics) :
    UpdatedAnalyticsProtocol {

    /**
     * Drops the current identity through Segment's reset, so later events are sent under a fresh
     * anonymous id until identify or alias runs again.
     */
    override fun anon() {
        analytics.reset()
    }

    /**
     * Links the current Segment identity to the given id.
     */
    override fun alias(id: String) {
        analytics.alias(id)
    }

    /**
     * Maps the numeric source to a readable context string. Codes that are not listed, as well as
     * 337 and 400, fall back to "account".
     */
    override fun signed_in(src: Int, type: String) {
        val context: String = when (src) {
            336 -> "profile"
            337, 400 -> "account"
            381 -> "favoriting recipe"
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

        val props = buildJsonObject {
            // Only src 337 counts as a password reset. For example, src 337 gives method
            // "reset_password" with context "account", while src 400 gives the same context with
            // method "standard".
            put("method", JsonPrimitive(if (src == 337) "reset_password" else "standard"))
            put("context", JsonPrimitive(context))
            put("type", JsonPrimitive(type))
        }

        analytics.track(
            name = "Signed In",
            properties = props
        )
    }

    override fun signed_out() {
        analytics.track("Signed Out")
    }

    /**
     * Sends user traits to Segment. Session fields are taken as they are, and profile preferences
     * come from the account first, then from the minimum profile.
     */
    override fun identify(
        session: SessionModule?,
        account: AccountDetailsModule?,
        minimumProfileObject: MinimumProfileObject?
    ) {
        // An account id that is null or empty leads to the anonymous identify overload further
        // down, rather than to an identify under an empty id.
        val userId = session?.accountId

        val props = buildJsonObject {

            // These three traits are fixed strings and are sent whatever the session holds.
            put("environment", JsonPrimitive("prod"))
            put("banner", JsonPrimitive("shop_sample_grocer"))
            put("tenant", JsonPrimitive("shop_sample_grocer"))

            // Store traits are written only when the session has a current location. Postal code,
            // state and city are each skipped when null.
            session?.currentLocation?.let { store ->
                put("store_name", JsonPrimitive(store.locationName))
                put("store_id", JsonPrimitive(store.locationId))
                store.locationAddress.postalCode?.let { put("store_postal_code", JsonPrimitive(it)) }
                store.locationAddress.state?.let { put("store_state", JsonPrimitive(it)) }
                store.locationAddress.city?.let { put("store_city", JsonPrimitive(it)) }
            }

            session?.selectedOrderFulfillmentType?.let {
                put("fulfillment_method", JsonPrimitive(it))
            }
            session?.preferredLanguage?.let { put("language", JsonPrimitive(it)) }
            session?.loyaltyId?.let { put("loyalty_id", JsonPrimitive(it)) }

            // Prefer AccountDetailsModule, fallback to MinimumProfileObject
            (account?.bagPreference ?: minimumProfileObject?.bagPreference)?.let {
                put("bag_preference", JsonPrimitive(it))
            }
            (account?.allowSubstitutionsByDefault
                ?: minimumProfileObject?.allowSubstitutionsByDefault)?.let {
                put("substitutions_by_default", JsonPrimitive(it))
            }
            val email =
                account?.allowEmailNotifications ?: minimumProfileObject?.allowEmailNotifications
            val sms =
                account?.allowSMSNotifications ?: minimumProfileObject?.allowSMSNotifications
            // The contact preference is written only when both flags are known. For example, email
            // true with sms false gives "email", both false gives "NONE", and a null flag leaves
            // the key out.
            if (email != null && sms != null) {
                val pref = when {
                    email && sms -> "email/sms"
                    email -> "email"
                    sms -> "sms"
                    else -> "NONE"
                }
                put("preferred_contact_method", JsonPrimitive(pref))
            }
        }

        if (!userId.isNullOrEmpty()) {
            analytics.identify(userId, props)
        } else {
            analytics.identify(props)
        }
    }

    /**
     * Sends "Order Completed" with order totals, store details and one product object per product.
     * Product positions come from the array order.
     */
    override fun order_completed(
        products: Array<ProductModule>,
        order: CreateOrderObject,
        checkout: CheckoutResponse,
        fulfillment: Fulfillment,
        allowSubstitutions: Boolean,
        tipSelected: String?
    ) {
        val props = buildJsonObject {
            put("order_id", JsonPrimitive(order.orderId))
            // The i passed here gives positions 1, 2, 3 and so on after getProductJson adds one.
            // Product store fields come from the fulfillment parameter, while the order-level
            // store fields below read order.fulfillments.
            putJsonArray("products", {
                products.forEachIndexed { i, product ->
                    addJsonObject {
                        getProductJson(
                            this, product, i,
                            fulfillment.locationId,
                            fulfillment.location?.name,
                            includeSubstitutions = true
                        )
                    }
                }
            })

            // Every money amount goes through getMoneyDouble before it is stored, and the same
            // holds for the other totals in this method.
            val total = checkout.checkoutDetails.finalTotal.getMoneyDouble()
            put("total", JsonPrimitive(total))
            put("currency", JsonPrimitive("USD"))
            // JsonPrimitive of a null String gives JSON null, so a missing fulfillment still
            // writes store_name (and fulfillment_method below) as null rather than leaving it out.
            put("store_name", JsonPrimitive(order.fulfillments?.location?.name))

            val tax = checkout.checkoutDetails.taxes.getMoneyDouble()
            put("tax", JsonPrimitive(tax))

            val discount = checkout.checkoutDetails.discounts.getMoneyDouble()
            put("discount", JsonPrimitive(discount))

            put("tip", JsonPrimitive(order.tip.getMoneyDouble()))
            // The selected tip label is written only when the caller supplies one, while the tip
            // amount above is always written.
            if (tipSelected != null) {
                put("tip_selected", JsonPrimitive(tipSelected))
            }

            val subtotal = checkout.checkoutDetails.subtotal.getMoneyDouble()
            put("subtotal", JsonPrimitive(subtotal))

            order.fulfillments?.locationId?.let { locationId ->
                put("store_id", JsonPrimitive(locationId))
            }
            order.fulfillments?.location?.state?.let { put("store_state", JsonPrimitive(it)) }
            order.fulfillments?.location?.postalCode?.let {
                put(
                    "store_postal_code",
                    JsonPrimitive(it)
                )
            }
            order.fulfillments?.location?.city?.let { put("store_city", JsonPrimitive(it)) }
            put("fulfillment_method", JsonPrimitive(order.fulfillments?.fulfillmentType))

            // A null fee is replaced by 0, so fees is always present here, unlike order_updated,
            // which leaves the key out.
            put(
                "fees",
                JsonPrimitive((checkout.checkoutDetails.fees ?: 0).getMoneyDouble())
            )

            // The promo codes are joined into one string with ", ". For example, codes A and B
            // give "A, B". An empty or null list writes no key.
            checkout.promoUnits?.takeIf { it.isNotEmpty() }?.let {
                put("promo_codes", JsonPrimitive(it.joinToString(", ") { it.code }))
            }

            // Each discount becomes its own one-key object whose key includes the offer id. For
            // example, offer 12 named "Save" gives {"offer_12":"Save"}. An empty or null list
            // leaves "promotions" out.
            checkout.checkoutDetails.discountsDetails?.takeIf { it.isNotEmpty() }?.let { list ->
                putJsonArray("promotions") {
                    for (details in list) {
                        addJsonObject {
                            put(
                                "offer_${details.discountCouponConfiguration.offerId}",
                                JsonPrimitive(details.discountCouponConfiguration.name)
                            )
                        }
                    }
                }
            }

        }

        analytics.track("Order Completed", props)
    }

    /**
     * Sends "Product Added" for one product. The quantity passed in replaces the product's own
     * quantity in the product entry, and substitution flags are left out.
     */
    override fun product_added(
        product: ProductModule,
        qty: Double,
        extraAnalyticsEventData: ExtraAnalyticsEventData?
    ) {
        val props = buildJsonObject {

            val listId = extraAnalyticsEventData?.listId
            // The same list name and id are also written into the product object by getProducts,
            // so they appear at both levels.
            val listName = getListName(extraAnalyticsEventData)

            putJsonArray("products") {
                getProducts(this, arrayOf(product), extraAnalyticsEventData, qty, false)
            }

            // The value is the order price times the added quantity, before getMoneyDouble. For
            // example, orderPrice 250 with qty 2.0 passes 500.0.
            put("value", JsonPrimitive((product.orderPrice * qty).getMoneyDouble()))
            put("currency", JsonPrimitive("USD"))

            listName?.let { put("list_name", JsonPrimitive(it)) }
            listId?.let { put("list_id", JsonPrimitive(it)) }

            // Store location fields are written one by one, each only when not null.
            extraAnalyticsEventData?.location?.locationAddress?.let { locationAddress ->
                locationAddress.city?.let { put("store_city", JsonPrimitive(it)) }
                locationAddress.postalCode?.let { put("store_postal_code", JsonPrimitive(it)) }
                locationAddress.state?.let { put("store_state", JsonPrimitive(it)) }
            }

            extraAnalyticsEventData?.screenView?.category?.category?.let { category ->
                put("page_category", JsonPrimitive(category))
            }

            // Search context is attached only when the event came from a search. The department
            // and brand come from the single-select filters whose names match, and the tag ids are
            // joined with "," and no space.
            extraAnalyticsEventData?.pimSearchData?.let { data ->
                val departmentId =
                    data.appliedSingleSelects?.find { it.filterName == "filters:departmentId" }?.id
                val brandId =
                    data.appliedSingleSelects?.find { it.filterName == "filters:brandId" }?.id
                val tags = data.appliedFilters?.map { it.filterTagConfigurationId }?.joinToString(",")
                putJsonObject("search") {
                    // Missing search fields are sent as empty strings rather than left out, so the
                    // search object always has these five keys.
                    put("search_terms", JsonPrimitive(data.appliedTerm ?: ""))
                    put("filters_brand_id", JsonPrimitive(brandId ?: ""))
                    put("filters_tags", JsonPrimitive(tags ?: ""))
                    put("sort_by", JsonPrimitive(data.appliedSort ?: ""))
                    put("filters_department_id", JsonPrimitive(departmentId ?: ""))
                    extraAnalyticsEventData.correlationId?.let {
                        put("correlation_id", JsonPrimitive(it))
                    }
                }
                // The traits object is written only inside the search branch. Language comes from
                // the Compose locale at call time.
                putJsonObject("traits") {
                    put("language", JsonPrimitive(androidx.compose.ui.text.intl.Locale.current.language))
                    put("tenant", JsonPrimitive(TenantFeaturesImpl.TENANT))
                    put("tenant_id", JsonPrimitive("YOUR_TENANT_ID"))
                    put("banner", JsonPrimitive("shop-sample-grocer"))
                }
            }
        }

        analytics.track("Product Added", props)
    }

    /**
     * Sends "Product Clicked" with the same product, list and search data as product_added, but
     * with no value or currency, and the product keeps its own quantity.
     */
    override fun product_clicked(
        product: ProductModule,
        extraAnalyticsEventData: ExtraAnalyticsEventData?
    ) {
        val props = buildJsonObject {
            val listId = extraAnalyticsEventData?.listId
            val listName = getListName(extraAnalyticsEventData)
            putJsonArray("products") {
                getProducts(this, arrayOf(product), extraAnalyticsEventData, null, false)
            }
            listName?.let { put("list_name", JsonPrimitive(it)) }
            listId?.let { put("list_id", JsonPrimitive(it)) }
            // Builds the same search and traits objects as product_added, so a key change there
            // probably needs the same change here.
            extraAnalyticsEventData?.pimSearchData?.let { data ->
                val departmentId =
                    data.appliedSingleSelects?.find { it.filterName == "filters:departmentId" }?.id
                val brandId =
                    data.appliedSingleSelects?.find { it.filterName == "filters:brandId" }?.id
                val tags =
                    data.appliedFilters?.map { it.filterTagConfigurationId }?.joinToString(
                        ","
                    )
                putJsonObject("search") {
                    put("search_terms", JsonPrimitive(data.appliedTerm ?: ""))
                    put("filters_brand_id", JsonPrimitive(brandId ?: ""))
                    put("filters_tags", JsonPrimitive(tags ?: ""))
                    put("sort_by", JsonPrimitive(data.appliedSort ?: ""))
                    put("filters_department_id", JsonPrimitive(departmentId ?: ""))
                    extraAnalyticsEventData.correlationId?.let {
                        put("correlation_id", JsonPrimitive(it))
                    }
                }
                putJsonObject("traits") {
                    put(
                        "language",
                        JsonPrimitive(androidx.compose.ui.text.intl.Locale.current.language)
                    )
                    put("tenant", JsonPrimitive(TenantFeaturesImpl.TENANT))
                    put("tenant_id", JsonPrimitive("YOUR_TENANT_ID"))
                    put("banner", JsonPrimitive("shop-sample-grocer"))
                }
            }
        }

        analytics.track("Product Clicked", props)
    }

    /**
     * Sends "Checkout Started" with the cart's products, a computed value and, when known, the
     * savings.
     */
    override fun checkout_started(
        products: Array<ProductModule>,
        savings: CartTotals?,
        location: LocationItem?
    ) {
        val props = buildJsonObject {
            // Wraps the location alone so that getProducts gives each product the store id and
            // name. With no index set, positions follow the array order.
            val data = ExtraAnalyticsEventData(null, null, null, location)
            var total = 0.0
            // Sums quantity times price for each product, using the charge price and falling back
            // to the order price. For example, qty 2 at 150 plus qty 1 at 300 gives 600.0.
            products.forEach { product ->
                val lineTotal =
                    product.getQuantity() * (product.chargePrice ?: product.orderPrice)
                total += lineTotal
            }
            // Savings are subtracted before getMoneyDouble. Continuing the example, savings of 50
            // turn 600.0 into 550.0, and null cart totals subtract nothing.
            val savingsCents = savings?.savings ?: 0
            val totalDollars = total - savingsCents
            // This call uses the default includeSubstitutions of true, so substitution flags are
            // included here, unlike in the add, click, view and remove events.
            putJsonArray("products", { getProducts(this, products, data, null) })
            put("value", JsonPrimitive(totalDollars.getMoneyDouble()))
            put("currency", JsonPrimitive("USD"))
            savings?.let { put("savings", JsonPrimitive(it.savings.getMoneyDouble())) }
        }


        analytics.track("Checkout Started", props)
    }

    /**
     * Records a Segment screen call named after the screen title. The category string is sent both
     * as a property and as the screen's category argument.
     */
    override fun screen_view(screenView: UpdatedAnalyticsProtocol.Companion.ScreenView) {
        val props = buildJsonObject {
            put("title", JsonPrimitive(screenView.title))
            // The tab is included only when the screen has one.
            screenView.tab?.let {
                put(
                    "tab",
                    JsonPrimitive(screenView.tab)
                )
            }
            put("category", JsonPrimitive(screenView.category.category))
        }

        analytics.screen(screenView.title, props, screenView.category.category)
    }

    /**
     * Sends "Product Viewed" for one product, keeping the product's own quantity and leaving out
     * substitution flags.
     */
    override fun product_viewed(
        product: ProductModule,
        extraAnalyticsEventData: ExtraAnalyticsEventData?
    ) {
        val props = buildJsonObject {
            putJsonArray("products") {
                getProducts(this, arrayOf(product), extraAnalyticsEventData, null, false)
            }
            put("value", JsonPrimitive(0)) // Always reported as 0
            put("currency", JsonPrimitive("USD"))

        }

        analytics.track("Product Viewed", props)
    }

    /**
     * Sends "Product Removed". The removed quantity replaces the product quantity and also scales
     * the value, as in product_added, but no list, store or search fields are added at the top
     * level.
     */
    override fun product_removed(
        product: ProductModule,
        qty: Double,
        extraAnalyticsEventData: ExtraAnalyticsEventData?
    ) {
        val props = buildJsonObject {
            putJsonArray("products") {
                getProducts(this, arrayOf(product), extraAnalyticsEventData, qty, false)
            }
            put("value", JsonPrimitive((product.orderPrice * qty).getMoneyDouble()))
            put("currency", JsonPrimitive("USD"))
        }

        analytics.track("Product Removed", props)
    }

    /**
     * Sends the raw query together with the context string given by the caller.
     */
    override fun products_searched(query: String, context: String) {
        val props = buildJsonObject {
            put("query", JsonPrimitive(query))
            put("search_context", JsonPrimitive(context))
        }

        analytics.track("Products Searched", props)
    }

    /**
     * Records a change of fulfillment type, keeping both the new and the previous type.
     */
    override fun fulfillment_method_updated(
        fulfillmentType: String,
        context: String,
        previousType: String
    ) {
        val props = buildJsonObject {
            put("fulfillment_type", JsonPrimitive(fulfillmentType))
            put("context", JsonPrimitive(context))
            put("fulfillment_type_previous", JsonPrimitive(previousType))
        }

        analytics.track("Fulfillment Method Updated", props)
    }

    /**
     * Reports how many checkouts the user had when the review prompt was triggered.
     */
    override fun app_review_prompt(checkouts: Int) {
        val props = buildJsonObject {
            put("checkouts", JsonPrimitive(checkouts))
        }

        analytics.track("App Review Prompt", props)
    }

    /**
     * Sends "Store Selection Updated". The previous store id and name are each written only when
     * known, for example when no store was chosen before.
     */
    override fun store_selection_change(
        storeId: String,
        storeName: String,
        context: String,
        prevStoreId: String?,
        prevStoreName: String?,
        fulfillmentType: String
    ) {
        val props = buildJsonObject {
            put("store_id", JsonPrimitive(storeId))
            put("store_name", JsonPrimitive(storeName))
            put("context", JsonPrimitive(context))
            prevStoreId?.let { put("store_id_previous", JsonPrimitive(it)) }
            prevStoreName?.let { put("store_name_previous", JsonPrimitive(it)) }
            put("fulfillment_type", JsonPrimitive(fulfillmentType))
        }

        analytics.track("Store Selection Updated", props)
    }

    /**
     * Sends "Shopping List Created" with the list id, name, added count and context. The
     * navigation tab is added only when present.
     */
    override fun shopping_list_created(shoppingListObject: UpdatedAnalyticsProtocol.Companion.ShoppingListObject) {
        val props = buildJsonObject {
            put("list_id", JsonPrimitive(shoppingListObject.listId))
            put("list_name", JsonPrimitive(shoppingListObject.listName))
            put("list_count_added", JsonPrimitive(shoppingListObject.count))
            put("context", JsonPrimitive(shoppingListObject.context))
            shoppingListObject.tab?.let {
                put(
                    "native_nav_tab",
                    JsonPrimitive(it)
                )
            }

        }

        analytics.track("Shopping List Created", props)
    }

    /**
     * Sends "Offer Viewed" from a product coupon. Details, clipped state, name, id and type are
     * always written, while expiration, image and the qualifying or redemption limits appear only
     * when not null.
     */
    override fun offer_viewed(coupon: ProductCouponModule) {
        val props = buildJsonObject {
            put("offer_details", JsonPrimitive(coupon.couponDetails))
            coupon.couponExpiration?.let { put("offer_expiration", JsonPrimitive(it)) }
            coupon.image?.url?.let { put("offer_image", JsonPrimitive(it)) }
            put("offer_is_clipped", JsonPrimitive(coupon.isClipped))
            put("offer_name", JsonPrimitive(coupon.name))
            put("offer_id", JsonPrimitive(coupon.offerId))
            put("offer_type", JsonPrimitive(coupon.offerType))
            coupon.qualifyingQuantity?.let {
                put(
                    "offer_qualifying_quantity",
                    JsonPrimitive(it)
                )
            }
            coupon.qualifyingSpendAmount?.let {
                put(
                    "offer_qualifying_spend_amount",
                    JsonPrimitive(it)
                )
            }
            coupon.redemptionsPerShopper?.let {
                put(
                    "offer_redemptions_per_shopper",
                    JsonPrimitive(it)
                )
            }
            coupon.redemptionsPerTransaction?.let {
                put(
                    "offer_redemptions_per_tran",
                    JsonPrimitive(it)
                )
            }
        }

        analytics.track("Offer Viewed", props)
    }

    /**
     * Sends "Offer Clipped" with list context, offer fields and, when a screen view is known, its
     * category as page_category.
     */
    override fun offer_clipped(
        coupon: Coupon,
        extraAnalyticsEventData: ExtraAnalyticsEventData?
    ) {
        // List data is worked out before the builder runs. It is null when getListName finds
        // nothing to report.
        val listId = extraAnalyticsEventData?.listId
        val listName = getListName(extraAnalyticsEventData)
        val props = buildJsonObject {
            listName?.let { put("list_name", JsonPrimitive(it)) }
            listId?.let { put("list_id", JsonPrimitive(it)) }
            put("offer_id", JsonPrimitive(coupon.offerId))
            put("offer_name", JsonPrimitive(coupon.name))
            coupon.offerType?.let { put("offer_type", JsonPrimitive(it)) }
            coupon.redemptionsPerTransaction?.let {
                put("offer_redemptions_per_tran", JsonPrimitive(it))
            }
            coupon.couponExpiration?.let { put("offer_expiration", JsonPrimitive(it)) }
            coupon.image?.url?.let { put("offer_image", JsonPrimitive(it)) }
            put("offer_details", JsonPrimitive(coupon.couponDetails))
            extraAnalyticsEventData?.screenView?.category?.category?.let {
                put(
                    "page_category",
                    JsonPrimitive(it)
                )
            }
        }

        analytics.track("Offer Clipped", props)
    }

    /**
     * Sends "Offer Clicked". Its fields match offer_clipped, except that it adds the clipped state
     * and has no page_category.
     */
    override fun offer_clicked(
        coupon: Coupon,
        extraAnalyticsEventData: ExtraAnalyticsEventData?
    ) {
        val listId = extraAnalyticsEventData?.listId
        val listName = getListName(extraAnalyticsEventData)
        val props = buildJsonObject {
            listName?.let { put("list_name", JsonPrimitive(it)) }
            listId?.let { put("list_id", JsonPrimitive(it)) }
            put("offer_id", JsonPrimitive(coupon.offerId))
            put("offer_name", JsonPrimitive(coupon.name))
            coupon.offerType?.let { put("offer_type", JsonPrimitive(it)) }
            coupon.redemptionsPerTransaction?.let {
                put(
                    "offer_redemptions_per_tran",
                    JsonPrimitive(it)
                )
            }
            coupon.couponExpiration?.let { put("offer_expiration", JsonPrimitive(it)) }
            coupon.image?.url?.let { put("offer_image", JsonPrimitive(it)) }
            put("offer_details", JsonPrimitive(coupon.couponDetails))
            put("offer_is_clipped", JsonPrimitive(coupon.isClipped))
        }

        analytics.track("Offer Clicked", props)
    }

    /**
     * Sends "Order Updated" from order details. It uses the final charge details when present,
     * otherwise the original charge details.
     */
    override fun order_updated(module: OrderDetailsModule, tipSelected: String?) {
        val props = buildJsonObject {
            // All totals, fees, tip and discounts below are read from this one charge profile, so
            // they always come from the same source.
            val profile = module.finalChargeDetails ?: module.chargeDetails
            put("order_id", JsonPrimitive(module.orderId))
            put("total", JsonPrimitive(profile.finalTotal.getMoneyDouble()))
            put("currency", JsonPrimitive("USD"))
            module.fulfillments.location?.name?.let {
                put(
                    "store_name",
                    JsonPrimitive(it)
                )
            }
            put("tax", JsonPrimitive(profile.taxes.getMoneyDouble()))
            put("discount", JsonPrimitive(profile.discounts.getMoneyDouble()))
            put("subtotal", JsonPrimitive(profile.subtotal.getMoneyDouble()))
            // The store id is written without a null check, while the store name above is skipped
            // when missing.
            put("store_id", JsonPrimitive(module.fulfillments.locationId))
            // This is true when at least one product in the order is a membership.
            put(
                "contains_subscription",
                JsonPrimitive(module.products.any { it.isMembership() })
            )
            put("fulfillment_method", JsonPrimitive(module.fulfillments.fulfillmentType))
            // Fees are left out when null, unlike in order_completed, where a null fee is sent as
            // 0.
            profile.fees?.let { put("fees", JsonPrimitive(it.getMoneyDouble())) }
            putJsonArray("products", {
                module.products.forEachIndexed { i, product ->
                    addJsonObject {
                        getProductJson(
                            this, product, i,
                            module.fulfillments.locationId,
                            module.fulfillments.location?.name,
                            includeSubstitutions = true
                        )
                    }
                }
            })

            module.promoCodes?.takeIf { it.isNotEmpty() }?.let {
                put("promo_codes", JsonPrimitive(it.joinToString(", ") { it.code }))
            }
            put("tip", JsonPrimitive(profile.tip.getMoneyDouble()))
            tipSelected?.let { put("tip_selected", JsonPrimitive(it)) }

            // Writes the discount list with the same one-key-per-offer shape as in
            // order_completed.
            profile.discountsDetails?.takeIf { it.isNotEmpty() }?.let { list ->
                putJsonArray("promotions") {
                    for (details in list) {
                        addJsonObject {
                            put(
                                "offer_${details.discountCouponConfiguration.offerId}",
                                JsonPrimitive(details.discountCouponConfiguration.name)
                            )
                        }
                    }
                }
            }
        }

        analytics.track("Order Updated", props)
    }

    /**
     * Sends "Promo Unit Clicked" with the promo name and, when available, its banner type,
     * destination URL, position and screen title.
     */
    override fun promo_unit_clicked(
        promo: V3PromoUnits,
        extraAnalyticsEventData: ExtraAnalyticsEventData?
    ) {
        val props = buildJsonObject {
            put("promo_unit_name", JsonPrimitive(promo.name))
            extraAnalyticsEventData?.bannerType?.value?.let {
                put(
                    "promo_unit_type",
                    JsonPrimitive(it)
                )
            }
            promo.destinationUrl?.let { put("destination_url", JsonPrimitive(it)) }
            // The index is sent exactly as given, without the one added for product positions in
            // getProductJson.
            extraAnalyticsEventData?.index?.let { put("position", JsonPrimitive(it)) }
            extraAnalyticsEventData?.screenView?.title?.let {
                put(
                    "screen",
                    JsonPrimitive(it)
                )
            }
        }

        analytics.track("Promo Unit Clicked", props)
    }

    /**
     * Adds one product object per product to the JSON array. Store and list details are worked out
     * once and shared by every entry.
     */
    private fun getProducts(
        builder: JsonArrayBuilder,
        products: Array<ProductModule>,
        extraAnalyticsEventData: ExtraAnalyticsEventData?,
        overrideQty: Double?,
        includeSubstitutions: Boolean = true
    ) {
        // When the event data has an index, every product in the array gets that same position.
        // Without one, each product's own array index is used.
        val index = extraAnalyticsEventData?.index

        // The store id prefers the location's own id and falls back to its address id. The store
        // name falls back the same way.
        val storeId = extraAnalyticsEventData?.location?.locationId
            ?: extraAnalyticsEventData?.location?.locationAddress?.id
        val storeName = extraAnalyticsEventData?.location?.locationName
            ?: extraAnalyticsEventData?.location?.locationAddress?.name

        val listId = extraAnalyticsEventData?.listId
        val listName = getListName(extraAnalyticsEventData)

        products.forEachIndexed { i, product ->
            builder.addJsonObject {
                getProductJson(
                    this,
                    product,
                    index ?: i,
                    storeId,
                    storeName,
                    listName,
                    listId,
                    overrideQty = overrideQty,
                    includeSubstitutions
                )
            }
        }
    }

    /**
     * Builds a "screen | details | list" label and returns null only when all three parts are null
     * or blank.
     */
    private fun getListName(extraAnalyticsEventData: ExtraAnalyticsEventData?): String? {
        val listName = extraAnalyticsEventData?.listName
        val details = extraAnalyticsEventData?.details
        // For the details part, the saved-list module title comes before the plain title. If
        // neither is set, an empty string is used.
        val detailsName = when {
            details?.savedItemListModuleTitle != null -> details.savedItemListModuleTitle
            details?.title != null -> details.title
            else -> ""
        }
        val screenViewName = extraAnalyticsEventData?.screenView?.category?.category ?: ""

        // Empty parts are kept in place. For example, screen category "Home" with no details and
        // list "Weekly" gives "Home |  | Weekly".
        return if (screenViewName.isNotBlank() || !detailsName.isNullOrBlank() || !listName.isNullOrBlank()) {
            "${screenViewName} | ${detailsName} | ${listName ?: ""}"
        } else {
            null
        }
    }

    /**
     * Writes one product's fields into the given object builder. Optional fields are skipped when
     * null, except those written as JSON values directly.
     */
    private fun getProductJson(
        obj: JsonObjectBuilder,
        p: ProductModule,
        position: Int,
        locationId: String?,
        locationName: String?,
        listName: String? = null,
        listId: String? = null,
        overrideQty: Double? = null,
        includeSubstitutions: Boolean
    ) {
        // A missing charge price is reported as 0, not as the order price, even though
        // checkout_started falls back to the order price for its value.
        val price = p.chargePrice ?: 0
        obj.put("product_id", JsonPrimitive(p.productId))
        p.upc?.let { obj.put("upc", JsonPrimitive(it)) }
        obj.put("name", JsonPrimitive(p.name))
        obj.put("price", JsonPrimitive(price.getMoneyDouble()))
        p.promotion?.let { promotion ->
            obj.put(
                "original_price",
                JsonPrimitive(promotion.originalChargePrice.getMoneyDouble())
            )
        }
        // Weighted products always report quantity 1. Other products use the override, then their
        // own quantity, rounded to an Int. For example, 2.5 rounds to 3, and a NaN quantity makes
        // roundToInt throw.
        obj.put(
            "quantity",
            JsonPrimitive((if (p.orderByWeight) 1.0 else overrideQty ?: p.getQuantity()).roundToInt())
        )
        // Department keys are numbered from 1 in list order. For example, the second department is
        // written as department_2 with the value "name | id".
        p.department?.let { list ->
            list.forEachIndexed { i, department ->
                obj.put(
                    "department_${i + 1}",
                    JsonPrimitive("${department.name} | ${department.departmentId}")
                )
            }
        }
        obj.put("is_configurable", JsonPrimitive(p.isConfigurable()))
        obj.put("is_weighted", JsonPrimitive(p.orderByWeight))
        // Substitution permission is written only when the caller asks for it and the product has
        // a value.
        if (includeSubstitutions) {
            p.isSubstitutionAllowed?.let {
                obj.put("is_substitution_allowed", JsonPrimitive(p.isSubstitutionAllowed))
            }
        }
        // The unrounded quantity is always written here, so a weighted product reports its real
        // amount even though quantity is 1.
        obj.put("quantity_by_weight", JsonPrimitive(p.getQuantity()))
        p.inStoreLocation?.let { obj.put("in_store_location", JsonPrimitive(it)) }
        obj.put("uom", JsonPrimitive(p.orderByUOM))
        p.isPromoted?.let { obj.put("is_promoted", JsonPrimitive(p.isPromoted)) }
        p.isPreviouslyPurchased?.let {
            obj.put(
                "is_previously_purchased",
                JsonPrimitive(p.isPreviouslyPurchased)
            )
        }
        p.hasDigitalCoupon?.let { obj.put("has_digital_coupon", JsonPrimitive(p.hasDigitalCoupon)) }
        p.hasComplexPromotion?.let {
            obj.put(
                "has_complex_promotion",
                JsonPrimitive(p.hasComplexPromotion)
            )
        }
        // Configuration choices are numbered from 0, unlike departments, which start at 1.
        p.configurationChoices?.let { choices ->
            choices.forEachIndexed { i, choice ->
                obj.put("configurable_option_$i", JsonPrimitive(choice.value))
            }
        }
        if (p.hasSize()) obj.put("package_size", JsonPrimitive(p.packageSizeText))
        locationName?.let { obj.put("store_name", JsonPrimitive(it)) }
        locationId?.let { obj.put("store_id", JsonPrimitive(it)) }
        listName?.let { obj.put("list_name", JsonPrimitive(it)) }
        listId?.let { obj.put("list_id", JsonPrimitive(it)) }
        // A position of -1 or less leaves the key out. Other positions are written as 1-based, so
        // index 0 becomes position 1.
        if (position > -1) obj.put("position", JsonPrimitive(position + 1))
    }
}
