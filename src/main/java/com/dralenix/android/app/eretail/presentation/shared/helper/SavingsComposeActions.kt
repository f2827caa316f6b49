/*
 * Wires the savings screen's compose actions: the launcher passed in becomes the base class's
 * unauthenticated savings center launcher, and a view all tap opens the coupons destination.
 */
package com.dralenix.android.app.eretail.presentation.shared.helper

import android.content.Intent

import androidx.activity.result.ActivityResultLauncher
import androidx.navigation.fragment.NavHostFragment

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.itemlist.ItemListModule
import com.dralenix.android.app.eretail.presentation.savings.SavingsViewModel
import com.dralenix.android.app.eretail.ui.coupons.savings.SavingsFragment
import com.dralenix.android.app.eretail.utils.navigate2

class SavingsComposeActions(
    launcher: ActivityResultLauncher<Intent>,
    model: SavingsViewModel,
    private val fragment: SavingsFragment
) : ComposeActions(model, fragment) {

    init {
        unAuthSavingsCenterActivity = launcher
    }

    /**
     * The list argument is ignored, so every view all tap leads to the same destination.
     */
    override fun onViewAllClick(list: ItemListModule?) {
        NavHostFragment.findNavController(fragment)
            .navigate2(R.id.action_to_coupons)
    }

}
