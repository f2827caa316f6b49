/*
 * Hosts the program gallery Compose screen inside a view-binding container and drives loading from
 * lifecycle callbacks. onCreateView inflates the binding, registers uiScope as a lifecycle
 * observer, and hands the shared view model plus a ComposeActions object to ProgramGalleryScreen.
 * onResume records a screen view tagged with the current tab, stores it on the view model, and
 * asks for programs only when needed. The binding is only valid between onCreateView and
 * onDestroyView.
 */
package com.dralenix.android.app.eretail.presentation.programs

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.viewModels
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory

class ProgramGalleryFragment : EcommFragment() {
    override val mViewModel by viewModels<ProgramGalleryViewModel> {
        EcommViewModelFactory(
            viewModelDependencies
        )
    }
    private var _binding: FragmentComposeContainerBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val mBinding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)
        lifecycle.addObserver(uiScope)

        val actions = object : ComposeActions(
            mViewModel,
            this@ProgramGalleryFragment
        ) {
            // Overrides the sign-in launcher with the fragment's clip-program launcher, so
            // ComposeActions uses that launcher for sign-in.
            override var signInAuthCouponLauncher: ActivityResultLauncher<Intent>? =
                ecommClipProgramActivityResultLauncher
        }
        mBinding.composeView.apply {
            setContent {
                ProgramGalleryScreen(viewModel = mViewModel, actions)
            }
        }
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding keeps the destroyed view hierarchy from being held by the
        // fragment.
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        val view = UpdatedAnalyticsProtocol.Companion.ScreenView.ProgramGallery
        view.tab = tab
        mViewModel.screenView = view

        mAnalytics2.screen_view(view)

        // Only fetch when no forced refresh ran and either program list is still missing
        if (!mViewModel.checkIfForceRefresh() && (mViewModel.availablePrograms == null || mViewModel.enrolledPrograms == null)) {
            mViewModel.getPrograms()
        }
    }


    companion object {
        private const val TAG = "ProgramGalleryFragment"
    }
}
