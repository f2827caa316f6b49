/*
 * Handles user actions on the product details screen by pairing ProductDetailsViewModel data with
 * the ProductDetailsFragment's navigation and activity launchers. Signed-in users go to in-app
 * destinations such as save to list and favorites, while others are sent into
 * SecondaryProcessActivity through the fragment's result launchers. It also overrides
 * ComposeActions hooks to refetch product data after coupon clips and to log cart add or remove
 * analytics before delegating to the base implementation.
 */
package com.dralenix.android.app.eretail.ui.products.details

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.analytics.ExtraAnalyticsEventData
import com.dralenix.android.app.eretail.model.response.PageDetailModule
import com.dralenix.android.app.eretail.model.response.cart.AddProductResponse
import com.dralenix.android.app.eretail.network.ERetailResponse
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import com.dralenix.android.app.eretail.utils.navigate2

/**
 * Product details actions that combine the ViewModel and the Fragment.
 */
class ProductDetailsActions(
    val viewModel: ProductDetailsViewModel ,
    val f: ProductDetailsFragment
) : ComposeActions(viewModel, f) {

    fun onSaveToListClick() {
        // Signed-in users navigate to the save-to-list screen with the product id; others launch
        // the unauthenticated lists flow, which force-unwraps the context and so needs the
        // fragment attached.
        if (viewModel.isAuth()){
            val controller = this.f.findNavController()
            val bundle = Bundle().apply {
                putString(
                    "PRODUCT_ID_KEY_SAVE_TO_LIST",
                    viewModel.productId
                )
            }
            controller.navigate2(R.id.action_to_save_to_list, bundle)
        } else {
            f.unAuthRequestListActivity.launch(f.intentSecondaryRoute(f.context!!, SecondaryProcessActivity.UNAUTHENTICATED_LISTS))
        }
    }

    /**
     * Resolving the list name needs a context, so if the fragment is detached a signed-in toggle
     * does nothing.
     */
    override fun toggleFavorite() {
        if (viewModel.isAuth()) {
            this.f.context?.getString(
                R.string.product_details_favorite_products
            )?.let { viewModel.adjustFavorite(
                it
            ) }
        } else {
            f.unAuthFavoriteActivity.launch(f.intentSecondaryRoute(f.context!!, SecondaryProcessActivity.UNAUTHENTICATED_FAVORITE))
        }
    }

    override fun handleCouponClipAction(action: Int, offerId: String) {
        // Any action code other than 200 triggers a full reload of the product data.
        if (action != 200) {
            viewModel.fetchProductData()
        }
    }

    /**
     * Opens search with the current product name passed as the searchTerms query parameter.
     */
    fun onShowSimilarClick() {
        val controller = this.f.findNavController()
        val bundle = Bundle().apply {
            putSerializable(
                "REDIRECT_QUERY_PARAMS",
                hashMapOf(
                    Pair(
                        "searchTerms",
                        viewModel.product?.name ?: ""
                    )
                )
            )
        }
        controller.navigate2(R.id.action_to_search, bundle)
    }

    fun onAddToExistingClick() {
        val comboLiveData = viewModel.comboLiveData

        val addIntent = this.f.intentSecondaryRoute(
            this.f.context!!, SecondaryProcessActivity.MODIFY_SEARCH_DETAILS_ADD
        ).apply {
            putExtra("OrderIdKey", comboLiveData?.orderId)
            // A product from comboLiveData takes priority over the view model's own product, and
            // the order id is null when there is no combo data.
            putExtra("ProductAddKey", comboLiveData?.product ?: viewModel.product)
        }
        this.f.orderUpdateActivity.launch(addIntent)
    }

    override fun onAddProduct(
        isAdd: Boolean,
        product: MutableStateProductModule,
        eventData: ExtraAnalyticsEventData,
        callback: ((ERetailResponse<AddProductResponse>) -> Unit)?,
    ) {
        // Analytics use a fresh event whose page details carry the product name, or "Item Details"
        // without a product; the passed eventData goes only to the base call.
        val data = ExtraAnalyticsEventData(null, null, null)
        data.details = PageDetailModule("", viewModel.product?.name ?: "Item Details")
        if(isAdd) {
            viewModel.product_added_to_cart_event(product.baseProduct, data)
        } else {
            viewModel.product_removed_from_cart_event(product.baseProduct, data)
        }
        super.onAddProduct(isAdd, product, eventData, callback)
    }
}
