/*
 * Shows the order promotions screen with Compose inside a plain container layout. The charge
 * details come from the fragment arguments under PROMOTIONS_KEY. They are passed to
 * OrderPromotionsScreen, wrapped in ERetailTheme, together with ComposeActions bound to this
 * fragment's EcommViewModel. The binding exists only from onCreateView to onDestroyView.
 */
package com.dralenix.android.app.eretail.ui.checkout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.model.response.checkout.ChargeDetailsObject
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.checkout.OrderPromotionsScreen
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory

class OrderPromotionsFragment : EcommFragment() {

    private var mCharges: ChargeDetailsObject? = null

    override val mViewModel: EcommViewModel by viewModels {
        EcommViewModelFactory(viewModelDependencies)
    }

    private var _binding: FragmentComposeContainerBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val mBinding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)

        // The observer is tied to the fragment's own lifecycle, not the view lifecycle.
        // LifecycleRegistry ignores a second add of the same observer when the view is recreated.
        lifecycle.addObserver(uiScope)
        val layoutView: View = mBinding.root

        return layoutView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the arguments or the key are missing, mCharges stays null and the screen receives
        // null.
        mCharges = arguments?.getParcelable(PROMOTIONS_KEY)

        mBinding.composeView.setContent {
            ERetailTheme {
                OrderPromotionsScreen(mCharges, ComposeActions(mViewModel, this))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping the binding releases the destroyed view hierarchy. mBinding then throws until
        // the next onCreateView.
        _binding = null
    }

    companion object{
        /**
         * Callers must put the ChargeDetailsObject under this key, since onViewCreated reads it
         * back from here.
         */
        const val PROMOTIONS_KEY = "promotionsKey"

        private const val TAG = "orderPromotionsAndCouponsFragment"
    }
}
