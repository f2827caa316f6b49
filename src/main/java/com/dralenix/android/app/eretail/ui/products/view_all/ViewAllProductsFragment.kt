/*
 * Hosts a Compose screen inside a view-binding container and feeds a ViewAllViewModel an item list
 * module read from the fragment arguments. onCreateView inflates the binding and sets the Compose
 * content. onViewCreated then builds an ItemListModule with fallbacks and passes it to setData.
 * onResume picks an analytics screen view once and sends it, and observes close events to pop the
 * back stack. onPause removes that observer.
 */
package com.dralenix.android.app.eretail.ui.products.view_all

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.model.response.itemlist.ItemListModule
import com.dralenix.android.app.eretail.model.response.itemlist.ItemModule
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.view_all.ViewAllScreen
import com.dralenix.android.app.eretail.presentation.view_all.ViewAllViewModel
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory

class ViewAllProductsFragment : EcommFragment() {

    companion object {
        private val TAG = "ViewAllProductsFragment"

        const val VIEW_ALL_MODULE_KEY = "VIEW_ALL_MODULES_KEY"
    }

    private var _binding: FragmentComposeContainerBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val mBinding get() = _binding!!

    override val mViewModel: ViewAllViewModel by viewModels {
        EcommViewModelFactory(viewModelDependencies)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)
        // Registers uiScope as an observer of the fragment's lifecycle so it receives the
        // fragment's lifecycle events.
        lifecycle.addObserver(uiScope)

        mBinding.composeView.setContent {
            ViewAllScreen(mViewModel, ComposeActions.getViewAllListActions(mViewModel, this))
        }

        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val dataModel: ItemListModule? = arguments?.getParcelable(VIEW_ALL_MODULE_KEY)

        // Missing arguments fall back to an empty ItemModule, a "Grid" layout and an empty module
        // id; the positional null fills the parameter between singleTilePromoUnit and title.
        mViewModel.setData(
            ItemListModule(
                items = dataModel?.items ?: ItemModule(),
                layout = dataModel?.layout ?: "Grid",
                moduleId = dataModel?.moduleId ?: "",
                doubleTilePromoUnit = dataModel?.doubleTilePromoUnit,
                singleTilePromoUnit = dataModel?.singleTilePromoUnit,
                null,
                title = dataModel?.title
            )
        )
    }

    override fun onResume() {
        super.onResume()

        val itemListModule: ItemListModule? = mViewModel.mListModule?.itemListModules?.firstOrNull()
        // Chosen only while unset, so later resumes reuse the first choice. For example, no
        // product items and two coupon items gives ViewAllOffers, while both lists non-empty gives
        // null and no screen event.
        if (mViewModel.screenView == null) {
            mViewModel.screenView =
                if (itemListModule?.items?.productItems.isNullOrEmpty() && itemListModule?.items?.productCouponItems?.isNotEmpty() == true) {
                    UpdatedAnalyticsProtocol.Companion.ScreenView.ViewAllOffers
                } else if (itemListModule?.items?.productItems?.isNotEmpty() == true && itemListModule.items?.productCouponItems.isNullOrEmpty()) {
                    UpdatedAnalyticsProtocol.Companion.ScreenView.ViewAllProducts
                } else {
                    null
                }
        }
        // The current tab is copied onto the analytics object before each send.
        mViewModel.screenView?.let { analytic ->
            analytic.tab = tab
            mAnalytics2.screen_view(analytic)
        }

        // Observing here and removing in onPause keeps a single observer per resume, and
        // getContentIfNotHandled lets each close event pop the back stack at most once.
        mViewModel.closeEventLiveData.observe(viewLifecycleOwner) { event ->
            event?.getContentIfNotHandled()?.let {
                NavHostFragment.findNavController(this).popBackStack()
            }
        }
    }

    override fun onPause() {
        mViewModel.closeEventLiveData.removeObservers(viewLifecycleOwner)
        super.onPause()
    }
}
