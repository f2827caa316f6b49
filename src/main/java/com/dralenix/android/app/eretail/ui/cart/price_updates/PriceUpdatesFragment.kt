/*
 * Hosts the cart price-updates Compose screen and builds, from session data, the lists that screen
 * reads from the view model. Each resume observes the session and exit streams and forces a
 * session fetch, and each pause removes those observers, so the two must stay paired. Each session
 * result keeps the in-cart products that have a price-change notification and pairs each with its
 * notification, in the same order. If none remain, the activity shows a toast and finishes.
 */
package com.dralenix.android.app.eretail.ui.cart.price_updates

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.model.response.session.SessionModule
import com.dralenix.android.app.eretail.model.response.session.SessionNotification
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.cart.price_updates.PriceUpdatesScreen
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory

/**
 * A [PriceUpdatesFragment] used to view Price Updates.
 */
class PriceUpdatesFragment : EcommFragment() {

    companion object {
        private const val TAG = "PriceUpdatesFragment"
    }

    override val mViewModel by viewModels<PriceUpdatesViewModel> {
        EcommViewModelFactory(viewModelDependencies)
    }

    private var _binding: FragmentComposeContainerBinding? = null

    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val mBinding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)
        lifecycle.addObserver(uiScope)
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bound to this fragment's lifecycle and enabled, so while the fragment is started a back
        // press only asks the view model to clear notifications.
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            object :
                OnBackPressedCallback(enabled = true) {
                override fun handleOnBackPressed() {
                    mViewModel.clearNotifications()
                }
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding.composeView.setContent {
            ERetailTheme {
                PriceUpdatesScreen(
                    viewModel = mViewModel,
                    actions = ComposeActions(mViewModel, this)
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mViewModel.apply {
            sessionLiveData.observe(viewLifecycleOwner) { sessionModule ->
                sessionModule?.let { populateProducts(it) }
            }
            // contentIfNotHandled lets each exit event finish the activity at most once, even
            // after the observer is reattached on a later resume.
            readyForExitLiveData.observe(viewLifecycleOwner) { event ->
                event.contentIfNotHandled?.let { activity?.finish() }
            }
            // Both flags are true so the lists are rebuilt from a fresh session on every resume.
            getSessionDetails(showLoading = true, forceFetch = true)
        }
    }

    override fun onPause() {
        mViewModel.apply {
            sessionLiveData.removeObservers(viewLifecycleOwner)
            readyForExitLiveData.removeObservers(viewLifecycleOwner)
        }
        super.onPause()
    }

    private fun populateProducts(response: SessionModule) {
        // Example: products id 5 qty 2, id 6 qty 0 and id 7 qty 1, with notifications for ids 5
        // and 6, keep only id 5; a null notification list keeps nothing.
        mViewModel.newPricedProducts = response.cart.products.filter { product ->
            product.getQuantity() != 0.0 && response.notifications?.any {
                it.cartItemChangedPriceConfig?.cartItemId == product.cartItemId
            } ?: false
        }.toTypedArray()

        val list = mutableListOf<SessionNotification>()
        // first cannot fail here, because each kept product matched a notification above; when
        // several match, only the first is used.
        mViewModel.newPricedProducts.forEach { product ->
            response.notifications?.first { notification ->
                notification.cartItemChangedPriceConfig?.cartItemId == product.cartItemId
            }?.let {
                list.add(it)
            }
        }

        mViewModel.updatesList = list.toTypedArray()

        /* No Newly Priced Products means there's no Updates List */
        if (mViewModel.newPricedProducts.isEmpty() || mViewModel.updatesList.isEmpty()) {
            // Runs when no products with changed prices are left to review.
            toast(R.string.toast_notifications_cleared)
            activity?.finish()
        }
    }

}
