/*
 * Groups the typed module arrays of a response and lets Android Parcel carry them, for example
 * between components through a Bundle or Intent. Each field holds one kind of module, or null when
 * the response had none. writeToParcel and the Parcel constructor must handle the fields in
 * exactly the same order, because a Parcel keeps no field names. If one side is reordered, or a
 * field is added to only one side, later fields are read with the wrong creator. The CREATOR
 * companion is the entry point the platform calls to rebuild an instance from a Parcel.
 */
package com.dralenix.android.app.eretail.model.response.crapwrapper

import android.os.Parcel
import android.os.Parcelable
import com.dralenix.android.app.eretail.model.response.PageDetailModule
import com.dralenix.android.app.eretail.model.response.account.AccountAddressesModule
import com.dralenix.android.app.eretail.model.response.account.AccountDetailsModule
import com.dralenix.android.app.eretail.model.response.banner.BannerModule
import com.dralenix.android.app.eretail.model.response.checkout.CheckoutModule
import com.dralenix.android.app.eretail.model.response.checkout.payments.PaymentMethodsModule
import com.dralenix.android.app.eretail.model.response.coupon.ProductCouponModule
import com.dralenix.android.app.eretail.model.response.crapwrapper.module_layout.ModuleLayout
import com.dralenix.android.app.eretail.model.response.filtersort.FilterAndSortModule
import com.dralenix.android.app.eretail.model.response.fulfillments.FulfillmentSlotsModule
import com.dralenix.android.app.eretail.model.response.iframe.IFrameModule
import com.dralenix.android.app.eretail.model.response.itemlist.ItemListModule
import com.dralenix.android.app.eretail.model.response.order.InStoreOrderDetailsModule
import com.dralenix.android.app.eretail.model.response.order.NextUpcomingOrderModule
import com.dralenix.android.app.eretail.model.response.order.OrderDetailsModule
import com.dralenix.android.app.eretail.model.response.order.OrderSummaryModule
import com.dralenix.android.app.eretail.model.response.order.recent.RecentOrder
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.model.response.recipes.RecipeModule
import com.dralenix.android.app.eretail.model.response.session.SessionModule
import com.dralenix.android.app.eretail.model.response.subscriptions.SubscriptionModule
import com.dralenix.android.app.eretail.model.response.text.TextModule

/**
 * All parameters default to null, so any subset can be passed by name. itemListModules is the only
 * var: it can be replaced after construction, while every other field stays fixed once the object
 * is built.
 */
