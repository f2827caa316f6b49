/*
 * Turns user events from Compose screens into view-model calls, navigation-graph moves and
 * activity launches, all routed through one hosting EcommFragment that may be absent. Every
 * instance holds a view model and a nullable fragment. Actions that need the fragment do nothing
 * when it is null. Activity-result launchers live in mutable fields that the companion factories
 * and the screen subclasses fill in; a launch through a launcher that was never set does nothing.
 * The coupon, reward and program clip flows share one pattern: when the user is signed out, or the
 * server answers 401, the item and its analytics data are stored on the view model and a sign-in
 * screen opens, presumably so the clip can be retried after sign-in.
 */
package com.dralenix.android.app.eretail.presentation.shared.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController

import com.google.android.libraries.places.api.Places
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.analytics.ExtraAnalyticsEventData
import com.dralenix.android.app.eretail.model.request.order.ERetailContactInfo
import com.dralenix.android.app.eretail.model.response.cart.AddProductResponse
import com.dralenix.android.app.eretail.model.response.checkout.ChargeDetailsObject
import com.dralenix.android.app.eretail.model.response.checkout.payments.PaymentInfo
import com.dralenix.android.app.eretail.model.response.coupon.Coupon
import com.dralenix.android.app.eretail.model.response.coupon.CouponWithAnalytics
import com.dralenix.android.app.eretail.model.response.coupon.ProgramWithAnalytics
import com.dralenix.android.app.eretail.model.response.filtersort.SingleSelectOption
import com.dralenix.android.app.eretail.model.response.itemlist.ItemListModule
import com.dralenix.android.app.eretail.model.response.navigation.GroupConfiguration2
import com.dralenix.android.app.eretail.model.response.order.InStoreOrderDetailsModule
import com.dralenix.android.app.eretail.model.response.order.InStoreOrderItem
import com.dralenix.android.app.eretail.model.response.order.OrderDetailsModule
import com.dralenix.android.app.eretail.model.response.order.recent.RecentOrder
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.model.response.programs.LoyaltyProgramListItem
import com.dralenix.android.app.eretail.model.response.programs.Reward
import com.dralenix.android.app.eretail.model.response.promo.V3PromoUnits
import com.dralenix.android.app.eretail.model.response.search.RecipeSuggestions
import com.dralenix.android.app.eretail.model.response.search.SearchRedirects
import com.dralenix.android.app.eretail.network.ERetailResponse
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import com.dralenix.android.app.eretail.presentation.account.savings.AccountSavingsCenterFragment
import com.dralenix.android.app.eretail.presentation.account.savings.AccountSavingsCenterViewModel
import com.dralenix.android.app.eretail.presentation.coupons.CouponDetailsViewModel
import com.dralenix.android.app.eretail.presentation.fulfillment.DeliveryGhostStoreViewModel
import com.dralenix.android.app.eretail.presentation.list.view.ViewListViewModel
import com.dralenix.android.app.eretail.presentation.savings.SavingsViewModel
import com.dralenix.android.app.eretail.presentation.search.SearchViewModel
import com.dralenix.android.app.eretail.presentation.shared.GeneralSearchViewModel
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateCouponModule
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import com.dralenix.android.app.eretail.presentation.shared.ui.DialogButton
import com.dralenix.android.app.eretail.presentation.shared.ui.DialogConfiguration
import com.dralenix.android.app.eretail.presentation.view_all.ViewAllViewModel
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.activities.BarCodeActivity
import com.dralenix.android.app.eretail.ui.activities.MainActivity
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import com.dralenix.android.app.eretail.ui.coupons.browse.BrowseCouponViewModel
import com.dralenix.android.app.eretail.ui.coupons.details.CouponDetailsFragment
import com.dralenix.android.app.eretail.ui.coupons.savings.SavingsFragment
import com.dralenix.android.app.eretail.ui.coupons.savings.fenrolor.FenrolorFlyer
import com.dralenix.android.app.eretail.ui.coupons.savings.fenrolor.flyer_listing.FenrolorFlyerListingFragmentDirections
import com.dralenix.android.app.eretail.ui.fulfillment.FilterBundleObject
import com.dralenix.android.app.eretail.ui.orders.details.OrderDetailsViewModel
import com.dralenix.android.app.eretail.ui.orders.modify.ModifyCartFragment
import com.dralenix.android.app.eretail.ui.orders.modify.ModifyCartViewModel
import com.dralenix.android.app.eretail.ui.orders.modify.ModifySearchFragment
import com.dralenix.android.app.eretail.ui.orders.modify.ModifySearchViewModel
import com.dralenix.android.app.eretail.ui.recipes.RecipesSearchFragment
import com.dralenix.android.app.eretail.ui.recipes.details.RecipeDetailsFragment
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.utils.navigate2

