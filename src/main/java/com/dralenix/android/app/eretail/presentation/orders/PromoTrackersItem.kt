package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.unit.Dp

import com.dralenix.android.app.eretail.model.response.coupon.PromotionsTracker
import com.dralenix.android.app.eretail.presentation.shared.grid.PromoTrackerTile
import com.dralenix.android.app.eretail.ui.checkout.CheckoutActions

class PromoTrackersItem(
    private val items: Array<out PromotionsTracker>,
    private val maxHeight: MutableState<Dp>,
    private val actions: CheckoutActions
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(its: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "CN(it)250@12434L22:LazyDsl.kt#428nma")
        // Work out which of the scope and index arguments changed since the last composition
        var dirty = if ((changed and 6) == 0) {
            (if (composer.changed(its)) 4 else 2) or changed
        } else {
            changed
        }
        // The index flag is only computed when the caller left it unset. 32 marks the index as
        // changed, 16 as unchanged.
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // The body runs unless the flags show both the scope and the index unchanged. When it is
        // skipped, the previous output is kept.
        if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1781742563,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:250)"
                )
            }
            // Throws if index lies outside items.
            val promotionsTracker = this.items[index]
            // The replace group keeps this tile's slot state apart from the surrounding lazy item
            // content.
            composer.startReplaceGroup(-351875824)
            sourceInformation(composer, "CN(it)*319@14779L40:OrderDetailsScreen.kt#s6laxx")
            PromoTrackerTile(
                tracker = promotionsTracker,
                maxHeight = this.maxHeight,
                actions = this.actions,
                composer = composer,
                changed = 48
            )
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
            // Returning here means skipToGroupEnd is reached only when the body was skipped.
            return
        }
        composer.skipToGroupEnd()
    }
}
