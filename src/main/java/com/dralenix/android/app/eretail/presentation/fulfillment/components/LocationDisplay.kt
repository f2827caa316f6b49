/*
 * Renders one store location as a full-width row, with a text column on the left and a chevron on
 * the right. The column shows the location name, a one-line formatted address and, when present, a
 * phone line with an icon. A null item turns the same layout into a placeholder: a fallback name
 * string, an empty address and no phone line.
 */
package com.dralenix.android.app.eretail.presentation.fulfillment.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.session.LocationItem
import com.dralenix.android.app.eretail.presentation.colorAccentGray4
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.utils.formatPhoneNumber

/**
 * The item is nullable. Each text field reads it through safe calls, so a null item renders
 * without throwing.
 */
@Composable
fun LocationDisplay(item: LocationItem?) {
    // Children are top-aligned so the text column starts at the top edge. The chevron overrides
    // this for itself and centers vertically.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = MaterialTheme.colors.background)
            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // weight(1f) gives the column all the width the chevron leaves over. Long names and
        // addresses wrap inside it instead of pushing the chevron out of the row.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(end = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = item?.locationName ?: stringResource(id = R.string.fulfillment_no_store_selected),
                style = primaryBoldText(fontSize = 15.sp, color = MaterialTheme.colors.onBackground)
            )
            // With a null item the address becomes an empty string. The Text is still laid out
            // with its top padding.
            Text(
                text = item?.let {
                    // address2 is appended after ", " only when it is non-blank. For example, "12
                    // Main St" with "Suite 4" gives "12 Main St, Suite 4", while a null or blank
                    // address2 leaves "12 Main St". The format resource then receives that line,
                    // city, state and postal code in that order.
                    String.format(
                        stringResource(id = R.string.location_picker_item_address_format),
                        it.locationAddress.address1 + (if (it.locationAddress.address2.isNullOrBlank()) "" else ", ${it.locationAddress.address2}"),
                        it.locationAddress.city, it.locationAddress.state,
                        it.locationAddress.postalCode
                    )
                } ?: "",
                modifier = Modifier.padding(top = 4.dp),
                style = primaryMediumText(fontSize = 13.sp, color = colorAccentGray4())
            )
            // The spacer sits inside this block, so no gap is left when the phone is null.
            item?.locationPhone?.let { locationPhone ->
                Spacer(modifier = Modifier.height(8.dp))
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // The icon is decorative, so it has no content description. It is tinted to
                    // match the name text.
                    Image(
                        painter = painterResource(id = R.drawable.ic_phone_vd),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(end = 4.dp),
                        colorFilter = ColorFilter.tint(color = MaterialTheme.colors.onBackground)
                    )
                    // The 4dp start padding adds to the icon's 4dp end padding, giving 8dp between
                    // icon and number.
                    Text(
                        text = locationPhone.formatPhoneNumber(),
                        modifier = Modifier.padding(start = 4.dp),
                        style = primaryMediumText(fontSize = 14.sp, color = colorAccentGray4())
                    )
                }
            }
        }
        // Chevron shown at the far end
        Image(
            painter = painterResource(id = R.drawable.ic_chevron_vd),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .rotate(degrees = 270f),
            colorFilter = ColorFilter.tint(color = MaterialTheme.colors.onBackground)
        )
    }
}
