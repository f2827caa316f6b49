/*
 * Hosts the Compose coupon search screen bound to BrowseCouponViewModel. The sort and filter
 * activity launchers are passed into the screen's actions. Their results write into the view
 * model's filterBundle and quick sorts, then call getCoupons; any other result only clears
 * loading. onCreateView consumes redirect query parameters from the arguments. onResume logs the
 * screen view and picks at most one reload path: the clipped view, an applied offer-group view, or
 * a first or redirected load. Each argument is removed once read, so it applies only once.
 */
package com.dralenix.android.app.eretail.ui.coupons.browse

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import com.dralenix.android.app.eretail.presentation.coupon_search.CouponSearchScreen
import com.dralenix.android.app.eretail.presentation.shared.GeneralSearchViewModel
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.fulfillment.FilterSelectedOption
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory

class BrowseCouponFragment : EcommFragment() {

    /**
     * Holds a value only between onCreateView and onDestroyView; the mBinding accessor throws if
     * used outside that window.
     */
    private var _binding: FragmentComposeContainerBinding? = null

    /**
     * On RESULT_OK, copies the appliedSort extra into the existing filterBundle, doing nothing to
     * it if the bundle is null, and reloads coupons. Any other result code, cancel included, only
     * clears loading.
     */
    private val sortActivity = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ActivityResultCallback { result ->
            if(result.resultCode == Activity.RESULT_OK){
                //Sortings have been applied, need to get coupons again
                mViewModel.filterBundle?.apply {
                    appliedSort = result.data?.getStringExtra("appliedSort")
                }
                mViewModel.getCoupons()
            }else{
                mViewModel.setLoading(false)
            }
        }
    )

    private val filterActivity = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ActivityResultCallback { result ->
            if(result.resultCode == Activity.RESULT_OK){
                // Replaces the whole bundle with the returned parcelable, which is null if the
                // extra is absent.
                mViewModel.filterBundle =  result.data?.getParcelableExtra(
                    "filterBundleKey")
                // Quick sorts are rebuilt from scratch. CLIPPED is added only when the
                // offerGroupId single-select with id "clipped" was applied.
                mViewModel.couponQuickSorts.clear()
                if (mViewModel.filterBundle?.appliedSingleSelects?.any {
                        it.filterName == "filters:offerGroupId" && it.id == "clipped"
                    } == true) {
                    mViewModel.couponQuickSorts.add(GeneralSearchViewModel.CouponQuickSort.CLIPPED)
                }


                // Only the first applied filter tagged WDD or EXSAVE is passed on. If neither is
                // present, nothing is selected here.
                val wDD = mViewModel.filterBundle?.appliedFilters?.find {
                    it.filterTagConfigurationId == "WDD" || it.filterTagConfigurationId == "EXSAVE"
                }
                wDD?.let {
                    mViewModel.selectWeeklyDigitalDeal(
                        customTagId = it.filterTagConfigurationId,
                        customTagName = it.name
                    )
                }

                // Falls back to ALL, so the quick sort list is never left empty after a filter
                // result.
                if (mViewModel.couponQuickSorts.isEmpty()) {
                    mViewModel.couponQuickSorts.add(GeneralSearchViewModel.CouponQuickSort.ALL)
                }

                mViewModel.getCoupons()
            }else{
                mViewModel.setLoading(false)
            }
        }
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container,
            false)
        lifecycle.addObserver(uiScope)

        // Removing the key after reading stops a re-created view from re-applying the same
        // redirect. hasParams records whether parsing found any, and onResume consumes it.
        val redirectQueryParams = arguments?.getSerializable("REDIRECT_QUERY_PARAMS")
        arguments?.remove("REDIRECT_QUERY_PARAMS")
        hasParams = mViewModel.parseQueryParams(redirectQueryParams)

        mBinding.composeView.setContent {
            CouponSearchScreen(
                viewModel = mViewModel,
                actions = ComposeActions.getCouponSearchActions(sortActivity, filterActivity, this,
                mViewModel)
            )
        }


        return mBinding.root
    }




    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override val mViewModel: BrowseCouponViewModel by viewModels {
        EcommViewModelFactory(viewModelDependencies)
    }
    private val mBinding get() = _binding!!

    private var hasParams : Boolean = false


    override fun onResume() {
        super.onResume()
        val screenView = UpdatedAnalyticsProtocol.Companion.ScreenView.CouponSearch.apply {
            this.tab = this@BrowseCouponFragment.tab
        }
        mViewModel.screenView = screenView
        mAnalytics2.screen_view(screenView)
        val viewApplied = arguments?.getString(VIEW_APPLIED)
        val viewClipped = arguments?.getString(VIEW_CLIPPED)
        // Branches are checked in order, and only the first match runs, so a clipped view wins
        // over an applied view.
        when{
            !viewClipped.isNullOrEmpty() -> {
                arguments?.remove(VIEW_CLIPPED)
                viewClipped.let {
                    mViewModel.onQuickSortSelected(GeneralSearchViewModel.CouponQuickSort.CLIPPED)
                }
                mViewModel.getCoupons()
            }
            !viewApplied.isNullOrEmpty() -> {
                arguments?.remove(VIEW_APPLIED)
                // The value is read as "id,name". For example, "clipped,Clipped" gives id
                // "clipped" and name "Clipped". It needs at least two comma-separated parts. If
                // filterBundle is null, the assignment is skipped but coupons still reload.
                viewApplied.split(",").let {
                    val filter = FilterSelectedOption(filterName = "filters:offerGroupId",
                        id = it[0], name = it[1])
                    mViewModel.filterBundle?.appliedSingleSelects = arrayOf(filter)
                }
                mViewModel.getCoupons()
            }
            // Loads only when no forced refresh is pending and either no list has loaded yet or
            // redirect parameters arrived. Resetting hasParams stops later resumes from reloading
            // for the same redirect.
            !mViewModel.checkIfForceRefresh() && (mViewModel.itemListItems == null
                    || hasParams) -> {
                hasParams = false
                mViewModel.getCoupons()
            }
        }
    }

    companion object {
        private const val TAG = "BrowseCouponFragment"

        const val VIEW_APPLIED = "viewApplied"

        const val VIEW_CLIPPED = "viewClipped"
    }



}
