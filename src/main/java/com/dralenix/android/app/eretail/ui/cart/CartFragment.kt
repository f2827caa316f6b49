/*
 * Hosts the cart's Compose screen inside a view-binding container and turns its user actions and
 * view-model navigation events into navigation, secondary-activity launches and analytics.
 * onCreateView inflates the binding, builds CartActions and sets content in which CartScreen
 * reports product actions: notes, details and conflicts are handled here, and the rest go back to
 * CartViewModel. MutableStateWatch consumes one-shot navigation events during composition. Two
 * result launchers react to the checkout and conflict activities by switching MainActivity tabs.
 * onResume refreshes analytics and substitution state, while onPause saves preferences and drops
 * any pending undo.
 */
package com.dralenix.android.app.eretail.ui.cart

import android.app.Activity.RESULT_OK
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.compose.runtime.Composable
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.model.analytics.ExtraAnalyticsEventData
import com.dralenix.android.app.eretail.model.response.PageDetailModule
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol.Companion.ScreenView
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.cart.CartActions
import com.dralenix.android.app.eretail.presentation.cart.CartScreen
import com.dralenix.android.app.eretail.presentation.cart.CartViewModel
import com.dralenix.android.app.eretail.presentation.cart.UnavailableListItems
import com.dralenix.android.app.eretail.presentation.cart.overlay.ListItemsMenu
import com.dralenix.android.app.eretail.presentation.cart.overlay.OptionsMenu
import com.dralenix.android.app.eretail.presentation.list.view.ConfigurableProductOptions
import com.dralenix.android.app.eretail.presentation.shared.grid.ProductAction
import com.dralenix.android.app.eretail.presentation.shared.ui.ConfigurableDialog
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.activities.MainActivity
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory
import com.dralenix.android.app.eretail.ui.view_model.NotesDrawerViewModel
import com.dralenix.android.app.eretail.utils.navigate2

