/*
 * Declares the analytics events the app can report and the value types those events carry. Each
 * event is a method of UpdatedAnalyticsProtocol, so every implementation has to handle all of
 * them, and the fan-out handler forwards them to several implementations at once. The companion
 * object holds the screen catalog: each ScreenView pairs a screen with a display title, an
 * optional tab label and a ScreenCategory, whose own string is the text reported for that
 * category. ShoppingListObject carries the data for a created list. The nested types are reached
 * through the Companion, as in UpdatedAnalyticsProtocol.Companion.ScreenView.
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
 * None of these methods has a default body, so adding one here breaks every implementation, the
 * fan-out handler included, until each overrides it.
 */
interface UpdatedAnalyticsProtocol {
    fun anon()
    fun signed_out()
    fun alias(id: String)
    fun signed_in(src: Int, type: String)
    /**
     * All three arguments are nullable, so an implementation may be called with none of session,
     * account or profile present and must not assume that any one of them is there.
     */
    fun identify(
        session: SessionModule?,
        account: AccountDetailsModule?,
        minimumProfileObject: MinimumProfileObject?
    )

    /**
     * tipSelected is a String rather than a number and may be null; the other five arguments are
     * always non-null.
     */
    fun order_completed(
        products: Array<ProductModule>,
        order: CreateOrderObject,
        checkout: CheckoutResponse,
        fulfillment: Fulfillment,
        allowSubstitutions: Boolean,
        tipSelected: String?
    )

    fun screen_view(screenView: ScreenView)
    fun products_searched(query: String, context: String)
    fun fulfillment_method_updated(
        fulfillmentType: String,
        context: String,
        previousType: String
    )

    fun app_review_prompt(checkouts: Int)
    /**
     * Only the previous store id and name may be null; the new store id and name, the context and
     * the fulfillment type must always be given.
     */
    fun store_selection_change(
        storeId: String,
        storeName: String,
        context: String,
        prevStoreId: String?,
        prevStoreName: String?,
        fulfillmentType: String
    )

    fun offer_clicked(coupon: Coupon, extraAnalyticsEventData: ExtraAnalyticsEventData?)
    fun offer_clipped(coupon: Coupon, extraAnalyticsEventData: ExtraAnalyticsEventData?)
    fun offer_viewed(coupon: ProductCouponModule)
    fun order_updated(module: OrderDetailsModule, tipSelected: String?)
    fun promo_unit_clicked(
        promo: V3PromoUnits,
        extraAnalyticsEventData: ExtraAnalyticsEventData?
    )

    /**
     * qty is a Double, so fractional quantities can be reported, and nothing in the type limits
     * the value to positive numbers.
     */
    fun product_added(
        product: ProductModule,
        qty: Double,
        extraAnalyticsEventData: ExtraAnalyticsEventData?
    )

    fun product_removed(
        product: ProductModule,
        qty: Double,
        extraAnalyticsEventData: ExtraAnalyticsEventData?
    )

    fun checkout_started(
        products: Array<ProductModule>,
        savings: CartTotals?,
        location: LocationItem?
    )

    fun product_clicked(product: ProductModule, extraAnalyticsEventData: ExtraAnalyticsEventData?)
    fun product_viewed(product: ProductModule, extraAnalyticsEventData: ExtraAnalyticsEventData?)
    /**
     * Unlike the other events, this one takes a type defined in the companion object below rather
     * than a model class.
     */
    fun shopping_list_created(shoppingListObject: ShoppingListObject)

