/*
 * Drives a digital circular and coupon-detail screen. It loads a parsed storefront through a
 * listener callback, a flyer product array, clipped offer ids and coupon details, and exposes the
 * results through LiveData and Compose state. getCoupon fills couponProducts and the paging
 * tokens, then setTab and setItemList rebuild itemListModule for the selected tab. getMoreProducts
 * pages further products into whichever list matches selectedTab.
 */
package com.dralenix.android.app.eretail.ui.coupons.savings.fenrolor.circular

import android.text.TextUtils

import androidx.collection.SparseArrayCompat
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.fenrolor.sfml.StoreFront
import com.fenrolor.sfml.net.ParseStorefrontHelper
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.model.request.logging.LogData
import com.dralenix.android.app.eretail.model.response.PageDetailModule
import com.dralenix.android.app.eretail.model.response.coupon.FenrolorProduct
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.presentation.coupons.CouponDetailsViewModel
import com.dralenix.android.app.eretail.presentation.shared.helper.ToggleHeaderOptions
import com.dralenix.android.app.eretail.presentation.shared.mutable.ItemListItems
import com.dralenix.android.app.eretail.ui.fulfillment.FilterBundleObject
import com.dralenix.android.app.eretail.ui.fulfillment.FilterSelectedOption
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.utils.asCoupon

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FenrolorDigitalCircularViewModel(viewModelDependencies: ViewModelDependencies) :
    EcommViewModel(viewModelDependencies), ParseStorefrontHelper.ParseStorefrontLoadListener {

    /**
     * Paging tokens for the two product lists; getCoupon and getPage overwrite them, and null
     * stops getMoreQualifying or getMoreReward from fetching.
     */
    var nextPagingTokenQualifying: String? = null
    var nextPagingTokenReward: String? = null

    var mStorefrontUrl = ""
    var mPublicationId = ""
    var mStoreName: String by mutableStateOf("")
    var mPostalCode = ""
    var selectedDeal: FenrolorProduct?  by mutableStateOf(null)
    val headerOptions =
        ToggleHeaderOptions(
            R.string.coupon_details_qualifying_products,
            R.string.coupon_details_reward_products
        )
    /**
     * -1 means no tab is chosen; setItemList(true) resets it to this value.
     */
    val selectedTab: MutableState<Int> = mutableStateOf(-1)
    var itemListModule: ItemListItems by mutableStateOf(getItemListItemsGrid(arrayOf(), null))
    /**
     * Holds the qualifying and reward arrays plus page details; getCoupon replaces it and getPage
     * appends to its arrays.
     */
    var couponProducts =
        CouponDetailsViewModel.CouponProducts(arrayOf(), arrayOf(), null)
    protected val _prodArrayLiveData = MutableLiveData<Array<FenrolorProduct>>()
    val prodArrayLiveData: LiveData<Array<FenrolorProduct>>
        get() = _prodArrayLiveData
    val mCoupons = SparseArrayCompat<LoyaltyProgramCoupon>()
    val mItems = SparseArrayCompat<FenrolorProduct>()

    var clippedResponseItems: Array<String> by mutableStateOf(arrayOf())

    /**
     * Logs the failure with the last-login value from prefs, then posts loading state 306.
     */
    override fun onStorefrontParseError(e: Exception) {
        mLogger.addLog(
            LogData.e(
                "Fenrolor failed",
                if (e !=null) LogData.createErrorData(e) else null,
                Thread.currentThread(),
                mRepo.prefs.userLastLogin
            )
        )
        postLoadingState(306)
    }

    private val _storeFrontLiveData = MutableLiveData<StoreFront>()
    val storeFrontLiveData: LiveData<StoreFront>
        get() = _storeFrontLiveData

    /**
     * Posts loading state 101 before publishing the parsed storefront.
     */
    override fun onStorefrontParsed(store: StoreFront) {
        postLoadingState(101)
        _storeFrontLiveData.postValue(store)
    }

    fun loadStoreFront() {
        // With an empty URL nothing is fetched and neither listener callback fires.
        if (!TextUtils.isEmpty(mStorefrontUrl)) {
            ParseStorefrontHelper().fetchAndParseStorefront(
                viewModelScope,
                mStorefrontUrl,
                this
            )
        }
    }

    fun processPublicationItem(item: FenrolorProduct) {
        // Keyed by the id converted to Int, so a later item with the same id replaces the earlier
        // one.
        mItems.put(item.id.toInt(), item)
    }

    fun getFlyer() {
        viewModelScope.launch {
            val response = mCaller.loadFenrolorFlyer(mPublicationId, mPostalCode)
            if ( response.isSuccessful()) {
                _prodArrayLiveData.postValue(response.body())
                setLoadingState(state, false)
            } else {
                // On failure the error carries a retry lambda that restarts the whole getFlyer
                // call.
                setLoadingMessageError(state, R.string.fenrolor_flyer_failed_msg, null, 0, null) {
                    getFlyer()
                }
            }

        }
    }

    fun getClipped() {
        // Returns without a request when the user is not authenticated, leaving
        // clippedResponseItems unchanged.
        if (!isAuth()) return
        viewModelScope.launch {
            val filter = FilterBundleObject(
                0,
                appliedSingleSelects = arrayOf(
                    FilterSelectedOption(
                        "filters:offerGroupId",
                        "clipped",
                        "Clipped"
                    )
                )
            )
            val response = mCaller.getCoupons(filter)
            if (response.isSuccessful()) {
                // Offer ids come only from the first item list module; if any level of the chain
                // is null, the safe calls and orEmpty yield an empty array.
                clippedResponseItems = response.body().data.item.modules
                    .itemListModules?.firstOrNull()
                    ?.items
                    ?.productCouponItems
                    ?.map { it.offerId }.orEmpty().toTypedArray()
           }
        }
    }

    // 1 = qualifying products tab, 2 = reward products tab
    fun setTab(id: Int = if (headerOptions.hasOne) 1 else 2) {
            // Rebuilds the list only when the tab actually changes, so calling setTab with the
            // current id does nothing.
            if (selectedTab.value != id) {
                selectedTab.value = id
                setItemList()
            }
    }

    fun setItemList(clear: Boolean = false) {
        // Clearing hides both header options and resets the deal, tab and grid together.
        if( clear ){
            selectedDeal = null
            selectedTab.value = -1
            headerOptions.setVisibilitiy(false,false)
            itemListModule = getItemListItemsGrid(arrayOf(), null)
        }else {
            // Any value other than 1, including -1, falls to the reward list with the "Get These"
            // title; the title is written only when pageDetails is non-null.
            val itemList = when (selectedTab.value) {
                1 -> {
                    couponProducts.pageDetails?.savedItemListModuleTitle = "Buy These"
                    couponProducts.qualifying
                }
                else -> {
                    couponProducts.pageDetails?.savedItemListModuleTitle = "Get These"
                    couponProducts.reward
                }
            }
            itemListModule = getItemListItemsGrid(itemList, couponProducts.pageDetails)
        }
    }


    fun getCoupon(couponId: String) {
        // Returns before any request when the tenant feature flag is off.
        if (!TenantFeaturesImpl.SUPPORTED_FENROLOR_CLIP_UI) return
        viewModelScope.launch {
            val response = mCaller.getCouponDetail(couponId)
            withContext(Dispatchers.Main) {
                if (response.isSuccessful()) {
                    with(response.body().data.item.modules) {
                        val itemList = itemListModules
                        val coupon = productCouponModules?.firstOrNull()
                        val pageDetails = pageDetailModules?.firstOrNull()

                        if (coupon != null) {
                            // Existing coupons on the deal are kept; only a null or empty array
                            // gets the new one, while coupon is always overwritten. With no
                            // selected deal both safe calls are skipped but the product lists are
                            // still built.
                            if( selectedDeal?.coupons.isNullOrEmpty())
                                selectedDeal?.coupons = arrayOf(LoyaltyProgramCoupon(coupon))
                            selectedDeal?.coupon = coupon.asCoupon()
                            // The lists are matched by title text: the first module whose title
                            // contains "Buy" is qualifying and the first containing "Get" is
                            // reward. A missing match gives an empty array and a null token.
                            val qualifying = itemList?.firstOrNull { it.title?.contains("Buy") == true }
                            nextPagingTokenQualifying = qualifying?.pagingDetails?.pagingToken
                            val qualifyingProds = qualifying?.items?.productItems ?: arrayOf()
                            val reward = itemList?.firstOrNull { it.title?.contains("Get") == true }
                            nextPagingTokenReward = reward?.pagingDetails?.pagingToken
                            val rewardProds = reward?.items?.productItems ?: arrayOf()
                            // Each header option is visible only when its list has products.
                            headerOptions.setVisibilitiy(qualifyingProds.isNotEmpty(), rewardProds.isNotEmpty())

                            couponProducts =
                                CouponDetailsViewModel.CouponProducts(
                                    qualifyingProds,
                                    rewardProds,
                                    pageDetails ?: PageDetailModule("","")
                                )

                            setTab()
                        }
                    }
                }
            }
        }


    }

    private fun getMoreQualifying() {
        viewModelScope.launch {
            nextPagingTokenQualifying?.let {
                isInfiniteScrollerLoading.value = true
                // The loading flag stays true while getPage suspends and is reset after it
                // returns, including when getPage gives up after failed retries.
                getPage(it, CouponDetailsViewModel.QUALIFYING)
                isInfiniteScrollerLoading.value = false
            }
        }
    }

    private fun getMoreReward() {
        viewModelScope.launch {
            nextPagingTokenReward?.let {
                isInfiniteScrollerLoading.value = true
                getPage(it, CouponDetailsViewModel.REWARD)
                isInfiniteScrollerLoading.value = false
            }
        }
    }

    fun getMoreProducts(){
        // Tab -1 matches neither branch, so no page is requested before a tab is selected.
        if( selectedTab.value == 1)
            getMoreQualifying()
        if( selectedTab.value == 2)
            getMoreReward()
    }

    //retry 3
    private suspend fun getPage(pagingToken: String, type: Int) {
        // Retries after the first call give at most four requests: 1 initial plus 3 retries when
        // each response fails.
        var response = mCaller.getMoreSearchResults(pagingToken)
        var ii = 0
        while (ii < 3 && !response.isSuccessful()) {
            response = mCaller.getMoreSearchResults(pagingToken)
            ii++
        }
        if( !response.isSuccessful() ) return
        // Products and the next token come from the last item list module of the response.
        val lastItemModules = response.body().itemListModules?.lastOrNull()
        val products = lastItemModules?.items?.productItems
        val nextToken = lastItemModules?.pagingDetails?.pagingToken
        if (type == CouponDetailsViewModel.QUALIFYING) {
            // The token is overwritten even when null, which ends paging for that list.
            nextPagingTokenQualifying = nextToken
            products?.let { addQualifyingProducts(products) }
        } else {
            nextPagingTokenReward = nextToken
            products?.let {
                addRewardProducts(it)
            }
        }
    }

    private fun addQualifyingProducts(prods: Array<ProductModule>) {
        // A null array counts as empty, so 20 existing plus 10 new products gives 30. setItemList
        // then rebuilds the grid for the current tab, whichever list grew.
        couponProducts.qualifying =
            (couponProducts.qualifying ?: emptyArray()) + prods
        setItemList()
    }

    private fun addRewardProducts(prods: Array<ProductModule>) {
        couponProducts.reward =
            (couponProducts.reward ?: emptyArray())  + prods
        setItemList()
    }
}