class CartFragment : EcommFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; mBinding throws a NullPointerException
     * if it is read outside that window.
     */
    private var _binding: FragmentComposeContainerBinding? = null
    /**
     * Created lazily through the factory built from viewModelDependencies and overrides the base
     * fragment's mViewModel.
     */
    override val mViewModel: CartViewModel by viewModels { EcommViewModelFactory(viewModelDependencies) }

    private val mBinding get() = _binding!!

    /**
     * Registered as a property initializer because activity-result launchers must be registered
     * before the fragment is started. RESULT_OK resets the cart badge to 0 and selects the home
     * tab. Result code 889 also resets the badge, then reopens the returned order.
     */
    private val orderPlacedActivity = registerForActivityResult(StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            (activity as MainActivity).showCartQuantity(0)
            (requireActivity() as MainActivity).setScreen(R.id.navigation_home)
        } else if (it.resultCode == 889){
            (activity as MainActivity).showCartQuantity(0)
            // reopen the order by its id
            val orderId = it.data?.getStringExtra("ORDER_ID_KEY")
            // Without an ORDER_ID_KEY extra nothing more is started, although the badge has
            // already been zeroed.
            orderId?.let { it1 ->
                startActivity(
                    intentSecondaryRoute(
                        context as Context,
                        SecondaryProcessActivity.ACCOUNT
                    )
                    .putExtra(
                        "ORDER_ID_KEY", it1)
                )
            }

        }
    }

    /**
     * Only RESULT_OK switches to fulfillment; any other result leaves the cart showing.
     */
    private val conflictActivityResultLauncher =
        registerForActivityResult(StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                (requireActivity() as MainActivity).setScreen(R.id.fulfillment_nav)
            }
        }

    companion object {
        private const val TAG = "CartFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)
        // Registers uiScope as a lifecycle observer so it receives this fragment's lifecycle
        // callbacks.
        lifecycle.addObserver(uiScope)
        val actions = CartActions(mViewModel, this)
        // onComposed is also called in onResume, so on first display it runs twice.
        mViewModel.onComposed()

        mBinding.composeView.setContent {

            CartScreen(
                onProductAction = { key, action ->
                    val product = mViewModel.productStateMap[key] ?: return@CartScreen
                    when (action) {
                        // Relies on CartViewModel also being a NotesDrawerViewModel; otherwise the
                        // cast throws.
                        ProductAction.OPEN_NOTES -> (mViewModel as NotesDrawerViewModel).openNotes(
                            product
                        )

                        ProductAction.OPEN_PRODUCT_DETAILS -> {
                            // This is the zero-based index in the current product list. For
                            // example, the third item gives 2, and a key absent from the list
                            // gives -1.
                            val position = mViewModel.products.value.indexOfFirst {
                                it.key == key
                            }
                            val analyticsEventData = ExtraAnalyticsEventData(
                                position,
                                "Cart",
                                "Cart"
                            )
                            analyticsEventData.details = PageDetailModule("", "Cart")
                            masterProductClicked(product.baseProduct, analyticsEventData)
                        }

                        // Uses the same launcher as the NAVIGATE_TO_CONFLICTS event, so the result
                        // is handled identically.
                        ProductAction.HANDLE_CONFLICT -> {
                            conflictActivityResultLauncher.launch(
                                intentSecondaryRoute(
                                    context as Context,
                                    SecondaryProcessActivity.CART_CONFLICTS
                                )
                            )
                        }

                        else -> mViewModel.onProductAction(key, action)
                    }
                },
                actions, mViewModel
            )

            // The overlays sit in the same content after CartScreen and are wrapped in
            // ERetailTheme, which CartScreen is not here.
            ERetailTheme {
                OptionsMenu(mViewModel.isOptionsMenuOpen, mViewModel)
                ListItemsMenu(mViewModel.showAllListPopup, actions, mViewModel)
                UnavailableListItems(mViewModel)
                ConfigurableDialog(mViewModel.dialog.value)
                ConfigurableProductOptions(
                    actions = mViewModel.addConfigurableProductsHandler,
                    configurableProducts = mViewModel.addConfigurableProductsHandler.configurableProducts,
                    configurableProductIdx =  mViewModel.addConfigurableProductsHandler.configurableProductIdx,
                )
            }

            // Called inside composition, so it runs again on every recomposition of this content.
            MutableStateWatch()
        }
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the destroyed view is not retained while the fragment lives
        // on.
        _binding = null
    }

    @Composable
    private fun MutableStateWatch() {
        // getContentIfNotHandled yields an event only once, so recompositions do not repeat the
        // navigation; a null event does nothing.
        mViewModel.navigationEvent?.getContentIfNotHandled()?.let { navigationEvent ->
            when (navigationEvent) {
                // Goes through orderPlacedActivity so that the checkout result updates the badge
                // and tab.
                CartViewModel.NavigationEvent.NAVIGATE_TO_CHECKOUT -> {

                    goToCheckoutFlow()
                }

                CartViewModel.NavigationEvent.NAVIGATE_TO_LAST_MINUTE -> {
                    findNavController().navigate2(R.id.action_cart_to_last_minute)
                }

                CartViewModel.NavigationEvent.NAVIGATE_TO_FULFILLMENT -> {
                    (requireActivity() as MainActivity).setScreen(R.id.fulfillment_nav)
                }

                CartViewModel.NavigationEvent.NAVIGATE_TO_CONFLICTS -> {
                    conflictActivityResultLauncher.launch(
                        intentSecondaryRoute(
                            context as Context,
                            SecondaryProcessActivity.CART_CONFLICTS
                        )
                    )
                }

                // Started without a result launcher, so nothing here reacts when it returns.
                CartViewModel.NavigationEvent.NAVIGATE_TO_PRICE_UPDATES -> {
                    startActivity(
                        intentSecondaryRoute(
                            context as Context,
                            SecondaryProcessActivity.PRICE_UPDATES
                        )
                    )
                }
            }
        }

    }

    private fun goToCheckoutFlow() {
        orderPlacedActivity.launch(
            intentSecondaryRoute(
                context as Context,
                SecondaryProcessActivity.CHECKOUT
            )
        )
    }

    override fun onResume() {
        super.onResume()
        // Recorded on every resume, so returning from a secondary activity logs another screen
        // view.
        mViewModel.screenView = ScreenView.Cart
        mAnalytics2.screen_view(ScreenView.Cart)
        // Re-read from the repository on each resume, overwriting any in-memory value.
        mViewModel.isSubstitutionsEnabledForAll.value =
            mViewModel.getSubstitutionsFromRepo()
        mViewModel.onComposed()
        // Savings are reset to collapsed whenever the cart comes back.
        mViewModel.isExpandedSavings = false
    }

    override fun onPause() {
        // Runs before super.onPause. Clearing undoEvent keeps a pending undo from surviving after
        // leaving the screen.
        mViewModel.saveInStorePreferenceData()
        mViewModel.undoEvent.value = null
        super.onPause()
    }
}
