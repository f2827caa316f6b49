/*
 * Hosts a Compose program-details screen inside an inflated container layout and feeds it a view
 * model built by the shared factory. onCreateView builds the binding and the actions object and
 * sets the Compose content, and onViewCreated then resolves the program id from the arguments and
 * asks the view model to load it. The actions object updates rewards in the loaded program after a
 * clip before passing the action on. onResume logs the screen view and picks between a forced
 * refresh and an empty check.
 */
package com.dralenix.android.app.eretail.presentation.programs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.model.response.programs.LoyaltyProgramListItem
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory

class ProgramDetailsFragment : EcommFragment() {

    override val mViewModel: ProgramDetailsViewModel by viewModels { EcommViewModelFactory(viewModelDependencies) }

    private var _binding: FragmentComposeContainerBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because the backing field is null
     * then.
     */
    private val mBinding get() = _binding!!

    private lateinit var mActions: ComposeActions

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)
        lifecycle.addObserver(uiScope)

        mActions = object : ComposeActions(mViewModel, this@ProgramDetailsFragment) {
            override fun handleCouponClipAction(action: Int, offerId: String) {
                // On a successful clip, mark the matching rewards of the loaded program as clipped
                if (action == 200) {
                    // Walks every reward group and marks each reward whose id matches, so
                    // duplicate ids across groups are all updated.
                    mViewModel.loyaltyProgram?.rewardGroups?.forEach { rewardGroup ->
                        rewardGroup.rewards.forEach { reward ->
                            if (reward.id == offerId) {
                                reward.isClipped = true
                            }
                        }
                    }
                }
                // Base handling runs for every action value, after any rewards have been marked.
                super.handleCouponClipAction(action, offerId)
            }
        }

        mBinding.composeView.setContent {
            ProgramDetailsScreen(mActions, mViewModel)
        }

        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the fragment from holding the destroyed view hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val programId = arguments?.let { args ->
            args.getParcelable<LoyaltyProgramListItem>(PROGRAM_DETAILS_KEY)
        }
        // The string argument wins; otherwise the parcelled item's id is used, so an item with id
        // 42 gives "42", and with neither argument the id is empty.
        mViewModel.mProgramId = arguments?.getString(PROGRAM_ID_KEY) ?: programId?.id?.toString() ?: ""
        mViewModel.getProgram()
    }

    override fun onResume() {
        super.onResume()
        // The same screen-view object is given this fragment's tab and stored on the view model
        // before it is logged.
        mAnalytics2.screen_view(UpdatedAnalyticsProtocol.Companion.ScreenView.ProgramDP.apply {
            tab = this@ProgramDetailsFragment.tab
            mViewModel.screenView = this
        })

        // The empty check runs only when checkIfForceRefresh returns false.
        if (!mViewModel.checkIfForceRefresh()) {
            mViewModel.checkEmpty()
        }
    }

    companion object {
        const val TAG = "ProgramDetailsFragment"
        const val PROGRAM_DETAILS_KEY = "PROGRAM_KEY"
        const val PROGRAM_ID_KEY = "PROGRAM_ID_KEY"
    }
}