    companion object {
        // Some category strings differ from the constant names: WeeklyAd reports "Weekly Ads",
        // OrderConfirmation reports "Order Confirmation" and Unset reports an empty string. Code
        // that needs the reported text should read category rather than name.
        enum class ScreenCategory(val category: String) {
            Products("Products"),
            Account("Account"),
            Checkout("Checkout"),
            Savings("Savings"),
            Home("Home"),
            Promotions("Promotions"),
            Lists("Lists"),
            Search("Search"),
            WeeklyAd("Weekly Ads"),
            Orders("Orders"),
            Departments("Departments"),
            Recipes("Recipes"),
            Custom("Custom"),
            Payments("Payments"),
            Subscription("Subscription"),
            Precheckout("Precheckout"),
            OrderConfirmation("Order Confirmation"),
            Unset("")
        }

        // title and tab are var, and each enum constant exists once per process, so assigning
        // either on a constant changes it for every later screen_view call that passes that
        // constant; category cannot change. ordinal and values() follow declaration order, so
        // inserting a constant shifts the ordinals of all the constants after it.
        enum class ScreenView(
            var title: String,
            var tab: String?,
            val category: ScreenCategory
        ) {
            /**
             * Across the constants, tab is sometimes an empty string and sometimes null. These
             * stay distinct values, so a handler that tests only for null will not treat "" as
             * absent, and one that tests only for "" will not treat null as absent.
             */
            PDP("Product Details Page", "", ScreenCategory.Products),
            DepartmentPage("Department Page", "Explore", ScreenCategory.Departments),
            RecipeDetails("Recipe Details Page", "Explore", ScreenCategory.Recipes),
            CustomPage("Custom Page", "", ScreenCategory.Custom),
            ODP("Offer Details Page", "", ScreenCategory.Promotions),
            ProgramDP("Program Details Page", "", ScreenCategory.Promotions),
            ProgramGallery("Program Gallery Page", "", ScreenCategory.Promotions),
            Search("Search Results Page", "", ScreenCategory.Search),
            HOME("Home", "Home", ScreenCategory.Home),
            RecipeSearch("Recipe Search Results", "", ScreenCategory.Recipes),
            CouponSearch("Coupon Gallery Search Results", "", ScreenCategory.Promotions),
            Checkout("Checkout Page", null, ScreenCategory.Checkout),
            Upsell("Checkout-upsell Page", "Cart", ScreenCategory.Precheckout),
            OrderConfirm("Order Confirmation", null, ScreenCategory.OrderConfirmation),
            Orders("Account - Order History", "", ScreenCategory.Orders),
            OrderDetails("Account - Order History - Order Details", null, ScreenCategory.Orders),
            AccountSavingsCenter("Savings Center", "", ScreenCategory.Savings),
            Account("Account (/account)", null, ScreenCategory.Account),
            AccountCredits("Account - Credit", null, ScreenCategory.Account),
            Profile("Account - Profile", null, ScreenCategory.Account),
            AccountPassword("Account - Password Recovery", "", ScreenCategory.Account),
            PasswordChange("Account - Password Reset", null, ScreenCategory.Account),
            AccountRegister("Account - Registration", "", ScreenCategory.Account),
            AccountLogin("Account - Login", "", ScreenCategory.Account),
            Lists("Lists & Favorites", "", ScreenCategory.Lists),
            List("Shopping List Details", "", ScreenCategory.Lists),
            PreviouslyPurchased("Previously Purchased", "", ScreenCategory.Lists),
            Subscriptions("Membership", "", ScreenCategory.Subscription),
            SubscriptionLanding("Subscription Landing page", null, ScreenCategory.Subscription),
            SubscriptionCheckout("Subscription Checkout", null, ScreenCategory.Checkout),
            ViewAllProducts("View All Products", "", ScreenCategory.Products),
            ViewAllOffers("View All Offers", "", ScreenCategory.Promotions),
            /**
             * Savings and SavingsTab have the same title "Savings Tab", tab "Savings" and category
             * Promotions, so a handler that reports only these fields cannot tell them apart; only
             * their name and ordinal differ.
             */
            Savings("Savings Tab", "Savings", ScreenCategory.Promotions),
            WeeklyAdFlyer("Weekly Ad Flyer", "", ScreenCategory.WeeklyAd),
            WeeklyAdList("Weekly Ad List", "", ScreenCategory.WeeklyAd),
            Payments("Payment Methods", "", ScreenCategory.Payments),
            Addresses("Address", "", ScreenCategory.Account),
            WeeklyAdShop("Weekly Ad Shop", "", ScreenCategory.WeeklyAd),
            /**
             * Category does not follow the tab. Cart and CartOptions report Products,
             * CartPriceChange and CartTab report Checkout, and Upsell reports Precheckout,
             * although all five are on the "Cart" tab.
             */
            Cart("Cart", "Cart", ScreenCategory.Products),
            EditContactInfo("Edit Contact Info", null, ScreenCategory.Account),
            FulfillmentType("Fulfillment Type", null, ScreenCategory.Account),
            SearchAddToExistingOrder("Search Add To Existing Order", null, ScreenCategory.Search),
            ExploreTab("Explore Tab", "Explore", ScreenCategory.Products),
            PaymentType("PaymentType", "", ScreenCategory.Account),
            AddPaymentMethod("Add Payment Method", null, ScreenCategory.Payments),
            PaymentDuringPickup("Payment During Pickup", null, ScreenCategory.Payments),
            CartOptions("Cart Options", "Cart", ScreenCategory.Products),
            CameraAskPermission("Camera Ask Permission", null, ScreenCategory.Search),
            CameraNoPermission("Camera No Permission", null, ScreenCategory.Search),
            CameraScan("Camera Scan", null, ScreenCategory.Search),
            FavoriteRecipes("Favorite Recipes", null, ScreenCategory.Recipes),
            Preferences("Preferences", null, ScreenCategory.Account),
            Authentication("Authentication", null, ScreenCategory.Account),
            DeliveryAddresses("Delivery Addresses", null, ScreenCategory.Account),
            AddDeliveryAddress("Add Delivery Address", null, ScreenCategory.Account),
            ConfirmDeliveryAddress("Confirm Delivery Address", null, ScreenCategory.Account),
            DeliveryAddressStores("Delivery Address Stores", null, ScreenCategory.Account),
            PickupStores("Pickup Stores", null, ScreenCategory.Account),
            InStoreStores("In-store Stores", null, ScreenCategory.Account),
            ListSelection("List Selection", null, ScreenCategory.Lists),
            ListCreate("List Create", null, ScreenCategory.Lists),
            CartPriceChange("Cart Price Change", "Cart", ScreenCategory.Checkout),
            InStoreOrderDetails("In Store Order Details", null, ScreenCategory.Account),
            InStoreOrdersList("In Store Orders List", null, ScreenCategory.Account),
            Explore("Explore", null, ScreenCategory.Products),
            ProductDetailsAddToExistingOrder("Product Details Add To Existing Order", null, ScreenCategory.Products),
            CouponFilter("Coupon Filter", null, ScreenCategory.Promotions),
            CouponSort("Coupon Sort", null, ScreenCategory.Promotions),
            /**
             * DepartmentFilter and DepartmentSort report Promotions, while DepartmentPage and
             * DepartmentSubPage report Departments, so a screen's category cannot be inferred from
             * its constant name.
             */
            DepartmentFilter("Department Filter", null, ScreenCategory.Promotions),
            DepartmentSort("Department Sort", null, ScreenCategory.Promotions),
            PromoDetailsDepartmentFilter("Promo Details Department Filter", null, ScreenCategory.Promotions),
            PromoDetailsDepartmentSort("Promo Details Department Sort", null, ScreenCategory.Promotions),
            RecipesFilter("Recipes Filter", null, ScreenCategory.Recipes),
            RecipesSort("Recipes Sort", null, ScreenCategory.Recipes),
            SearchFilter("Search Filter", null, ScreenCategory.Products),
            SearchSort("Search Sort", null, ScreenCategory.Products),
            WeeklyAdShopFilter("Weekly Ad Shop Filter", null, ScreenCategory.Products),
            WeeklyAdShopSort("Weekly Ad Shop Sort", null, ScreenCategory.Products),
            DepartmentSubPage("Department Sub Page", null, ScreenCategory.Departments),
            CustomSubPage("Custom Sub Page", null, ScreenCategory.Custom),
            OrderDetailsCart("Account - Order History - Order Details Cart", null, ScreenCategory.Account),
            FulfillmentTab("Fulfillment Tab", "Fulfillment", ScreenCategory.Checkout),
            HomeTab("Home Tab", "Home", ScreenCategory.Home),
            SavingsTab("Savings Tab", "Savings", ScreenCategory.Promotions),
            CartTab("Cart Tab", "Cart", ScreenCategory.Checkout),
            PickupDates("Pickup Dates", null, ScreenCategory.Checkout),
            DeliveryDates("Delivery Dates", null, ScreenCategory.Checkout),
            PickupTimes("Pickup Times", null, ScreenCategory.Checkout),
            DeliveryTimes("Delivery Times", null, ScreenCategory.Checkout),
            AddOrderNote("Add Order Note", null, ScreenCategory.Checkout),
            Tutorial("Tutorial", "Home", ScreenCategory.Account),
            Settings("Settings", null, ScreenCategory.Account),
            Feedback("Feedback", null, ScreenCategory.Account),
            /**
             * NotYetSet is the only constant in the Unset category, so a screen_view call with it
             * reports an empty category string and a null tab.
             */
            NotYetSet("Not Yet Set", null, ScreenCategory.Unset)
        }

        // This is a plain class rather than a data class, so equals and hashCode compare identity
        // and two objects with the same listId are not equal. listId, listName and count are fixed
        // at construction, while context and tab can be reassigned afterwards.
        class ShoppingListObject(
            val listId: String,
            val listName: String,
            val count: Int,
            var context: String,
            var tab: String?
        )
    }
}
