package com.dralenix.android.app.eretail.presentation.product

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.analytics.ExtraAnalyticsEventData
import com.dralenix.android.app.eretail.model.response.cart.AddProductResponse
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.presentation.colorAccentGray4
import com.dralenix.android.app.eretail.presentation.shared.PlaceholderCropImage
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import com.dralenix.android.app.eretail.ui.products.details.ProductDetailsActions
import com.dralenix.android.app.eretail.ui.products.details.ProductDetailsViewModel
import kotlin.jvm.internal.Ref

// Adds the product to the cart and handles the add-to-cart response.
private fun pdpAddProductAction(
    actions: ProductDetailsActions,
    cartModuleRef: Ref.ObjectRef<Any?>,
    model: ProductDetailsViewModel,
    productRef: Ref.ObjectRef<Any?>
) = { isQuantityChange: Boolean ->
actions.onAddProduct(isQuantityChange, cartModuleRef.element as MutableStateProductModule, ExtraAnalyticsEventData(0, "", ""), {
// A null or unsuccessful response falls through to the session refresh in the else branch.
when {
it != null && it.isSuccessful() -> {
model.fetchPromotionsTracker()
// Weight-ordered products never take the configurable branch, so they always get their cartItemId
// stored below.
val newCartModule = if (!(productRef.element as ProductModule).orderByWeight) (cartModuleRef.element as MutableStateProductModule).baseProduct.isConfigurable else false
if (newCartModule) {
// A non-null reset result replaces the cart module, so later adds use it; on null the old module
// stays.
model.resetConfigurations()?.let { cartModuleRef.element = it }
model.toast(R.string.toast_configurable_product_added)
} else {
(productRef.element as ProductModule).cartItemId =
(it.response.body() as? AddProductResponse)?.products?.find { product ->
product.convertToStringKey() == (productRef.element as ProductModule).convertToStringKey()
}?.cartItemId
}
}
else -> {
// A null or failed add response triggers a session details refresh with false.
model.getSessionDetails(false)
}
}
})
}

private fun pdpQuantity(quantityState: MutableIntState): Int = quantityState.intValue

@Composable
private fun PDPZoomedImage(viewModel: ProductDetailsViewModel) {
    // A null zoomImageUrl renders nothing, so setting it to null closes this overlay.
    viewModel.zoomImageUrl?.let { imageUrl ->
        val scale = remember { mutableStateOf(1f) }

        // Only the zoom factor is applied; rotation and pan offsets are ignored. Scale compounds,
        // so two 2x pinches give 4x.
        val state = rememberTransformableState { zoomChange, rotationChange, offsetChange ->
            scale.value *= zoomChange
        }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .indication(
                    interactionSource = remember {
                        MutableInteractionSource()
                    },
                    indication = LocalIndication.current
                )
                .pointerInput(Unit) {
                    // Any tap on the overlay dismisses the zoomed image.
                    detectTapGestures {
                        viewModel.zoomImageUrl = null
                    }
                },
            Alignment.Center
        ) {
            // Box draws children in order, so this 70% alpha scrim sits under the image.
            Box(modifier = Modifier
                .fillMaxSize()
                .background(color = colorAccentGray4().copy(alpha = 0.7f)))
            // Tapping the image itself also dismisses the overlay.
            PlaceholderCropImage(
                modifier = Modifier
                    .clickable { viewModel.zoomImageUrl = null }
                    .graphicsLayer(
                        // Scale the image with the zoom state
                        scaleX = scale.value,
                        scaleY = scale.value
                    )
                    .transformable(state = state)
                    .background(Color.Blue),
                image = imageUrl,
                placeholderSize = 250.dp,
                errorSize = 250.dp
            )
        }
    }
}
