/*
 * Loads one coupon by id and exposes it as Compose state for a detail screen, splitting its
 * products into qualifying and reward lists that are shown one tab at a time. getCoupon fetches
 * the coupon, syncs the cached repository entry, stores both lists with their paging tokens, then
 * picks a tab and rebuilds the grid. getMoreProducts later pages in more items for whichever tab
 * is selected. setItemList is the one place that turns couponProducts and selectedTab into
 * itemListModule, so every path that changes either of them calls it afterwards. mCouponId must be
 * set before the first load.
 */
package com.dralenix.android.app.eretail.presentation.coupons

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.PageDetailModule
import com.dralenix.android.app.eretail.model.response.coupon.CouponDetails
import com.dralenix.android.app.eretail.model.response.crapwrapper.Modules
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.presentation.shared.helper.ToggleHeaderOptions
import com.dralenix.android.app.eretail.presentation.shared.loading.ERetailState
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageState
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateCouponModule
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CouponDetailsViewModel(
    val viewModelDependencies: ViewModelDependencies
) : EcommViewModel(viewModelDependencies) {

    init {
        // A forced refresh reloads the whole coupon and asks for the scroll position to be reset.
        onForceRefresh = {
            getCoupon()
            requestScrollReset()
        }
    }

    var mCouponId: String? = null
    var mutableCoupon: MutableStateCouponModule? = null
    internal var nextPagingTokenQualifying: String? = null
    internal var nextPagingTokenReward: String? = null
    /**
     * Guards the offer_viewed analytics event so that it is sent at most once per view model, even
     * across refreshes and retries.
     */
    internal var sentViewedEvent = false

    class CouponProducts(
        var qualifying: Array<ProductModule>?,
        var reward: Array<ProductModule>?,
        var pageDetails: PageDetailModule?,
    )

    /**
     * Holds both product lists for the two tabs. A full load replaces it, and paging grows its
     * arrays in place.
     */
    internal var couponProducts = CouponProducts(emptyArray(), emptyArray(), null)

    val couponDetails: MutableState<CouponDetails?> = mutableStateOf(null)
    val isSeeMore = mutableStateOf(false)
    val headerOptions = ToggleHeaderOptions(
        R.string.coupon_details_qualifying_products,
        R.string.coupon_details_reward_products
    )
    /**
     * -1 matches neither QUALIFYING nor REWARD, so the first setTab call after a load always
     * counts as a change and builds the grid.
     */
    val selectedTab = mutableStateOf(-1)
    val itemListModule = mutableStateOf(getItemListItemsGrid(emptyArray(), null))

    fun getCoupon() {
        state.value = LoadingAndMessageState(ERetailState.LOADING)
        viewModelScope.launch {
            // The cast throws if mCouponId is still null, so callers must assign it before
            // loading.
            mCaller.getCouponDetail(mCouponId as String).apply {
                // Switches to the main dispatcher so that all state writes below happen there.
                withContext(Dispatchers.Main) {
                    if (this@apply.isSuccessful) {
                        val modules = this@apply.body().data.item.modules
                        val productItemListModules = modules.itemListModules
                        val coupon = modules.productCouponModules?.firstOrNull()
                        val details = modules.pageDetailModules?.firstOrNull()

                        // A successful response without a coupon module is shown as a load
                        // failure, and its retry action runs the whole load again.
                        if (coupon == null) {
                            state.value =
                                getLoadingMessageError(
                                    R.string.loading_get_coupon_failed,
                                    this@apply.parsedError
                                ) {
                                    getCoupon()
                                }
                        } else {
                            // The event is sent on the first successful load only; later refreshes
                            // skip it because the flag stays true.
                            if (!sentViewedEvent)
                                mAnalytics2.offer_viewed(coupon)
                            sentViewedEvent = true

                            val offerId = coupon.offerId

                            // Keep the cached coupon in sync with the freshly loaded one
                            (mRepo.coupons[offerId] as MutableStateCouponModule?)?.coupon?.isClipped =
                                coupon.isClipped
                            (mRepo.coupons[offerId] as MutableStateCouponModule?)?.isClipped =
                                coupon.isClipped
                            (mRepo.coupons[offerId] as MutableStateCouponModule?)?.isRedeemed =
                                coupon.isRedeemed

                            // Qualifying products come in the list titled "Buy ...", rewards in "Get ..."
                            val qualifyingItemList =
                                productItemListModules?.firstOrNull { it.title?.contains("Buy") == true }
                            // A null token means there are no further pages, and getMoreQualifying
                            // then does nothing.
                            nextPagingTokenQualifying =
                                qualifyingItemList?.pagingDetails?.pagingToken
                            val qualifyingList = qualifyingItemList?.items?.productItems ?: emptyArray()

                            val rewardItemList =
                                productItemListModules?.firstOrNull { it.title?.contains("Get") == true }
                            nextPagingTokenReward = rewardItemList?.pagingDetails?.pagingToken
                            val rewardList =
                                rewardItemList?.items?.productItems ?: emptyArray()

                            // Tab visibility must be set before setTab, because setTab's default
                            // argument reads headerOptions.hasOne.
                            headerOptions.setVisibilitiy(qualifyingList.isNotEmpty(), rewardList.isNotEmpty())
                            // Missing page details are replaced with an empty module so that
                            // setItemList has an object to store its title on.
                            couponProducts = CouponProducts(qualifyingList, rewardList, details ?: PageDetailModule("", ""))
                            setTab()
                            setItemList()

                            couponDetails.value = CouponDetails(
                                productItemListModules ?: emptyArray(), coupon, details
                            )
                            // The non-null assertion holds because couponDetails was assigned on
                            // the line above.
                            mutableCoupon = getMutableCoupon(couponDetails.value!!)
                            state.value = LoadingAndMessageState(ERetailState.LOADED)
                        }

                    } else {
                        state.value =
                            getLoadingMessageError(
                                R.string.loading_get_coupon_failed,
                                this@apply.parsedError
                            ) {
                                getCoupon()
                            }
                    }
                }
            }
        }
    }

    /**
     * Loads only when no coupon has been stored yet, so returning to the screen does not refetch.
     */
    fun checkEmpty() {
        if (couponDetails.value == null)
            getCoupon()
    }

    /**
     * Only the two known tab values trigger paging; -1 or any other value requests nothing.
     */
    fun getMoreProducts() {
        if (selectedTab.value == QUALIFYING)
            getMoreQualifying()
        if (selectedTab.value == REWARD)
            getMoreReward()
    }

    private fun getMoreQualifying() {
        viewModelScope.launch {
            nextPagingTokenQualifying?.let { pageToken ->
                isInfiniteScrollerLoading.value = true
                getPage(pageToken, QUALIFYING)
                isInfiniteScrollerLoading.value = false
            }
        }

    }

    private fun getMoreReward() {
        viewModelScope.launch {
            nextPagingTokenReward?.let { pageToken ->
                isInfiniteScrollerLoading.value = true
                getPage(pageToken, REWARD)
                isInfiniteScrollerLoading.value = false
            }

        }
    }

    /**
     * Sends at most four requests: one initial request plus up to three retries. For example, if
     * all four fail, tries ends at 3 and an error state is shown whose retry reloads the whole
     * coupon rather than just this page.
     */
    private suspend fun getPage(pagingToken: String, type: Int) {
        var tries = 0

        var listResponse = mCaller.getMoreSearchResults(pagingToken)

        // Retry a failed request up to three more times
        while (tries < 3 && !listResponse.isSuccessful) {
            listResponse = mCaller.getMoreSearchResults(pagingToken)
            tries++
        }

        if (!listResponse.isSuccessful) {
            state.value = getLoadingMessageError(
                R.string.loading_get_products,
                listResponse.parsedError
            ) { getCoupon() }
            return
        }

        // Only the last item list module in the page response is read for products and the next
        // token.
        val modules = listResponse.body() as Modules
        val listModule = modules.itemListModules?.lastOrNull()
        val products = listModule?.items?.productItems
        val newToken = listModule?.pagingDetails?.pagingToken

        // Any type other than QUALIFYING is handled as a reward page.
        if (type == QUALIFYING) {
            nextPagingTokenQualifying = newToken
            products?.let { addQualifyingProducts(it) }
        } else {
            // The new token replaces the old one, so a page without a token ends paging for this
            // tab.
            nextPagingTokenReward = newToken
            products?.let { addRewardProducts(it) }
        }
    }

    private fun addQualifyingProducts(products: Array<ProductModule>) {
        // A null list is treated as empty, and new products are appended after the ones already
        // shown.
        val allProducts = (couponProducts.qualifying ?: emptyArray()).plus(products)
        couponProducts.qualifying = allProducts
        setItemList()
    }

    private fun addRewardProducts(products: Array<ProductModule>) {
        val allProducts = (couponProducts.reward ?: emptyArray()).plus(products)
        couponProducts.reward = allProducts
        setItemList()
    }

    fun toggleSeeMore() {
        isSeeMore.value = !isSeeMore.value
    }

    /**
     * Without an argument, this picks QUALIFYING when headerOptions.hasOne is true and REWARD
     * otherwise. Selecting the tab that is already active does not rebuild the grid.
     */
    fun setTab(id: Int = if (headerOptions.hasOne) QUALIFYING else REWARD) {
        if (selectedTab.value != id) {
            selectedTab.value = id
            setItemList()
        }
    }

    /**
     * Any tab value other than QUALIFYING, including -1, shows the reward list. The title is
     * written onto the shared pageDetails object before that object is handed to
     * getItemListItemsGrid.
     */
    private fun setItemList() {
        val products = if (selectedTab.value == QUALIFYING) {
            couponProducts.pageDetails?.savedItemListModuleTitle = "Buy These"
            couponProducts.qualifying
        } else {
            couponProducts.pageDetails?.savedItemListModuleTitle = "Get These"
            couponProducts.reward
        }
        itemListModule.value = getItemListItemsGrid(products, couponProducts.pageDetails)
    }

    /**
     * Tab identifiers compared against selectedTab and passed to getPage.
     */
    companion object {
        val QUALIFYING = 1
        val REWARD = 2
    }
}