import java.util.HashMap

/**
 * Both constructor values are fixed for the object's life. f is null for mockActions and for
 * getCouponDetailsActions when no fragment is given; in that case every fragment-dependent action
 * returns without effect. Only onAddProduct and the signed-in clip requests touch the view model
 * alone.
 */
open class ComposeActions(
    private val viewModel: EcommViewModel,
    private val f : EcommFragment?
) {

    /**
     * Read once at construction from the fragment. It is null when f is null. The coupon, reward
     * and program clip flows all launch their sign-in screen through this one launcher.
     */
    open var signInAuthCouponLauncher : ActivityResultLauncher<Intent>? = f?.ecommClipCouponActivityResultLauncher

    /**
     * Used only by goToUpdateOrderPayment; while it is null, that call does nothing.
     */
    open var updatePaymentActivity: ActivityResultLauncher<Intent>? = null

    var generalUnauthActivity: ActivityResultLauncher<Intent>? =null

    /**
     * Read from the view model on every access, not cached, so it follows any later change there.
     */
    val screenView : UpdatedAnalyticsProtocol.Companion.ScreenView?
        get() = viewModel.screenView

    /**
     * The private launchers below are reached through explicit getter/setter pairs, which is how
     * the screen subclasses set them.
     */
    private var filterActivity: ActivityResultLauncher<Intent>? = null

    private var sortActivity: ActivityResultLauncher<Intent>? = null

    private var orderUpdateActivity: ActivityResultLauncher<Intent>? = null

    private var slotUpdateActivity: ActivityResultLauncher<Intent>? = null

    /**
     * Launched by upsellToCheckout and set by the getUpsellActions factory.
     */
    var orderPlacedActivityLauncher: ActivityResultLauncher<Intent>? = null

    private var contactInfoActivity: ActivityResultLauncher<Intent>? = null

    /**
     * Launched by toSavingsCenter only when the user is signed out.
     */
    var unAuthSavingsCenterActivity: ActivityResultLauncher<Intent>? = null

    /**
     * Launched by launchBarcode; while it is null, scanning does nothing.
     */
    var barCodeLaunch: ActivityResultLauncher<Intent>? = null

    private var deliveryUpdateActivity: ActivityResultLauncher<Intent>? = null

    var useMutableState : Boolean= true

    open var ghostStoreViewModel : DeliveryGhostStoreViewModel? = null

    fun getFilterActivity(): ActivityResultLauncher<Intent>? {
        return filterActivity
    }

    fun setFilterActivity(filterActivity: ActivityResultLauncher<Intent>?) {

        this.filterActivity = filterActivity
    }

    fun getSortActivity(): ActivityResultLauncher<Intent>? {
        return sortActivity
    }

    fun setSortActivity(sortActivity: ActivityResultLauncher<Intent>?) {
        this.sortActivity = sortActivity
    }

    /**
     * onViewItemsClicked and addToOrder reach the launcher through this open getter, not the
     * field, so an override changes which launcher both of them use.
     */
    open fun getOrderUpdateActivity(): ActivityResultLauncher<Intent>? {
        return orderUpdateActivity
    }

    open fun setOrderUpdateActivity(orderUpdateActivity: ActivityResultLauncher<Intent>?) {
        this.orderUpdateActivity = orderUpdateActivity
    }

    fun getSlotUpdateActivity(): ActivityResultLauncher<Intent>? {
        return slotUpdateActivity
    }

    fun setSlotUpdateActivity(slotUpdateActivity: ActivityResultLauncher<Intent>?) {
        this.slotUpdateActivity = slotUpdateActivity
    }

    open fun getContactInfoActivity(): ActivityResultLauncher<Intent>? {
        return contactInfoActivity
    }

    open fun setContactInfoActivity(contactInfoActivity: ActivityResultLauncher<Intent>?) {
        this.contactInfoActivity = contactInfoActivity
    }

    fun getDeliveryUpdateActivity(): ActivityResultLauncher<Intent>? {
        return deliveryUpdateActivity
    }

    fun setDeliveryUpdateActivity(deliveryUpdateActivity: ActivityResultLauncher<Intent>?) {
        this.deliveryUpdateActivity = deliveryUpdateActivity
    }

    /**
     * Delegates straight to the view model. isAdd picks increase or decrease, and the optional
     * callback receives the add-product response.
     */
    open fun onAddProduct(
        isAdd: Boolean,
        product: MutableStateProductModule,
        eventData: ExtraAnalyticsEventData,
        callback: ((ERetailResponse<AddProductResponse>) -> Unit)?
    ) {
        viewModel.updateMutableQuantity(isAdd, product, eventData, callback)
    }

    /**
     * Signed out: the coupon and its analytics data are stored in mUnAuthedCouponClip and the
     * UNAUTHENTICATED_CLIP route opens, with no loading indicator. Signed in: the indicator turns
     * on and clipCouponMaster reports an HTTP-style code. 200 marks the coupon clipped and calls
     * the handleCouponClipAction hook. 401 repeats the signed-out path. Any other code only turns
     * the indicator off.
     */
    fun onCouponClip(coupon: Coupon, data: ExtraAnalyticsEventData, setShowLoadingIndicator: (Boolean) -> Unit) {
        if (!viewModel.isAuth()) {
            viewModel.mUnAuthedCouponClip = CouponWithAnalytics(coupon, data)
            // Runs only if both the fragment and the launcher exist. Otherwise the coupon stays
            // stored but no screen opens.
            f?.let { signInAuthCouponLauncher?.launch(it.intentSecondaryRoute(it.requireContext(), SecondaryProcessActivity.UNAUTHENTICATED_CLIP)) }
            return
        }
        setShowLoadingIndicator(true)
        viewModel.clipCouponMaster(coupon, data) { code: Int ->
            if (code != 200) {
                if (code == 401) {
                    viewModel.mUnAuthedCouponClip = CouponWithAnalytics(coupon, data)
                    f?.let { signInAuthCouponLauncher?.launch(it.intentSecondaryRoute(it.requireContext(), SecondaryProcessActivity.UNAUTHENTICATED_CLIP)) }
                }
            } else {
                // Changes the passed-in Coupon itself, so any UI holding that object sees the
                // clipped state.
                coupon.isClipped = true
                handleCouponClipAction(code, coupon.offerId)
            }
            // Reached for every code, so the indicator set at the start is always cleared once the
            // callback runs.
            setShowLoadingIndicator(false)
        }
    }

    /**
     * Wraps the reward in a Coupon so it can use the coupon clip path. The second indicator
     * argument reports the outcome: null while loading, false for a failure other than 401, true
     * for success. On 401 this method makes no indicator call and opens sign-in instead.
     */
    fun onRewardClaim(reward: Reward, data: ExtraAnalyticsEventData, setShowLoadingIndicator: (Boolean, Boolean?) -> Unit) {
        val coupon = Coupon(reward)
        if (!viewModel.isAuth()) {
            viewModel.mUnAuthedCouponClip = CouponWithAnalytics(coupon, data)
            f?.let { signInAuthCouponLauncher?.launch(it.intentSecondaryRoute(it.requireContext(), SecondaryProcessActivity.UNAUTHENTICATED_CLIP)) }
            return
        }
        setShowLoadingIndicator(true, null)
        viewModel.clipCouponMaster(coupon, data) { code: Int ->
            if (code != 200) {
                if (code != 401) {
                    setShowLoadingIndicator(false, false)
                } else {
                    viewModel.mUnAuthedCouponClip = CouponWithAnalytics(coupon, data)
                    f?.let { signInAuthCouponLauncher?.launch(it.intentSecondaryRoute(it.requireContext(), SecondaryProcessActivity.UNAUTHENTICATED_CLIP)) }
                }
            } else {
                // Sets the flag on the original Reward, not on the wrapping Coupon, so callers
                // holding the reward see it as claimed.
                reward.isClipped = true
                handleCouponClipAction(code, coupon.offerId)
                setShowLoadingIndicator(false, true)
            }
        }
    }

    /**
     * Same flow as onCouponClip, but it stores into mUnAuthedProgramClip and opens the
     * UNAUTHENTICATED_PROGRAMS route. On 200 it sets the program's status string and tells the
     * view model through onProgramClipped, not through handleCouponClipAction.
     */
    fun onProgramClip(program: LoyaltyProgramListItem, data: ExtraAnalyticsEventData, setShowLoadingIndicator: (Boolean) -> Unit) {
        if (!viewModel.isAuth()) {
            viewModel.mUnAuthedProgramClip = ProgramWithAnalytics(program, data)
            f?.let { signInAuthCouponLauncher?.launch(it.intentSecondaryRoute(it.requireContext(), SecondaryProcessActivity.UNAUTHENTICATED_PROGRAMS)) }
            return
        }
        setShowLoadingIndicator(true)
        viewModel.clipProgramMaster(program, data) { code: Int ->
            if (code != 200) {
                if (code == 401) {
                    viewModel.mUnAuthedProgramClip = ProgramWithAnalytics(program, data)
                    f?.let { signInAuthCouponLauncher?.launch(it.intentSecondaryRoute(it.requireContext(), SecondaryProcessActivity.UNAUTHENTICATED_PROGRAMS)) }
                }
            } else {
                program.status = "clipped"
                viewModel.onProgramClipped()
            }
            setShowLoadingIndicator(false)
        }
    }

    fun openExternalLink(url: String?) {
        // Both null and empty URLs are ignored.
        if (!url.isNullOrEmpty()) {
            f?.openExternalUrl(url)
        }
    }

    /**
     * Shows nothing when tooltip is null. Otherwise it posts a dialog to the fragment repository's
     * dialog holder. headerId 0 is paired with headerString, which supplies the title text. The
     * dialog cannot be dismissed, so the OK button, which clears the holder back to null, is the
     * way to close it.
     */
    fun onTooltipClick(header: String, tooltip: String?) {
        if (tooltip != null) {
            f?.mRepo?.dialog?.value = DialogConfiguration(
                headerId = 0,
                headerString = header,
                subHeaderText = tooltip,
                primaryButton = DialogButton(R.string.OK) {
                    f?.mRepo?.dialog?.value = null
                },
                isDismissible = false
            )
        }
    }

    open fun onProductClick(product: ProductModule, eventData: ExtraAnalyticsEventData) {
        f?.masterProductClicked(product, eventData)
    }

    /**
     * Signed in: moves within the navigation graph. Signed out: opens the
     * UNAUTHENTICATED_SAVINGS_CENTER route as a separate activity through
     * unAuthSavingsCenterActivity, so the result returns to whatever registered that launcher.
     */
    fun toSavingsCenter() {
        if (viewModel.isAuth()) {
            f?.let { NavHostFragment.findNavController(it).navigate2(R.id.action_to_savings_center) }
        } else {
            f?.activity?.let { activity ->
                unAuthSavingsCenterActivity?.launch(f.intentSecondaryRoute(activity, SecondaryProcessActivity.UNAUTHENTICATED_SAVINGS_CENTER))
            }
        }
    }

    /**
     * Returns null instead of Unit when there is no fragment. true marks a click with analytics
     * data; onPromoView below passes false and no data for an impression.
     */
    fun onPromoClick(promo: V3PromoUnits, data: ExtraAnalyticsEventData): Unit? =
        f?.masterPromoAction(promo, true, data)

    fun onPromoView(promo: V3PromoUnits): Unit? =
        f?.masterPromoAction(promo, false, null)

    fun onLinkClick(url: String): Unit? =
        f?.onLinkClick(url)

    fun onGroupClick(group: GroupConfiguration2) {
        val f = f ?: return
        // The group travels as a Parcelable under "featured_group_key", which the destination must
        // read with the same key.
        f.findNavController().navigate2(
            R.id.action_to_featured_group,
            Bundle().apply { putParcelable("featured_group_key", group) }
        )
    }

    open fun onViewAllClick(list: ItemListModule?) {
        if (list != null) {
            f?.masterViewAllClicked(list)
        }
    }

    fun logPromoClick(promoUnit: V3PromoUnits, data: ExtraAnalyticsEventData) {
        // Overwrites any screenView already in data with the fragment view model's value before
        // logging. With no fragment it is set to null and nothing is logged.
        data.screenView = f?.mViewModel?.screenView
        f?.mAnalytics2?.promo_unit_clicked(promoUnit, data)
    }

    fun toTimePicker() {
        val f = f ?: return
        // Uses startActivity, not a launcher, so no result comes back from the time picker.
        // goToTimePicker below uses a launcher instead.
        f.startActivity(f.intentSecondaryRoute(f.requireContext(), SecondaryProcessActivity.TIME_PICKER))
    }

    /**
     * Must only be called when the fragment is hosted in a SecondaryProcessActivity, or the cast
     * throws. It returns RESULT_OK to the activity's caller and closes it.
     */
    fun toFulfillmentThroughCart() {
        val f = f ?: return
        val activity = f.requireActivity()
        (activity as SecondaryProcessActivity).setResult(Activity.RESULT_OK)
        activity.finish()
    }

    open fun navigateUp() {
        // Pops the navigation back stack first. Only when nothing is left to pop does it either
        // switch MainActivity to the home tab or finish a secondary activity.
        if (f != null && !f.findNavController().navigateUp()) {
            val activity = f.requireActivity()
            if (activity is MainActivity) {
                activity.setScreen(R.id.navigation_home)
                return
            }
            f.requireActivity().finish()
        }
    }

    fun homeToOrderHistory(orderId: String) {
        val bundle = Bundle()
        bundle.putString("ORDER_ID_KEY", orderId)
        // The destination reads the id under "ORDER_ID_KEY".
        f?.findNavController()?.navigate2(R.id.action_home_to_order_history, bundle)
    }

    fun createList(products: Array<String>) {
        val f = f ?: return
        // Product ids go as a String array under "PRODUCT_IDS_KEY_SAVE_TO_LIST".
        f.findNavController().navigate2(
            R.id.action_to_create_list,
            Bundle().apply { putStringArray("PRODUCT_IDS_KEY_SAVE_TO_LIST", products) }
        )
    }

    fun launchBarcode(ctx: Context, onResult: (String) -> Unit) {
        // The scanner's result is delivered to the callback registered with barCodeLaunch.
        barCodeLaunch?.launch(Intent(ctx, BarCodeActivity::class.java))
    }

    fun openAccount() {
        f?.openAccount()
    }

    fun onRecipeClick(id: String) {
        f?.masterRecipeClicked(id)
    }

    /**
     * Overload that unwraps the mutable-state wrapper and then follows the same path as the Coupon
     * overload below.
     */
    fun onCouponClick(mutableCoupon: MutableStateCouponModule, extraAnalyticsEventData: ExtraAnalyticsEventData) {
        f?.masterCouponClicked(mutableCoupon.coupon, extraAnalyticsEventData)
    }

    fun onCouponClick(coupon: Coupon, extraAnalyticsEventData: ExtraAnalyticsEventData) {
        f?.masterCouponClicked(coupon, extraAnalyticsEventData)
    }

    fun onProgramClick(program: LoyaltyProgramListItem, extraAnalyticsEventData: ExtraAnalyticsEventData) {
        f?.masterProgramClicked(program, extraAnalyticsEventData)
    }

    fun onComplexClick(id: String) {
        if (f != null) {
            // The coupon id is passed under "COUPON_ID_KEY" to the coupon details destination.
            NavHostFragment.findNavController(f).navigate2(
                R.id.action_to_coupon_details,
                Bundle().apply { putString("COUPON_ID_KEY", id) }
            )
        }
    }

    fun goToWeeklyAd() {
        // Copying the property into a local val lets the is-check smart-cast it. Any fragment
        // other than SavingsFragment is ignored.
        val f = f
        if (f is SavingsFragment) {
            f.goToWeeklyAd()
        }
    }

    fun goToCoupons() {
        f?.findNavController()?.navigate2(R.id.action_to_coupons)
    }

    /**
     * From SavingsFragment the coupons screen always opens on clipped coupons, whatever option is.
     * From AccountSavingsCenterFragment a null option does the same. A given option is sent as
     * "id,name" under "viewApplied": for example id "7" and name "Dairy" give "7,Dairy". Any other
     * fragment does nothing.
     */
    fun goToClippedCoupons(option: SingleSelectOption? = null) {
        val f = f
        if (f is SavingsFragment) {
            f.findNavController().navigate2(
                R.id.action_to_coupons,
                Bundle().apply { putString("viewClipped", "view") }
            )
            return
        }
        if (f is AccountSavingsCenterFragment) {
            if (option == null) {
                f.findNavController().navigate2(
                    R.id.action_to_coupons,
                    Bundle().apply { putString("viewClipped", "view") }
                )
                return
            }
            f.findNavController().navigate2(
                R.id.action_to_coupons,
                Bundle().apply { putString("viewApplied", "${option.id},${option.name}") }
            )
        }
    }

    fun onNav(id: Int) {
        val f = f ?: return
        // id may be any action or destination id in the current navigation graph.
        f.findNavController().navigate2(id)
    }

    fun onSecondaryRoute(id: Int) {
        val f = f ?: return
        // The route id is handed to intentSecondaryRoute unchanged, and the activity starts with
        // no result callback.
        f.startActivity(f.intentSecondaryRoute(f.requireContext(), id))
    }

    fun goToRecipe(s: RecipeSuggestions) {
        f?.masterRecipeClicked(s.id)
    }

    fun goToRecipeSearch(inputText: String) {
        // java.util.HashMap is Serializable, which putSerializable needs. For example, "pasta"
        // becomes {searchTerms=pasta} under "REDIRECT_QUERY_PARAMS".
        val map = HashMap<String, String>()
        map["searchTerms"] = inputText
        val bundle = Bundle()
        bundle.putSerializable("REDIRECT_QUERY_PARAMS", map)
        f?.findNavController()?.navigate2(R.id.action_to_recipe_search, bundle)
    }

    fun navigateToList(id: String) {
        if (f == null) {
            return
        }
        // f is a constructor val, so the null check above lets it be used here without the ?.
        // operator.
        NavHostFragment.findNavController(f).navigate2(
            R.id.action_to_view_list,
            Bundle().apply { putString("LIST_ID_KEY", id) }
        )
    }

    /**
     * Inside MainActivity it only switches to the cart tab. Inside any other activity it first
     * asks the view model to route to the cart and then finishes the activity, so that order of
     * steps is kept.
     */
    fun goToCart() {
        val f = f ?: return
        val activity = f.requireActivity()
        if (activity is MainActivity) {
            activity.setScreen(R.id.navigation_cart)
            return
        }
        viewModel.goToCart()
        f.requireActivity().finish()
    }

    open fun upsellToCheckout() {
        val context = f?.context ?: return
        // Builds the intent directly with ROUTE_KEY set to CHECKOUT and launches it through
        // orderPlacedActivityLauncher, so the checkout result returns to the upsell screen's
        // callback.
        val intent = Intent(context, SecondaryProcessActivity::class.java).putExtra(SecondaryProcessActivity.ROUTE_KEY, SecondaryProcessActivity.CHECKOUT)
        orderPlacedActivityLauncher?.launch(intent)
    }

    fun getActivty(): FragmentActivity? {
        // Null when there is no fragment or when the fragment is not attached.
        return f?.activity
    }

    /**
     * Recent online orders pass only the order id. The InStoreOrderItem overload below uses the
     * same action and also sets the in-store flag.
     */
    fun navigateToOrder(it: RecentOrder) {
        f?.findNavController()?.navigate2(
            R.id.action_order_history_to_order_details,
            Bundle().apply { putString("order_id_key_details", it.orderId) }
        )
    }

    fun navigateToOrder(it: InStoreOrderItem) {
        f?.findNavController()?.navigate2(
            R.id.action_order_history_to_order_details,
            Bundle().apply {
                putString("order_id_key_details", it.orderId)
                putBoolean("orderDetailsInStoreOrderBooleanKey", true)
            }
        )
    }

    fun launchPicker(route: Int) {
        if (f != null) {
            f.startActivity(f.intentSecondaryRoute(f.requireContext(), route))
        }
    }

    /**
     * When no route is given, the route value 40 is used. The sign-in activity is started without
     * a result callback.
     */
    fun openSignIn(route: Int = 40) {
        if (f != null) {
            f.startActivity(f.intentSecondaryRoute(f.requireContext(), route))
        }
    }

    /**
     * Sends the filter bundle back as RESULT_OK to the launcher that opened this activity, then
     * closes it. A null bundle still yields RESULT_OK.
     */
    fun submitFilters(filterBundle: FilterBundleObject?) {
        val intent = Intent().putExtra("filterBundleKey", filterBundle)
        f?.activity?.setResult(Activity.RESULT_OK, intent)
        f?.activity?.finish()
    }

    /**
     * The intent is null when there is no fragment, so nothing launches. Going through
     * slotUpdateActivity lets the caller receive the chosen time slot.
     */
    fun goToTimePicker(orderSummaryModule: OrderDetailsModule) {
        val intent = f?.let { it.intentSecondaryRoute(it.requireContext(), SecondaryProcessActivity.TIME_PICKER) }
        intent?.putExtra("orderTimePickerKey", orderSummaryModule)
        intent?.let { slotUpdateActivity?.launch(it) }
    }

    /**
     * Both modules are put on the intent even when one of them is null, so the receiving screen
     * decides which one applies.
     */
    fun onViewItemsClicked(orderSummaryModule: OrderDetailsModule?, inStoreOrderDetailsModule: InStoreOrderDetailsModule?) {
        val intent = f?.let { it.intentSecondaryRoute(it.requireContext(), SecondaryProcessActivity.MODIFY_CART) }
        intent?.putExtra("OrderSummaryKey", orderSummaryModule)
        intent?.putExtra("InStoreOrderSummaryKey", inStoreOrderDetailsModule)
        intent?.let { getOrderUpdateActivity()?.launch(it) }
    }

    fun getContactInfo(contactInfo: ERetailContactInfo?) {
        // The contact info goes in together with an editable flag of true. finishActivity returns
        // edits under the same key.
        f?.findNavController()?.navigate2(
            R.id.action_to_contact_info,
            Bundle().apply {
                putParcelable("contactInfoFragmentInfoKey", contactInfo)
                putBoolean("contactInfoFragmentIsEditableKey", true)
            }
        )
    }

    fun viewCoupons(charges: ChargeDetailsObject) {
        f?.findNavController()?.navigate2(
            R.id.action_to_promotions_and_coupons,
            Bundle().apply { putParcelable("promotionsKey", charges) }
        )
    }

    fun addToOrder(orderDetails: OrderDetailsModule) {
        // Opens MODIFY_CART_SEARCH with FromOrderDetailsKey set to true. It shares the
        // order-update launcher with onViewItemsClicked, so both results arrive at one callback.
        val intent = f?.let { it.intentSecondaryRoute(it.requireContext(), SecondaryProcessActivity.MODIFY_CART_SEARCH) }
        intent?.putExtra("OrderSummaryKey", orderDetails)
        intent?.putExtra("FromOrderDetailsKey", true)
        intent?.let { getOrderUpdateActivity()?.launch(it) }
    }

    /**
     * With contact info, it sets RESULT_OK and puts the info under the key used by getContactInfo.
     * With null, it finishes without setting a result here.
     */
    fun finishActivity(contactInfo: ERetailContactInfo? = null) {
        if (contactInfo != null) {
            f?.activity?.setResult(
                Activity.RESULT_OK,
                Intent().putExtra("contactInfoFragmentInfoKey", contactInfo)
            )
        }
        f?.activity?.finish()
    }

    fun navigateToPayDuringPickup(paymentInfoArray: Array<PaymentInfo>?) {
        f?.findNavController()?.navigate2(
            R.id.action_payment_methods_to_pickup_type,
            Bundle().apply { putParcelableArray("allowedPaymentsKey", paymentInfoArray) }
        )
    }

    fun goToPaymentInfo(bundle: Bundle) {
        f?.findNavController()?.navigate2(R.id.action_to_payment_info, bundle)
    }

    /**
     * Needs both the fragment and info. Route 601 returns to review and 602 goes to checkout; any
     * other value does nothing. The payment is written into the previous back-stack entry's
     * savedStateHandle before navigating, so the screen underneath can read it, and it is also
     * passed as an argument.
     */
    fun fromNew(info: PaymentInfo?, route: Int) {
        if (f != null && info != null) {
            when (route) {
                601 -> {
                    NavHostFragment.findNavController(f).previousBackStackEntry?.savedStateHandle?.set("selectedPaymentKey", info)
                    NavHostFragment.findNavController(f).navigate2(R.id.action_back_to_review, bundleArgs(info, route))
                }
                602 -> {
                    NavHostFragment.findNavController(f).previousBackStackEntry?.savedStateHandle?.set("selectedPaymentKey", info)
                    NavHostFragment.findNavController(f).navigate2(R.id.action_payment_to_checkout, bundleArgs(info, route))
                }
            }
        }
    }

    /**
     * The parameter shadows the class's viewModel. Only its orderSummaryModule is sent under
     * "updatePaymentKey".
     */
    fun goToUpdateOrderPayment(viewModel: OrderDetailsViewModel) {
        val intent = f?.let { it.intentSecondaryRoute(it.requireContext(), SecondaryProcessActivity.SELECT_PAYMENT) }
        intent?.putExtra("updatePaymentKey", viewModel.orderSummaryModule)
        intent?.let { updatePaymentActivity?.launch(it) }
    }

    /**
     * Puts info under "selectedPaymentKey", the same key fromNew writes to the savedStateHandle.
     */
    private fun bundleArgs(info: PaymentInfo, route: Int): Bundle {
        val bundle = Bundle()
        bundle.putParcelable("selectedPaymentKey", info)
        return bundle
    }

    fun goToChooseWeeklyAd() {
        if (f != null) {
            f.startActivity(f.intentSecondaryRoute(f.requireContext(), SecondaryProcessActivity.FENROLOR_STORE_SELECTION))
        }
    }

    /**
     * Uses the generated directions class. A null name or postal code is replaced with an empty
     * string, because the action's arguments do not accept null.
     */
    fun goToFenrolorDigitalCircular(it: FenrolorFlyer) {
        val f = f ?: return
        val circular = FenrolorFlyerListingFragmentDirections.actionToFenrolorDigitalCircular(
            it.sfmlUrl,
            it.id,
            it.name ?: "",
            it.postalCode ?: ""
        )
        f.findNavController().navigate2(circular)
    }

    /**
     * These hooks have empty defaults, and a subclass overrides the ones its screen uses; the
     * factories below return those subclasses.
     */
    open fun fetchMore() {}

    open fun goToRedirect(s: SearchRedirects) {}

    /**
     * Called from the coupon and reward clip flows only after a 200 answer, with that code and the
     * offer id.
     */
    open fun handleCouponClipAction(action: Int, offerId: String) {}

    open fun navigateToSearchFromModify() {}

    open fun onDoneAction() {}

    open fun onSortSelected(sort: String?) {}

    open fun openFilters() {}

    open fun openSort() {}

    open fun promptForLogin() {}

    open fun toggleFavorite() {}

    /**
     * Each factory returns the screen's subclass, which sets the screen's launchers in its init
     * block. A subclass init runs after the base class property initializers, so the values set
     * here are not overwritten by the null defaults above.
     */
    companion object {

        /**
         * A getter, so each access builds a new instance from mock dependencies. It has no
         * fragment, so every fragment-dependent action does nothing.
         */
        val mockActions: ComposeActions
            get() = ComposeActions(EcommViewModel(ViewModelDependencies.getMock()), null)

        fun getSearchActions(
            sortActivity: ActivityResultLauncher<Intent>,
            filterActivity: ActivityResultLauncher<Intent>,
            barCodeActivity: ActivityResultLauncher<Intent>,
            fragment: EcommFragment,
            viewModel: SearchViewModel
        ): ComposeActions {
            // The subclass takes its launchers in a different order (barcode, filter, sort) than
            // this factory's parameters, so keep the order when editing either one.
            return SearchComposeActions(barCodeActivity, filterActivity, sortActivity, viewModel, fragment)
        }

        fun getCouponSearchActions(
            sortActivity: ActivityResultLauncher<Intent>,
            filterActivity: ActivityResultLauncher<Intent>,
            fragment: EcommFragment,
            viewModel: BrowseCouponViewModel
        ): ComposeActions {
            // The filter launcher comes before the sort launcher here, unlike in the factory's
            // parameter list.
            return CouponSearchComposeActions(filterActivity, sortActivity, viewModel, fragment)
        }

        fun getUpsellActions(
            orderPlacedActivity: ActivityResultLauncher<Intent>,
            fragment: EcommFragment,
            viewModel: EcommViewModel
        ): ComposeActions {
            return object : ComposeActions(viewModel, fragment) {
                init {
                    orderPlacedActivityLauncher = orderPlacedActivity
                }
            }
        }

        fun getAccountSavingsCenterActions(
            viewModel: AccountSavingsCenterViewModel,
            fragment: AccountSavingsCenterFragment
        ): ComposeActions {
            return AccountSavingsCenterComposeActions(viewModel, fragment)
        }

        fun getCustomPageActions(
            sortActivity: ActivityResultLauncher<Intent>,
            filterActivity: ActivityResultLauncher<Intent>,
            fragment: EcommFragment,
            viewModel: GeneralSearchViewModel
        ): ComposeActions {
            return CustomPageComposeActions(filterActivity, sortActivity, viewModel, fragment)
        }

        fun getViewListActions(
            sortActivity: ActivityResultLauncher<Intent>,
            filterActivity: ActivityResultLauncher<Intent>,
            barCodeActivity: ActivityResultLauncher<Intent>,
            fragment: EcommFragment,
            viewModel: ViewListViewModel
        ): ComposeActions {
            return ViewListActions(barCodeActivity, filterActivity, sortActivity, viewModel, fragment)
        }

        fun getViewAllListActions(viewModel: ViewAllViewModel, f: EcommFragment): ComposeActions {
            return ViewAllListActions(viewModel, f)
        }

        fun getSavingsActions(
            viewModel: SavingsViewModel,
            f: SavingsFragment,
            unAuthActivity: ActivityResultLauncher<Intent>
        ): ComposeActions {
            return SavingsComposeActions(unAuthActivity, viewModel, f)
        }

        fun getRecipeDetailsActions(mViewModel: EcommViewModel, fragment: RecipeDetailsFragment): ComposeActions {
            return object : ComposeActions(mViewModel, fragment) {
                /**
                 * The only override: the favorite toggle goes to the recipe fragment, and every
                 * other hook keeps its empty default.
                 */
                override fun toggleFavorite() = fragment.toggleFavorite()
            }
        }

        fun getRecipeSearchActions(
            filterActivity: ActivityResultLauncher<Intent>,
            viewModel: GeneralSearchViewModel,
            fragment: RecipesSearchFragment
        ): ComposeActions {
            return RecipeSearchComposeActions(filterActivity, viewModel, fragment)
        }

        fun getModifySearchActions(viewModel: ModifySearchViewModel, fragment: ModifySearchFragment): ComposeActions {
            return ModifySearchComposeActions(viewModel, fragment)
        }

        fun getModifyOrderActions(viewModel: ModifyCartViewModel, fragment: ModifyCartFragment): ComposeActions {
            return ModifyOrderComposeActions(viewModel, fragment)
        }

        fun getDeliveryLocationActions(viewModel: EcommViewModel, fragment: EcommFragment): ComposeActions {
            // Initializes the Places client with the application context before the actions are
            // built. requireActivity throws if the fragment is not attached. The subclass takes
            // the fragment first and the view model second.
            Places.initialize(fragment.requireActivity().applicationContext, "YOUR_PLACES_API_KEY")
            return DeliveryLocationComposeActions(fragment, viewModel)
        }

        fun getCouponDetailsActions(viewModel: CouponDetailsViewModel, f: CouponDetailsFragment? = null): ComposeActions {
            // The fragment defaults to null, so without it this instance's fragment-dependent
            // actions do nothing.
            return CouponDetailsComposeActions(viewModel, f)
        }
    }
}
