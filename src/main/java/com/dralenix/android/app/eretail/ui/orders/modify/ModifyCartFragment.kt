/*
 * Hosts a Compose cart-editing screen in a fragment and hands it the view model plus actions from
 * ComposeActions. In onCreateView the arguments give the view model either an order summary or
 * in-store details, before any content is set. onResume then loads the matching product list and
 * subscribes to three event streams, and onPause removes those subscriptions. A successful update
 * or cancel response finishes the host activity with a result that carries the view model's
 * mOriginalSummary.
 */
package com.dralenix.android.app.eretail.ui.orders.modify

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.network.ERetailResponse
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.orders.ModifyCartScreen
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory

class ModifyCartFragment :
    EcommFragment() {
    private var _composeBinding: FragmentComposeContainerBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because the backing field is null.
     */
    private val mComposeBinding get() = _composeBinding!!
    override val mViewModel : ModifyCartViewModel by viewModels {
        EcommViewModelFactory(
            viewModelDependencies
        )
    }

    companion object{
        const val ORDER_SUMMARY_KEY = "OrderSummaryKey"
        const val IN_STORE_ORDER_SUMMARY_KEY = "InStoreOrderSummaryKey"
        private const val TAG = "ModifyCartFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        lifecycle.addObserver(uiScope)

        _composeBinding = FragmentComposeContainerBinding.inflate(inflater, container, false)
        mViewModel.mOrderSummary = arguments?.getParcelable(ORDER_SUMMARY_KEY)
        if (mViewModel.mOrderSummary == null) {
            // In-store details already held by the view model win over the argument, so the
            // argument only fills an empty slot.
            mViewModel.mInStoreDetails = mViewModel.mInStoreDetails
                ?: arguments?.getParcelable(IN_STORE_ORDER_SUMMARY_KEY)
        }
        else {
            mViewModel.copySummary()
        }

        mComposeBinding.composeView.setContent {
            ERetailTheme {
                ModifyCartScreen(
                    viewModel = mViewModel,
                    actions = ComposeActions.getModifyOrderActions(mViewModel,this@ModifyCartFragment)
                )
            }
        }

        return mComposeBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _composeBinding = null
    }

    override fun onResume() {
        super.onResume()

        // Uses what onCreateView stored: with no in-store details it fetches products, otherwise
        // it shows the in-store ones.
        if (mViewModel.mInStoreDetails == null) {
            mViewModel.getProducts()
        }
        else {
            mViewModel.displayInStoreProducts()
        }
        // Observers are added on every resume and removed in onPause, so they never stack;
        // getContentIfNotHandled delivers each event once.
        mViewModel.accountErrorLiveData.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let { stringId ->
                activity?.finish()
            }
        }

        mViewModel.updateListResponseLiveData.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let {
                backOutWithCode(it)
            }
        }

        mViewModel.cancelOrderResponseLiveData.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let {
                // Cancel results use code 103, while updates use the default code 0.
                backOutWithCode(it, 103)
            }
        }
    }

    override fun onPause() {
        mViewModel.accountErrorLiveData.removeObservers(viewLifecycleOwner)
        mViewModel.updateListResponseLiveData.removeObservers(viewLifecycleOwner)
        mViewModel.cancelOrderResponseLiveData.removeObservers(viewLifecycleOwner)
        super.onPause()
    }

    private fun backOutWithCode(
        response: ERetailResponse<String>,
        code: Int = 0
    ) {
        // A failed response sets no result and leaves the screen open.
        if (response.isSuccessful) {
            Intent().apply {
                putExtra("OldOrderSummaryKey", mViewModel.mOriginalSummary)
            }.also {
                activity?.setResult(code, it)
            }
            activity?.finish()
        }
    }


}
