/*
 * Hosts a Compose screen for adding products to an existing order, with its state kept in
 * ModifySearchViewModel. onViewCreated fills the view model from the fragment arguments. If an
 * order summary is passed, each product's tempQuantity is reset and the search treatment is used.
 * If not, a single product and an order id are read, the summary is fetched, and the add-from-PDP
 * treatment is used. onResume subscribes to three one-shot events and onPause removes them, so
 * they are handled only while the fragment is resumed.
 */
package com.dralenix.android.app.eretail.ui.orders.modify

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import com.dralenix.android.app.eretail.presentation.orders.modify.ModifySearchScreen
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.search.ProductTreatment
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory

class ModifySearchFragment : EcommFragment() {

    private var _binding: FragmentComposeContainerBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val mBinding get() = _binding!!

    override val mViewModel: ModifySearchViewModel by viewModels { EcommViewModelFactory(viewModelDependencies) }

    companion object {

        const val PRODUCT_ADD_KEY = "ProductAddKey"
        const val ORDER_ID_KEY = "OrderIdKey"
        const val FROM_ORDER_DETAILS_KEY = "FromOrderDetailsKey"

        private const val TAG = "ModifySearchFragment"
    }

    /**
     * Registered when the fragment is constructed, before it starts, so that launch can be called
     * later from onResume's observer. RESULT_OK fetches the order summary again; any other result
     * code finishes the host activity.
     */
    private val unAuthAddToExistingOrderActivity: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                mViewModel.getOrderSummary()
            } else {
                activity?.finish()
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)
        lifecycle.addObserver(uiScope)

        val root: View = mBinding.root
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the fragment from holding the destroyed view hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(mViewModel) {
            mFromDetails = arguments?.getBoolean(FROM_ORDER_DETAILS_KEY, false) ?: false
            setOrderSummary(arguments?.getParcelable("OrderSummaryKey"))
            // Each passed product starts with a tempQuantity of 0.0, so quantities edited on this
            // screen begin from zero.
            mOrderSummary?.products?.forEach { product ->
                product.tempQuantity = 0.0
            }
            if (mOrderSummary == null) {
                mSingleAddProduct = arguments?.getParcelable(PRODUCT_ADD_KEY)
                mSingleAddProduct?.let {
                    // The favorite flag comes from the cart entry with the same productId; it is
                    // false when the product is not in the cart.
                    val module = mRepo.cartProducts[it.productId]
                    it.isFavorite = (module != null && module.isFavorite)
                }
                // When no summary is passed, ORDER_ID_KEY must be present, or the !! throws a
                // NullPointerException.
                mOrderId = arguments?.getString(ORDER_ID_KEY)!!
                getOrderSummary()
                specialTreatment = ProductTreatment.MODIFY_ORDER_ADD_FROM_PDP
            } else {
                specialTreatment = ProductTreatment.MODIFY_ORDER_SEARCH
            }
        }

        val actions = ComposeActions.getModifySearchActions(mViewModel, this)

        mBinding.composeView
            .setContent {
                ModifySearchScreen(
                    mViewModel,
                    actions
                )
            }
    }

    override fun onResume() {
        super.onResume()
        // The screen view is stored on the view model as well as sent to analytics.
        mViewModel.screenView = UpdatedAnalyticsProtocol.Companion.ScreenView.SearchAddToExistingOrder
        mAnalytics2.screen_view(UpdatedAnalyticsProtocol.Companion.ScreenView.SearchAddToExistingOrder)

        with(mViewModel) {
            // contentIfNotHandled returns content only on its first read, so an event redelivered
            // when observing again does not relaunch the flow.
            accountErrorLiveData.observe(viewLifecycleOwner) { event ->
                event.contentIfNotHandled?.let {
                    unAuthAddToExistingOrderActivity.launch(
                        intentSecondaryRoute(
                            requireContext(),
                            SecondaryProcessActivity.UNAUTHENTICATED_ADD_TO_ORDER
                        )
                    )
                }
            }
            addedEventLiveData.observe(viewLifecycleOwner) { event ->
                event.contentIfNotHandled?.let {
                    onAddSuccess()
                }
            }
            hardClose.observe(viewLifecycleOwner) { event ->
                event.contentIfNotHandled?.let {
                    leave()
                }
            }
        }
    }

    override fun onPause() {
        with(mViewModel) {
            // Removing the observers here keeps each onResume from adding a second handler for the
            // same LiveData.
            accountErrorLiveData.removeObservers(viewLifecycleOwner)
            hardClose.removeObservers(viewLifecycleOwner)
            addedEventLiveData.removeObservers(viewLifecycleOwner)
        }
        super.onPause()
    }

    fun leave() {
        // Only the in-app search flow, with no single product and not opened from details, goes
        // back within the navigation graph. The other two entries close the whole activity.
        if (mViewModel.mSingleAddProduct == null && !mViewModel.mFromDetails) {
            findNavController().navigateUp()
        } else {
            activity?.finish()
        }
    }

    private fun onAddSuccess() {
        val data = Intent()
        data.putExtra("OldOrderSummaryKey", mViewModel.mOrderSummary)
        data.putExtra("updatedTotalKey", mViewModel.newTotal)
        data.putExtra(
            "updatedQuantityKey",
            if (mViewModel.mSingleAddProduct == null) null else mViewModel.getNewSingleAddQuantity()
        )
        // The extras go out with RESULT_CANCELED, even though this runs after a successful add.
        activity?.setResult(Activity.RESULT_CANCELED, data)
        activity?.finish()
    }
}
