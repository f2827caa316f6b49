/*
 * Lets a signed-in user pick one membership period and hands that choice back to the previous
 * screen. onViewCreated reads the period list and the current choice from the arguments, listens
 * for a choice sent back by the landing screen, and then setupSubscriptions builds one item view
 * per period. The system back callback and the toolbar up button do the same thing: they write the
 * current choice into the previous back stack entry's saved state under FROM_SELECTION_CHOICE_KEY,
 * then navigate back. Checking an item unchecks all the others, so selected follows the most
 * recently checked item.
 */
package com.dralenix.android.app.eretail.ui.account.subscriptions.selection

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.FragmentMembershipSelectionBinding
import com.dralenix.android.app.eretail.model.response.subscriptions.MembershipPeriod
import com.dralenix.android.app.eretail.model.response.subscriptions.SubscriptionModule
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory
import com.dralenix.android.app.eretail.utils.navigate2

class MembershipSelectionFragment : EcommFragment() {

    companion object {
        private const val TAG = "MembershipSelectionFragment"
        const val MEMBERSHIP_OPTIONS_KEY = "membershipOptionsKey"
        const val SELECTED_MEMBERSHIP_ID_KEY = "membershipSelectedIdKey"

        const val FROM_SELECTION_CHOICE_KEY = "fromSelectionChoiceKey"
        const val FROM_LANDING_CHOICE_KEY = "fromLandingChoiceKey"
    }

    override val mViewModel: EcommViewModel by viewModels {
        EcommViewModelFactory(viewModelDependencies)
    }

    private var _binding: FragmentMembershipSelectionBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView, and throws outside that window.
     */
    private val mBinding get() = _binding!!

    private var mSubscriptions: SubscriptionModule? = null
    private var selected: MembershipPeriod? = null
    /**
     * Keeps the last value sent by the landing screen, including null. It is a fragment field, so
     * it outlives a recreated view.
     */
    private var fromLandingChoice: MembershipPeriod? = null
    /**
     * Replaced on each setupSubscriptions run. Its order follows the periods list.
     */
    private var mViewArray: List<MembershipSelectionItemView> = listOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Hand the current choice back to the previous screen before leaving
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    val backStack = findNavController()
                        .previousBackStackEntry
                        ?.savedStateHandle

                    // Written even when selected is null, so the previous screen can see that the
                    // choice was cleared.
                    backStack?.set(FROM_SELECTION_CHOICE_KEY, selected)

                    findNavController().navigate2(
                        R.id.action_back_to_review
                    )
                }
            }
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMembershipSelectionBinding.inflate(inflater, container, false)
        lifecycle.addObserver(uiScope)
        return mBinding.root
    }

    override fun onResume() {
        super.onResume()

        // Checked again on every resume, so a user who is logged out while on another screen is
        // popped off this one.
        if (!mViewModel.isAuth()) {
            findNavController().popBackStack()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as AppCompatActivity).setSupportActionBar(mBinding.toolbarMembershipSelection)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity).supportActionBar?.setDisplayShowTitleEnabled(false)
        mBinding.toolbarMembershipSelection.setNavigationOnClickListener {
            val backStack = findNavController()
                .previousBackStackEntry
                ?.savedStateHandle

            backStack?.set(FROM_SELECTION_CHOICE_KEY, selected)

            findNavController().navigate2(
                R.id.action_back_to_review
            )
        }

        mBinding.toolbarLayout.title.text = getString(R.string.membership_selection_toolbar_title)

        // Read on every view creation, so a recreated view starts from the argument choice until
        // the landing screen's value overrides it.
        mSubscriptions = arguments?.getParcelable(MEMBERSHIP_OPTIONS_KEY)
        selected = arguments?.getParcelable(SELECTED_MEMBERSHIP_ID_KEY)

        mBinding.btnMoreInfo.setOnClickListener {
            // Sends the current choice to the landing screen. A choice made there comes back
            // through FROM_LANDING_CHOICE_KEY on this entry.
            it.findNavController().navigate2(R.id.action_to_membership_landing, Bundle().apply {
                putInt(SecondaryProcessActivity.ROUTE_KEY, SecondaryProcessActivity.MEMBERSHIP_CHECKOUT)
                putParcelable(SELECTED_MEMBERSHIP_ID_KEY, selected)
            })
        }

        if (!mViewModel.isAuth()) {
            findNavController().popBackStack()
        } else {
            val backStack = findNavController()
                .currentBackStackEntry
                ?.savedStateHandle

            // LiveData only delivers once the view lifecycle is started, which is after
            // setupSubscriptions has built the items. That is why the observer re-checks the
            // existing views instead of rebuilding them.
            backStack?.getLiveData<MembershipPeriod?>(FROM_LANDING_CHOICE_KEY)
                ?.observe(viewLifecycleOwner) {
                    fromLandingChoice = it
                    // A null value is stored, but the checks and the selection are left as they
                    // are.
                    it ?: return@observe
                    // Items are matched by productId. If the landing screen returns productId B,
                    // only B's view is checked.
                    mViewArray.forEach { view -> view.check(view.period?.productId == it.productId) }
                    selected = it
                }

            // At this point the field still holds a value delivered to an earlier view, because
            // the new observer has not fired yet.
            fromLandingChoice?.let {
                selected = it
            }
        }

        setupSubscriptions()
    }

    private fun setupSubscriptions() {
        mBinding.linearMembershipSelection.removeAllViews()
        mViewArray = listOf()

        // A missing or empty list shows an error toast and leaves the screen without adding any
        // items.
        if (mSubscriptions?.periods.isNullOrEmpty()) {
            toast(R.string.toast_generic_error)
            findNavController().popBackStack()
            return
        }

        mSubscriptions?.periods?.forEach {
            val itemView = MembershipSelectionItemView(context as Context, null)

            // Depends only on the module, so every item gets the same value: true when there is no
            // active membership.
            val isRenew = mSubscriptions?.activeMembership == null

            itemView.setup(
                it,
                isRenew,
                checked = (it.productId == selected?.productId),
                object : MembershipSelectionItemView.MembershipSelectionListener {
                    override fun onTermsClicked() {
                        return
                    }

                    // Reads mViewArray when the item is clicked, so it sees every item, including
                    // ones added after this listener was made.
                    override fun onItemChecked(membership: MembershipPeriod, checked: Boolean) {
                        if (checked) {
                            selected = membership
                            mViewArray
                                .filter { view -> view.period?.productId != membership.productId }
                                .forEach { view -> view.check(false) }
                        } else {
                            // Unchecking clears selected only when no item is still checked. For
                            // example, unchecking the single checked item sets selected to null.
                            val allUnChecked = mViewArray.all { membershipSelectionItemView ->
                                !membershipSelectionItemView.checked
                            }

                            if (allUnChecked) selected = null
                            else return
                        }
                    }
                }
            )
            // The view is appended only after setup. The list is replaced by a new one rather than
            // changed in place.
            mViewArray = mViewArray.plus(itemView)
            mBinding.linearMembershipSelection.addView(itemView)
        }
    }
}
