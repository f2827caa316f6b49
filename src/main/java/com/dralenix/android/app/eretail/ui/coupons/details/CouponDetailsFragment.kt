/*
 * Hosts the coupon details Compose screen inside a fragment container and tells its view model
 * which coupon to load. onCreateView inflates the binding, builds the actions and sets the Compose
 * content. onViewCreated then resolves the coupon id from the arguments before calling getCoupon,
 * so the id is always set before the fetch starts. onResume reports a screen view and calls
 * checkEmpty only when checkIfForceRefresh returns false. The binding is only valid between
 * onCreateView and onDestroyView.
 */
package com.dralenix.android.app.eretail.ui.coupons.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.model.response.coupon.Coupon
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol.Companion.ScreenView
import com.dralenix.android.app.eretail.presentation.coupons.CouponDetailsScreen
import com.dralenix.android.app.eretail.presentation.coupons.CouponDetailsViewModel
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory

/**
 * Coupon details view
 * All coupon logic is handled from CouponDetailsViewModel
 */
class CouponDetailsFragment : EcommFragment() {
    private var _binding: FragmentComposeContainerBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null then.
     */
    private val mBinding: FragmentComposeContainerBinding
        get() = _binding!!
    override val mViewModel: CouponDetailsViewModel by viewModels {
        EcommViewModelFactory(viewModelDependencies)
    }
    private lateinit var mActions: ComposeActions

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)
        lifecycle.addObserver(uiScope)
        // The actions are built before setContent because the screen receives them as its first
        // argument.
        mActions = ComposeActions.getCouponDetailsActions(mViewModel, this)
        mBinding.composeView.setContent { CouponDetailsScreen(mActions, mViewModel) }
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Prefer the explicit coupon ID, else the offer ID of the passed coupon
        val coupon = arguments?.getParcelable<Coupon>(COUPON_DETAILS_KEY)
        // With no COUPON_ID_KEY argument and a coupon whose offerId is set, the offerId is used;
        // if both are missing, the id is null.
        mViewModel.mCouponId = (arguments?.getString(COUPON_ID_KEY) ?: coupon?.offerId)

        mViewModel.getCoupon()
    }

    override fun onResume() {
        super.onResume()
        // set screen view analytics
        val screenViewed = ScreenView.ODP
        // The fragment's tab is copied onto the screen view before it is stored on the view model
        // and sent to analytics.
        screenViewed.tab = tab
        mViewModel.screenView = screenViewed
        mAnalytics2.screen_view(screenViewed)
        if (!mViewModel.checkIfForceRefresh()) {
            mViewModel.checkEmpty()
        }
    }

    /**
     * These are the argument keys that callers use to pass either a whole coupon or just its id.
     */
    companion object {
        const val TAG = "CouponDetailsFragment"
        const val COUPON_DETAILS_KEY = "COUPON_KEY"
        const val COUPON_ID_KEY = "COUPON_ID_KEY"
    }
}
