/*
 * Shows the cart-conflicts Compose screen and closes its host activity once no conflicts remain.
 * On each resume it observes the view model's resolved flag, then refreshes session details. When
 * the refresh succeeds, it filters the cart to conflicted products with a positive quantity and
 * hands them to the view model for display. If the filter finds none, or the view model already
 * marks conflicts resolved, it shows a toast and finishes the activity. The observer is removed in
 * onPause so resumes don't stack observers.
 */
package com.dralenix.android.app.eretail.ui.cart.conflicts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.presentation.cart.conflicts.CartConflictsScreen
import com.dralenix.android.app.eretail.presentation.cart.conflicts.CartConflictsViewModel
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory
import com.dralenix.android.app.eretail.utils.getCurrentFulfillment

class CartConflictsFragment : EcommFragment() {

    private var _binding: FragmentComposeContainerBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, when the backing field is null.
     */
    private val mBinding get() = _binding!!
    override val mViewModel by viewModels<CartConflictsViewModel> {
        EcommViewModelFactory(viewModelDependencies)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)
        lifecycle.addObserver(uiScope)

        mBinding.composeView.setContent {
            CartConflictsScreen(mViewModel, ComposeActions(mViewModel, this))
        }

        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        mViewModel.resolvedLiveData.observe(viewLifecycleOwner) { resolved ->
            if (resolved) {
                noConflicts()
            }
        }
        // Conflicts will be determined after session details have been refreshed
        mViewModel.getSessionDetails(true, true) { refreshed ->
            if (refreshed) {
                populateProducts()
            }
        }
    }

    override fun onPause() {
        mViewModel.resolvedLiveData.removeObservers(viewLifecycleOwner)
        super.onPause()
    }

    private fun populateProducts() {
        val conflictedProducts = mViewModel.getCartProductList()
            .filter { product ->
                val selectedSlot = mRepo.selectedSlot
                // Falls back in order: fulfillment derived from the selected slot, then the
                // session, then the live session value, then "instore".
                val currentFulfillment = mRepo.selectedSlot?.getCurrentFulfillment(mRepo)
                    ?: mRepo.session?.selectedOrderFulfillmentType
                    ?: mRepo.sessionLiveData.value?.selectedOrderFulfillmentType
                    ?: "instore"
                // A product is kept only when isConflicted returns nonzero and its quantity is
                // above zero, so a conflicted line with quantity 0.0 is dropped.
                product.isConflicted(selectedSlot, currentFulfillment) != 0 && product.getQuantity() > 0.0
            }
            .toTypedArray()

        if (conflictedProducts.isNotEmpty() && !mViewModel.conflictsResolved) {
            // Show the list of conflicts
            mViewModel.conflictedProducts = conflictedProducts
        } else {
            noConflicts()
        }
    }

    private fun noConflicts() {
        toast(R.string.conflicts_toast_resolved)
        // If the fragment is detached, activity is null and nothing is finished.
        activity?.finish()
    }

    companion object {
        private const val TAG = "CartConflictsFragment"
    }
}
