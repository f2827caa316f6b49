/*
 * Hosts the Compose upsell screen in a view-binding container and routes the user based on how the
 * launched order activity finishes. onCreateView builds the ComposeActions with the result
 * launcher and keeps them so later events can call upsellToCheckout. onResume sets the analytics
 * screen, loads essentials and observes a one-shot event, and onPause removes that observer so
 * each resume adds only one. The result callback returns to the cart and, depending on the result
 * code, clears the cart badge, opens the account route or flags the previous screen to hide the
 * upsell.
 */
package com.dralenix.android.app.eretail.ui.cart.upsell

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
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.upsell.UpsellScreen
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.activities.MainActivity
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory

/**
 * Screen shown to user before they complete their order.
 *
 */
class LastMinuteFragment : EcommFragment() {

    companion object {
        private const val TAG = "UpsellFragment"
    }

    private var _binding: FragmentComposeContainerBinding? = null
    /**
     * Throws if read outside the onCreateView to onDestroyView window, because _binding is null
     * there.
     */
    private val mBinding: FragmentComposeContainerBinding get() = _binding!!
    /**
     * Stays null until composition first runs, so an event that arrives earlier is skipped by the
     * safe call below.
     */
    private var mActions: ComposeActions? = null

    override val mViewModel: UpsellViewModel by viewModels {
        EcommViewModelFactory(viewModelDependencies)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)
        lifecycle.addObserver(uiScope)
        mBinding.composeView.setContent {
            val actions = ComposeActions.getUpsellActions(orderPlacedActivity, this, mViewModel)
            mActions = actions
            UpsellScreen(mViewModel, actions)
        }
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        mViewModel.screenView = UpdatedAnalyticsProtocol.Companion.ScreenView.Upsell
        // A null result counts as false and takes the else branch, so essentials always reload.
        // When the result is true, they reload only if no item modules are held (null or empty
        // list).
        if (mViewModel.checkIfForceRefresh() == true) {
            if (mViewModel.upsellItems?.itemListModules.isNullOrEmpty())
                mViewModel.getEssentials()
        } else {
            mViewModel.getEssentials()
        }
        mViewModel.missingScreenLiveData.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let {
                if (it) mActions?.upsellToCheckout()
            }
        }
    }

    override fun onPause() {
        mViewModel.missingScreenLiveData.removeObservers(viewLifecycleOwner)
        super.onPause()
    }

    /**
     * Registered in a property initializer so that registration happens while the fragment is
     * being constructed, before it starts, as the Activity Result API requires.
     */
    private val orderPlacedActivity: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            when {
                it.resultCode == Activity.RESULT_OK -> {
                    // Passing false pops back to the cart but keeps the cart destination itself on
                    // the stack.
                    findNavController().popBackStack(R.id.navigation_cart, false)
                    (activity as MainActivity).showCartQuantity(0)
                    (requireActivity() as MainActivity).setScreen(R.id.navigation_home)
                }

                it.resultCode == 889 -> {
                    (activity as MainActivity).showCartQuantity(0)
                    findNavController().popBackStack(R.id.navigation_cart, false)

                    val orderId = it.data?.getStringExtra("ORDER_ID_KEY")
                    // With no order id, the user is only returned to the cart and no account route
                    // opens.
                    if (orderId != null) {
                        val neBenefitsIntent = intentSecondaryRoute(requireContext(), SecondaryProcessActivity.ACCOUNT)
                            .putExtra("ORDER_ID_KEY", orderId)
                        startActivity(neBenefitsIntent)
                    }
                }

                // Tell the previous screen to hide the upsell before going back to the cart
                it.resultCode == 877 -> {
                    // The flag is set before popping, while previousBackStackEntry still refers to
                    // the screen that must read it.
                    findNavController().previousBackStackEntry?.savedStateHandle?.set("CheckoutFragment.HIDE_UPSELL", true)
                    findNavController().popBackStack(R.id.navigation_cart, false)
                }

                else -> findNavController().popBackStack(R.id.navigation_cart, false)
            }
        }

}
