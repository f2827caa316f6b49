/*
 * Hosts the product details screen: a Compose view inside a view-binding container renders
 * ProductDetailsScreens with the ProductDetailsViewModel and a ProductDetailsActions handler.
 * onViewCreated seeds the view model's product and product id from the fragment arguments.
 * onResume then records the screen view, copies the favorite flag from the matching cart entry,
 * and picks either a promotions-only refresh or a full refresh. Activity-result launchers handle
 * returns from order editing and from sign-in, and resume a coupon clip, a favorite toggle or a
 * save-to-list navigation.
 */
package com.dralenix.android.app.eretail.ui.products.details

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import com.dralenix.android.app.eretail.presentation.product.ProductDetailsScreens
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory
import com.dralenix.android.app.eretail.utils.navigate2
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ProductDetailsFragment : EcommFragment() {

    companion object {
        private const val TAG = "ProductDetailsFragment"
        const val PRODUCT_DETAILS_KEY = "PDK"
        const val IN_STORE_PRODUCT_DETAILS_KEY = "IN-STORE_PRODUCT_ID_KEY"
        const val PRODUCT_ID_KEY = "PRODUCT_ID_KEY"
        const val ORDER_UPDATED_TOTAL_KEY = "updatedTotalKey"
        const val ORDER_UPDATED_QUANTITY_KEY = "updatedQuantityKey"
    }

    class RecentOrderProductCombo(var product: ProductModule?, val orderId: String)

    override val mViewModel: ProductDetailsViewModel by viewModels {
        EcommViewModelFactory(viewModelDependencies)
    }

    private var _binding: FragmentComposeContainerBinding? = null
    /**
     * Throws between onDestroyView and the next onCreateView, because _binding is null then.
     */
    private val mBinding get() = _binding!!
    private lateinit var composeActions: ProductDetailsActions

    /**
     * When true, the next onResume runs the full refresh even if the product and tracker are
     * loaded; onResume clears it after refreshing.
     */
    private var hasNavigatedToRelatedProduct = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)

        // Ties uiScope to this fragment's lifecycle; the delayed reset in orderUpdateActivity
        // launches on it.
        lifecycle.addObserver(uiScope)

        composeActions = ProductDetailsActions(mViewModel, this)

        mBinding.composeView.setContent {
            ProductDetailsScreens(mViewModel, composeActions)
        }

        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reads the argument only when the view model has no product yet, so a product the view
        // model already holds is kept when the view is recreated.
        if(mViewModel.product == null) {
            mViewModel.product = arguments?.getParcelable(PRODUCT_DETAILS_KEY)
        }

        // Id precedence: the in-store key, then PRODUCT_ID_KEY, then the loaded product's own
        // productId. With no id arguments and a product whose productId is "A1", the id becomes
        // "A1".
        var productId = arguments?.getString(IN_STORE_PRODUCT_DETAILS_KEY)
            ?: arguments?.getString(PRODUCT_ID_KEY)

        mViewModel.product?.let {
            if (productId == null) productId = it.productId
        }

        mViewModel.product?.let {
            mViewModel.sendViewedEvent(it)
        }

        // A null id leaves any earlier value in the view model untouched.
        productId?.let {
            mViewModel.productId = it
        }
    }

    override fun onResume() {
        super.onResume()

        val updatedScreenView = UpdatedAnalyticsProtocol.Companion.ScreenView.PDP
        updatedScreenView.tab = tab
        mViewModel.screenView = updatedScreenView
        mAnalytics2.screen_view(updatedScreenView)
 
        // Sync the favorite state from the matching cart product
        mRepo.cartProducts.forEach {
            // If several cart entries match, the last one visited wins; a null isFavorite leaves
            // the current state as it is.
            if (it.value.baseProduct.productId == mViewModel.productId) {
                if (it.value.baseProduct.isFavorite != null) it.value.baseProduct.isFavorite?.let { it1 -> mViewModel.isFavoriteMutableState =
                    it1
                 }
            }
        }

        // When checkIfForceRefresh returns true, neither refresh runs here and the navigation flag
        // stays set.
        if (!mViewModel.checkIfForceRefresh()) {
            // Refresh only the promotions tracker when product and tracker are already loaded,
            //    otherwise run the full force refresh
            if (mViewModel.product != null && mViewModel.trackerResponse != null && !hasNavigatedToRelatedProduct) {
                mViewModel.fetchPromotionsTracker()
            } else {
                // onForceRefresh is nullable, so nothing runs when it is unset.
                mViewModel.onForceRefresh?.invoke()
            }
            hasNavigatedToRelatedProduct = false
        }
    }

    val orderUpdateActivity =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val newTotal = result.data?.getStringExtra(ORDER_UPDATED_TOTAL_KEY) ?: ""
            val newQuantity = result.data?.getDoubleExtra(ORDER_UPDATED_QUANTITY_KEY, 0.0) ?: 0.0
            mViewModel.newOrderTotal = newTotal
            // The quantity is applied only with a non-empty total. For example, total "12.50" with
            // quantity 3.0 calls setExistingQuantity(3.0), and newOrderTotal is reset to null
            // after 2000 ms.
            if (newTotal.isNotEmpty()) {
                mViewModel.setExistingQuantity(newQuantity)
            }
            uiScope.launch {
                delay(2000)
                mViewModel.newOrderTotal = null
            }
        }


    override val ecommClipCouponActivityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Clip the coupon chosen before signing in
                mViewModel.mUnAuthedCouponClip?.let {
                    // Replays the clip stored before sign-in; any response code other than 200
                    // reloads the product data.
                    mViewModel.onCouponListClip(
                        it
                    ){ responseCode ->
                        if (responseCode != 200) {
                            mViewModel.fetchProductData()
                        }
                    }
                }
            }
        }

    val unAuthFavoriteActivity =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                // composeActions is assigned in onCreateView, so this relies on the view having
                // been created first.
                composeActions.toggleFavorite()
            }
        }

    val unAuthRequestListActivity =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                NavHostFragment.findNavController(this).navigate2(
                    R.id.action_to_save_to_list,
                    Bundle().apply {
                        // The product id travels under the save-to-list key for the destination
                        // screen.
                        putString("PRODUCT_ID_KEY_SAVE_TO_LIST", mViewModel.productId)
                    }
                )
            }
        }
}
