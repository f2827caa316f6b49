/*
 * Holds three prebuilt composable lambdas: two that draw the same faded clear-field icon, and one
 * lazy-list row showing "Powered by " beside a logo. Each is built once as a field of this object.
 * It is made through composableLambdaInstance with a fixed integer key and tracked set to false.
 * It is then cast to a plain Function type, so callers invoke it directly with a Composer and the
 * change-flags Int.
 */
package com.dralenix.android.app.eretail.presentation.fulfillment

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.primaryMediumItalicText

// composableLambdaInstance returns a ComposableLambda, which implements the plain Function interfaces
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$DeliveryGhostStoreDialogKt` {

    /**
     * Built once when the object initializes, so every use shares this instance instead of
     * allocating a new lambda; the first argument is the key the runtime uses to identify this
     * lambda.
     */
    internal val `lambda$-1733085827`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1733085827, false, @Composable {
            // The description comes from a string resource, so screen readers announce the
            // clear-field label for an icon that has no visible text.
            Image(
                painter = painterResource(id = R.drawable.ic_ex_circle_faded_vd),
                contentDescription = stringResource(id = R.string.content_description_clear_field)
            )
        }) as Function2<Composer, Int, Unit>

    /**
     * Same icon and description as the lambda above, held under a different key as a separate
     * instance.
     */
    internal val `lambda$-2118146024`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-2118146024, false, @Composable {
            Image(
                painter = painterResource(id = R.drawable.ic_ex_circle_faded_vd),
                contentDescription = stringResource(id = R.string.content_description_clear_field)
            )
        }) as Function2<Composer, Int, Unit>

    /**
     * The LazyItemScope receiver makes this body an item inside a lazy list, and the Function3
     * type puts that scope ahead of the Composer and flags arguments.
     */
    internal val `lambda$-141825287`: Function3<LazyItemScope, Composer, Int, Unit> =
        composableLambdaInstance(-141825287, false, @Composable fun LazyItemScope.() {
            Row(
                modifier = Modifier
                    .padding(8.dp)
                    .fillMaxWidth()
            ) {
                // The trailing space in the literal is the only gap before the logo, since Row
                // adds no spacing between children by default.
                Text("Powered by ", style = primaryMediumItalicText(14.sp))
                // A null contentDescription makes accessibility services treat the logo as
                // decorative, leaving only the preceding text to be read.
                Image(
                    painter = painterResource(id = R.drawable.google_logo),
                    contentDescription = null
                )
            }
        }) as Function3<LazyItemScope, Composer, Int, Unit>
}
