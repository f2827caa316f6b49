/*
 * Stores composables used as dialog content: three draw nothing, one draws DialogReplaceWarning,
 * and the last builds a ConfigurableDialog whose sub-header reuses that warning composable.
 */
package com.dralenix.android.app.eretail.presentation.shared.ui

import androidx.compose.runtime.Composable
import com.dralenix.android.app.eretail.R

object `ComposableSingletons$DialogKt` {
    /**
     * Empty body, so invoking it emits no UI.
     */
    internal val `lambda$610723845`: @Composable () -> Unit = {
    }

    internal val `lambda$-2056673006`: @Composable () -> Unit = {
    }

    internal val `lambda$700407647`: @Composable () -> Unit = {
    }

    internal val `lambda$1257098053`: @Composable () -> Unit = {
        DialogReplaceWarning(3, false)
    }

    /**
     * Both buttons get empty click handlers, and subHeaderView points at the lambda$1257098053
     * property declared above.
     */
    internal val `lambda$-1920829786`: @Composable () -> Unit = {
        ConfigurableDialog(
            DialogConfiguration(
                headerId = R.string.view_list_send_to_cart,
                subHeaderId = null,
                primaryButton = DialogButton(R.string.dialog_cancel) {},
                secondaryButtonId = DialogButton(R.string.dialog_proceed) {},
                subHeaderView = `lambda$1257098053`
            )
        )
    }
}
