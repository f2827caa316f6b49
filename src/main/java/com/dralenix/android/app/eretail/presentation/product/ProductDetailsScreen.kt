package com.dralenix.android.app.eretail.presentation.product

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.cart.NotesDrawer
import com.dralenix.android.app.eretail.presentation.shared.Divider
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.ui.products.details.ProductDetailsActions
import com.dralenix.android.app.eretail.ui.products.details.ProductDetailsViewModel

// Top-level product details screen: lays out the theme, the notes drawer, the toolbar,
// the divider and the loading-wrapped content, plus the zoomed image when one is selected.
@Composable
fun ProductDetailsScreens(
    viewModel: ProductDetailsViewModel,
    actions: ProductDetailsActions
) {
    Column {
        ERetailTheme {
            Box {
                NotesDrawer(viewModel) {
                    Column {
                        // remember(actions) keeps one onBack lambda across recompositions and
                        // builds a new one only when actions changes.
                        ERetailToolbar(
                            title = stringResource(R.string.product_details_toolbar_title),
                            onBack = remember(actions) { { actions.navigateUp() } }
                        )
                        Divider(1)

                        LoadingAndMessageWrapper(
                            viewModel.state.value,
                            actions) {
                            Box {
                                PDPContent(viewModel, actions)
                                // Box draws later children on top, so the snackbar overlays the
                                // content; passing this hands it the BoxScope so it can align
                                // itself in the box.
                                PDPUpdatedOrderSnackbar(this, viewModel)
                            }
                        }
                    }

                    // The zoomed image is composed only while zoomImageUrl is non-null, after the
                    // toolbar and content column.
                    if (viewModel.zoomImageUrl != null) {
                        PDPZoomedImage(viewModel)
                    }
                }
            }
        }
    }
}
