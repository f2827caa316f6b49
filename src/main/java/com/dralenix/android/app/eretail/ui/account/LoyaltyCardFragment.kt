/*
 * Hosts a Compose screen that shows a loyalty card barcode inside an XML container layout. The
 * card number comes from the fragment arguments under LOYALTY_CARD_NUMBER_KEY and is handed to the
 * view model for encoding before the content is set. If the number is missing or empty, a toast is
 * shown and navigation goes up.
 */
package com.dralenix.android.app.eretail.ui.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.remember
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.account.LoyaltyCardScreen
import com.dralenix.android.app.eretail.presentation.account.LoyaltyCardViewModel
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory

class LoyaltyCardFragment : EcommFragment() {
    /**
     * The view model is created through EcommViewModelFactory with the fragment's
     * viewModelDependencies.
     */
    override val mViewModel: LoyaltyCardViewModel by viewModels { EcommViewModelFactory(viewModelDependencies) }

    private var _binding: FragmentComposeContainerBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val mBinding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)

        val loyaltyCardNumber = arguments?.getString(LOYALTY_CARD_NUMBER_KEY)
        // A null or empty string both count as missing, so no empty number is encoded.
        if (!loyaltyCardNumber.isNullOrEmpty()) {
            mViewModel.encodeBarcode(loyaltyCardNumber)
        } else {
            toast(R.string.account_loyalty_card_there_was_an_issue)

            NavHostFragment.findNavController(this).navigateUp()
        }

        mBinding.composeView.setContent {
            ERetailTheme {
                // Keyed on the fragment, so LoyaltyCardScreen gets the same back lambda across
                // recompositions.
                val onBack: () -> Unit = remember(this) { { NavHostFragment.findNavController(this).navigateUp() } }

                LoyaltyCardScreen(mViewModel, onBack)
            }
        }

        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding so mBinding throws rather than returning a destroyed view.
        _binding = null
    }

    companion object {
        private const val TAG = "LoyaltyCardFragment"

        /**
         * Callers must put the card number in the arguments under this key.
         */
        const val LOYALTY_CARD_NUMBER_KEY = "loyaltyCardKey"
    }
}
