/*
 * Renders the delivery-address selection flow and decides which view to show from view model
 * flags, in this order: the address picker, the change-store view, the confirm view once an
 * address is chosen, and otherwise the saved-address list. Choosing an address writes it to
 * viewModel.newAddress. A keyed effect then fills contact details and the unit/apt field and
 * requests stores for that address. A second effect closes the flow through actions when the
 * finish event fires. Rows of the saved list are drawn by AddressItem inside SwipeToReveal, which
 * supplies a delete action.
 */
package com.dralenix.android.app.eretail.presentation.delivery_location

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.LocationAddress
import com.dralenix.android.app.eretail.presentation.colorAccentGray2
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.shared.SwipeToReveal
import com.dralenix.android.app.eretail.presentation.shared.Divider
import com.dralenix.android.app.eretail.presentation.shared.ERetailCloseToolbar
import com.dralenix.android.app.eretail.presentation.shared.ui.ConfigurableDialog
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.presentation.shared.persistedScrollState
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.fulfillment.delivery.DeliveryLocationViewModel
import com.dralenix.android.app.eretail.utils.formatPhoneNumber
import com.dralenix.android.app.eretail.utils.getRowAddress

@Composable
fun DeliveryLocationScreen(viewModel: DeliveryLocationViewModel, actions: ComposeActions) {

    val newAddress = viewModel.newAddress
    // Keyed on the newAddress reference, so the effect reruns whenever it changes, including back
    // to null; in that case the store lookup still runs with an empty zip and 0.0 for both
    // coordinates.
    LaunchedEffect(newAddress) {

        viewModel.attemptSetContactInfo()

        // Reads the property again instead of using the captured key; inside the effect both refer
        // to the address that triggered this run.
        val currentAddress = viewModel.newAddress
        viewModel.unitApt = viewModel.newAddress?.address2 ?: ""

        val zipCode = currentAddress?.postalCode ?: ""
        val lat: Double = currentAddress?.latitude ?: 0.0
        val long: Double = currentAddress?.longitude ?: 0.0

        viewModel.getStoresForNewAddress(zipCode, lat, long)
    }

    val finishActivityEvent = viewModel.finishActivityEvent
    LaunchedEffect(finishActivityEvent) {
        // Only a true result finishes, and it passes the view model's contactInfo; a null or false
        // result does nothing.
        if (viewModel.finishActivityEvent.contentIfNotHandled == true) {
            actions.finishActivity(viewModel.contactInfo)
        }
    }

    // Branch order matters: the picker is checked first, so it covers the confirm view even when
    // newAddress is already set.
    if(viewModel.getNewAddress){
        // The !! throws if ghostStoreViewModel is null. A null result closes the picker and leaves
        // newAddress null, which returns to the list; a non-null result turns loading on and,
        // through the effect above, starts the store lookup.
        AddressSelectActivity(actions.ghostStoreViewModel!!) { newDeliveryAddress ->
            viewModel.getNewAddress = false
            viewModel.newAddress = newDeliveryAddress
            if(newDeliveryAddress != null){
                viewModel.setLoading(true)
            }
        }

        // Composed only while the picker is open, so back closes the picker rather than the whole
        // screen, and newAddress is left as it was.
        BackHandler {
            viewModel.getNewAddress = false
        }
    }else if (viewModel.isChangeStoreView) {
        ChangeStoreScreen(viewModel, actions)
    } else if (viewModel.newAddress != null) {
        ConfirmAddressScreen(viewModel, actions)
    } else {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val title = stringResource(
                if (viewModel.isSaveAddressFlow) R.string.addresses_toolbar_title else R.string.location_picker_select_delivery
            )
            // Closing from the toolbar calls finishActivity with no contact info, unlike the
            // finish event above.
            ERetailCloseToolbar(title, onPop = { actions.finishActivity() })

            LoadingAndMessageWrapper(viewModel.state.value, actions) {
                SelectDeliveryAddressContent(viewModel)
            }
        }

        // Placed outside the Column, so the dialog is not inside the loading wrapper and can show
        // regardless of its state.
        ConfigurableDialog(configuration = viewModel.dialog)
    }
}

