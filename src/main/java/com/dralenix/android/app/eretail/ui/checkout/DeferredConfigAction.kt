package com.dralenix.android.app.eretail.ui.checkout

import com.dralenix.android.app.eretail.model.response.configuration.KeyValue
import com.dralenix.android.app.eretail.network.ERetailResponse

/*
    Fetches the configuration values for the given key prefixes,
    sent as one comma separated list.
 */

internal class DeferredConfigAction(
    private val viewModel: CheckoutViewModel,
    private val keyPrefixes: ArrayList<String>
) {

    suspend operator fun invoke(): ERetailResponse<Array<KeyValue>> {
        // All prefixes are sent as one comma-joined string, e.g. ["a", "b"] becomes "a,b".
        val filteredKeys = keyPrefixes.joinToString(",")

        return viewModel.mCaller.getConfiguration(filteredKeys)
    }
}