class Modules(
    val accountAddressesModules: Array<AccountAddressesModule>? = null,
    val accountDetailsModules: Array<AccountDetailsModule>? = null,
    val checkoutModules: Array<CheckoutModule>? = null,
    val filterAndSortModules: Array<FilterAndSortModule>? = null,
    val fulfillmentSlotsModules: Array<FulfillmentSlotsModule>? = null,
    var itemListModules: Array<ItemListModule>? = null,
    val orderDetailsModules: Array<OrderDetailsModule>? = null,
    val orderSummaryModules: Array<OrderSummaryModule>? = null,
    val paymentMethodsModules: Array<PaymentMethodsModule>? = null,
    val productCouponModules: Array<ProductCouponModule>? = null,
    val productModules: Array<ProductModule>? = null,
    val recentOrdersModules: Array<RecentOrder>? = null,
    val recipeModules: Array<RecipeModule>? = null,
    val sessionModules: Array<SessionModule>? = null,
    val bannerModules: Array<BannerModule>? = null,
    val pageDetailModules: Array<PageDetailModule>? = null,
    val inStoreOrderDetailsModules: Array<InStoreOrderDetailsModule>? = null,
    val moduleLayout: ModuleLayout? = null,
    val nextUpcomingOrderModules: Array<NextUpcomingOrderModule>? = null,
    val subscriptionModules: Array<SubscriptionModule>? = null,
    val textModules: Array<TextModule>? = null,
    val iframeModules: Array<IFrameModule>? = null
) : Parcelable {
    /**
     * Reads the fields back in the order writeToParcel wrote them. createTypedArray returns null
     * when it finds the null marker written for a null array, so absent modules come back as null
     * rather than as empty arrays. moduleLayout is the only field read with readParcelable, and it
     * takes ModuleLayout's class loader so that class can be found during unmarshalling.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArray(AccountAddressesModule.CREATOR),
        parcel.createTypedArray(AccountDetailsModule.CREATOR),
        parcel.createTypedArray(CheckoutModule.CREATOR),
        parcel.createTypedArray(FilterAndSortModule.CREATOR),
        parcel.createTypedArray(FulfillmentSlotsModule.CREATOR),
        parcel.createTypedArray(ItemListModule.CREATOR),
        parcel.createTypedArray(OrderDetailsModule.CREATOR),
        parcel.createTypedArray(OrderSummaryModule),
        parcel.createTypedArray(PaymentMethodsModule.CREATOR),
        parcel.createTypedArray(ProductCouponModule.CREATOR),
        parcel.createTypedArray(ProductModule.CREATOR),
        parcel.createTypedArray(RecentOrder.CREATOR),
        parcel.createTypedArray(RecipeModule.CREATOR),
        parcel.createTypedArray(SessionModule.CREATOR),
        parcel.createTypedArray(BannerModule.CREATOR),
        parcel.createTypedArray(PageDetailModule.CREATOR),
        parcel.createTypedArray(InStoreOrderDetailsModule.CREATOR),
        parcel.readParcelable(ModuleLayout::class.java.classLoader),
        parcel.createTypedArray(NextUpcomingOrderModule.CREATOR),
        parcel.createTypedArray(SubscriptionModule.CREATOR),
        parcel.createTypedArray(TextModule.CREATOR),
        parcel.createTypedArray(IFrameModule.CREATOR)
    ) {
    }

    /**
     * Writes each array with writeTypedArray, which puts a length marker first and writes a null
     * array as a marker alone. For example, a null checkoutModules costs one int and is read back
     * as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedArray(accountAddressesModules, flags)
        parcel.writeTypedArray(accountDetailsModules, flags)
        parcel.writeTypedArray(checkoutModules, flags)
        parcel.writeTypedArray(filterAndSortModules, flags)
        parcel.writeTypedArray(fulfillmentSlotsModules, flags)
        parcel.writeTypedArray(itemListModules, flags)
        parcel.writeTypedArray(orderDetailsModules, flags)
        parcel.writeTypedArray(orderSummaryModules, flags)
        parcel.writeTypedArray(paymentMethodsModules, flags)
        parcel.writeTypedArray(productCouponModules, flags)
        parcel.writeTypedArray(productModules, flags)
        parcel.writeTypedArray(recentOrdersModules, flags)
        parcel.writeTypedArray(recipeModules, flags)
        parcel.writeTypedArray(sessionModules, flags)
        parcel.writeTypedArray(bannerModules, flags)
        parcel.writeTypedArray(pageDetailModules, flags)
        parcel.writeTypedArray(inStoreOrderDetailsModules, flags)
        // moduleLayout is one object rather than an array, so writeParcelable records its class
        // name before its contents. Its place between inStoreOrderDetailsModules and
        // nextUpcomingOrderModules has to match the read side.
        parcel.writeParcelable(moduleLayout, flags)
        parcel.writeTypedArray(nextUpcomingOrderModules, flags)
        parcel.writeTypedArray(subscriptionModules, flags)
        parcel.writeTypedArray(textModules, flags)
        parcel.writeTypedArray(iframeModules, flags)
    }

    /**
     * Returning 0 reports that the written data has no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Because the companion object is named CREATOR, Kotlin exposes a static field with that name,
     * which is where the platform looks for a Parcelable's creator.
     */
    companion object CREATOR : Parcelable.Creator<Modules> {
        override fun createFromParcel(parcel: Parcel): Modules {
            return Modules(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, for the framework to fill
         * with elements later.
         */
        override fun newArray(size: Int): Array<Modules?> {
            return arrayOfNulls(size)
        }
    }

}