@Composable
private fun SelectDeliveryAddressContent(model: DeliveryLocationViewModel) {
    // The scroll position comes from persistedScrollState(model) rather than a plain local scroll
    // state.
    Column(
        modifier = Modifier.verticalScroll(persistedScrollState(model)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Row(
            modifier = Modifier
                .clickable {
                    // Only sets the flag; on the next recomposition the screen switches to the
                    // picker branch.
                    model.getNewAddress = true
                }
                .padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_pin_add_vd),
                null,
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .size(20.dp)
            )
            Text(
                text = stringResource(id = R.string.location_picker_btn_add_new_address),
                modifier = Modifier.weight(1f),
                style = primaryMediumText(12.sp, MaterialTheme.colors.onBackground)
            )
            Image(
                painter = painterResource(id = R.drawable.ic_drawer_indicator_open),
                null,
                modifier = Modifier
                    .padding(horizontal = 8.dp, vertical = 8.dp)
            )
        }
        Divider(1)

        // The header and the rows appear only when at least one saved address exists; otherwise
        // only the add-address row remains.
        if (model.savedAddresses.isNotEmpty()) {
            //title separator
            Text(
                text = stringResource(id = R.string.addresses_addresses_other),
                modifier = Modifier.padding(16.dp),
                style = primaryBoldText(16.sp)
            )

            // Read once before the loop, so every row gets the same animation flag in this
            // composition.
            val shouldAnimateSwipe = model.showAnimation.contentIfNotHandled ?: false
            // Swipe animation times are staggered by position: index 0 gets 200 ms, 1 gets 300 ms,
            // 3 gets 500 ms. Addresses without an id get a null onDelete.
            model.savedAddresses.forEachIndexed { index, address ->
                SwipeToReveal(
                    onDelete = if (address.id != null) {
                        { model.openDeleteDeliveryDialog(address) }
                    } else null,
                    animationTime = (index * 100L) + 200L,
                    enableAnimation = shouldAnimateSwipe,
                    index = index,
                    currentIndex = model.currentSwipeIndex
                ) {
                    // Clicks are turned off in the save-address flow. Otherwise loading is turned
                    // on before newAddress is set, and setting newAddress both starts the effect
                    // and switches to the confirm view.
                    AddressItem(address, !model.isSaveAddressFlow) {
                        model.setLoading(true)
                        model.newAddress = address
                    }
                }
            }
        }
    }
}

@Composable
fun AddressItem(
    locationAddress: LocationAddress,
    enableClick: Boolean,
    onClick: () -> Unit
) {
    // Modifier order draws a 1 dp accent-colored line at the bottom: the gray fill covers the
    // whole row, the bottom padding shrinks the area, and the background fill then covers
    // everything except that strip.
    Row(
        modifier = Modifier
            .background(colorAccentGray2())
            .padding(bottom = 1.dp)
            .background(MaterialTheme.colors.background)
            .clickable {
                // The clickable modifier is always attached, but the tap calls onClick only when
                // enableClick is true.
                if (enableClick) {
                    onClick.invoke()
                }
            }
            .fillMaxWidth()
            .padding(vertical = 8.dp, horizontal = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_pin_vd),
            null, modifier = Modifier
                .padding(horizontal = 8.dp)
                .size(20.dp)
        )
        Column(
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .weight(1f)
        ) {
            // Missing name parts become empty strings, so firstName "A" with a null lastName shows
            // "A " and both null shows a single space.
            Text(
                text = "${locationAddress.firstName ?: ""} ${locationAddress.lastName ?: ""}",
                style = primaryBoldText(13.sp, MaterialTheme.colors.onBackground)
            )
            // Long addresses are cut to two lines and end with an ellipsis.
            Text(
                text = getRowAddress(locationAddress),
                modifier = Modifier.padding(top = 4.dp),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = primaryMediumText(12.sp)
            )

            // The phone row is composed only when phoneNumber is non-null.
            locationAddress.phoneNumber?.let { phoneNumber ->
                Row(
                    modifier = Modifier.padding(top = 2.dp),
                    horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_phone_vd),
                        null,
                        modifier = Modifier.padding(top = 4.dp, end = 8.dp)
                    )

                    Text(
                        text = phoneNumber.formatPhoneNumber(),
                        modifier = Modifier.padding(start = 2.dp),
                        style = primaryMediumText(12.sp)
                    )
                }
            }

        }
        // The chevron appears only when the row is clickable, which matches the enableClick check
        // above.
        if (enableClick) {
            Image(
                painter = painterResource(id = R.drawable.ic_drawer_indicator_open),
                null
            )
        }
    }
}
