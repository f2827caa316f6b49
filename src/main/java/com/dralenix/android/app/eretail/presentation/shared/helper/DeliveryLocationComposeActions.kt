/*
 * Gives the delivery location screen's compose actions their own ghost store view model and makes
 * navigating up pop the fragment's navigation stack.
 */
package com.dralenix.android.app.eretail.presentation.shared.helper

import androidx.navigation.fragment.findNavController

import com.google.android.libraries.places.api.Places
import com.dralenix.android.app.eretail.presentation.fulfillment.DeliveryGhostStoreViewModel
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel

class DeliveryLocationComposeActions(
    private val fragment: EcommFragment,
    model: EcommViewModel
) : ComposeActions(model, fragment) {

    /**
     * Built as soon as this object is constructed, so the fragment must already be attached;
     * requireContext throws otherwise.
     */
    override var ghostStoreViewModel: DeliveryGhostStoreViewModel? = DeliveryGhostStoreViewModel(
        Places.createClient(fragment.requireContext()),
        "",
        model.dependencies
    )

    override fun navigateUp() {
        fragment.findNavController().navigateUp()
    }
}
