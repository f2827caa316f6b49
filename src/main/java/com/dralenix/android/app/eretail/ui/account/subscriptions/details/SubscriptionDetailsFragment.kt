/*
 * Shows a membership subscription's details and lets the user pick a renewal period, turn
 * auto-renew on or change it, or cancel it. The SubscriptionModule and a route value come from the
 * fragment arguments and are stored in the view model. On each resume the screen either fills in
 * the details straight away or starts a poll while showing the processing container. Poll-complete
 * and renew-complete events from the view model then fill the views or show the result message.
 * The route value decides whether leaving the screen finishes the activity or pops the navigation
 * back stack.
 */
package com.dralenix.android.app.eretail.ui.account.subscriptions.details

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.FragmentSubscriptionDetailsBinding
import com.dralenix.android.app.eretail.model.response.subscriptions.MembershipPeriod
import com.dralenix.android.app.eretail.model.response.subscriptions.SubscriptionModule
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.account.subscriptions.selection.MembershipSelectionItemView
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import com.dralenix.android.app.eretail.ui.util.ERetailErrorDialog
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory
import com.dralenix.android.app.eretail.utils.getAttributeColor

class SubscriptionDetailsFragment : EcommFragment() {

    companion object {

        const val SUBSCRIPTION_DETAILS_KEY = "subscriptionDetailsKey"

        private const val TAG = "subscriptionDetails"
    }

    override val mViewModel: SubscriptionDetailsViewModel by viewModels {
        EcommViewModelFactory(viewModelDependencies)
    }

    /**
     * Holds the binding only between onCreateView and onDestroyView; mBinding reads it without a
     * null check, so it must only be used in that window.
     */
    private var _binding: FragmentSubscriptionDetailsBinding? = null

    private val mBinding: FragmentSubscriptionDetailsBinding
        get() {
            return _binding!!
        }

    /**
     * Item views in the same order as the periods passed to buildPeriods; the check listeners go
     * through this list to uncheck the other items.
     */
    private var mViewArray: List<MembershipDetailsItemView> = emptyList()

    // *****
    // Lifecycle
    // *****

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The callback is tied to this fragment's lifecycle, so the system back action goes
        // through handleBack only while the fragment is active.
        activity?.onBackPressedDispatcher?.addCallback(
                this,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        handleBack()
                    }
                })
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentSubscriptionDetailsBinding.inflate(inflater, container, false)
        lifecycle.addObserver(uiScope)
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        (activity as AppCompatActivity).setSupportActionBar(mBinding.toolbarSubscriptionDetails)
        (activity as AppCompatActivity).supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)

            it.setDisplayShowTitleEnabled(false)
        }

        mBinding.toolbarSubscriptionDetails.setNavigationOnClickListener {
            handleBack()
        }

        mBinding.toolbarLayout.title.text =
                getString(R.string.subscriptions_details_toolbar_title)

        PorterDuffColorFilter(
                getAttributeColor(
                        context,
                        R.attr.colorOnPrimary
                ),
                PorterDuff.Mode.SRC_ATOP
        ).also {
            mBinding.imgStarMembershipMessage.colorFilter = it
        }

        mViewModel.setTheDetails(
                arguments?.getParcelable<SubscriptionModule>(SUBSCRIPTION_DETAILS_KEY)
        )

        // Falls back to MEMBERSHIP_CHECKOUT both when there are no arguments and when the route
        // key is missing.
        mViewModel.mRoute = arguments?.getInt(SecondaryProcessActivity.ROUTE_KEY, SecondaryProcessActivity.MEMBERSHIP_CHECKOUT) ?: SecondaryProcessActivity.MEMBERSHIP_CHECKOUT

        mBinding.txtHeaderProcessing.text =
                getString(
                        R.string.subscription_details_header,
                        mViewModel.userProfile?.firstName
                )

        // The start and end dates are read-only here; setDetails fills them from the view model.
        mBinding.editMembershipEnd.setEditable(false)
        mBinding.editMembershipStart.setEditable(false)

        mBinding.imgCloseMembershipMessage.setOnClickListener {
            mBinding.containerMembershipMessage.visibility = View.GONE
        }

        mBinding.btnRenewChange.setOnClickListener {
            // Sends the period id last stored with setMTempId, either by an item check or by the
            // buildPeriods loop.
            mViewModel.enableAutoRenew(true, mViewModel.getMTempId()!!)
        }

        mBinding.btnOffAutoRenew.setOnClickListener {
            onCancelClicked()
        }

        // Tapping the loading view retries the poll.
        mBinding.loadingSubscriptionDetails.setLoadingClickListener {
            mViewModel.pollSubscription()
        }

        mBinding.btnMembershipToDetails.setOnClickListener {
            showDetails(true)
        }

        mBinding.btnMembershipToHome.setOnClickListener {
            handleBack()
        }
    }

    private fun handleBack() {
        // Route 50 pops this fragment off the navigation stack, 49 and 51 finish the activity, and
        // any other value leaves back presses with no effect.
        when (mViewModel.mRoute) {
            49 -> {
                activity?.finish()
            }
            50 -> {
                NavHostFragment.findNavController(this).popBackStack()
            }

            51 -> {
                activity?.finish()
            }
        }
    }

    private fun showMessage(isCancel: Boolean, money: String, period: String) {
        val title = getString(
                if (isCancel) {
                    R.string.membership_message_title_cancelled
                } else {
                    R.string.membership_message_title_enrolled
                })

        // The cancelled text only needs the end date and uses an empty string when it is null. The
        // enrolled text formats the price, the end date and the period, in that order.
        val title2 = if (isCancel) {
            getString(
                    R.string.membership_message_title_2_cancelled,
                    mViewModel.getMEndDate() ?: ""
            )
        } else {
            getString(
                    R.string.membership_message_title_2,
                    money,
                    mViewModel.getMEndDate(),
                    period
            )
        }

        mBinding.txtMembershipMessageTitle.text = title
        mBinding.txtMembershipMessageTitle2.text = title2

        mBinding.containerMembershipMessage.visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()

        val screenView = UpdatedAnalyticsProtocol.Companion.ScreenView.Subscriptions.also {
            it.tab = tab
        }
        mViewModel.screenView = screenView

        mAnalytics2.screen_view(screenView)

        // Details count as ready only when an active membership is present. Otherwise a poll is
        // started and showDetails(false) keeps the processing container on screen until the poll
        // finishes.
        val isActive = mViewModel.getMDetails()?.activeMembership != null

        if (isActive) {
            setDetails()
        } else {
            mViewModel.pollSubscription(false)
        }

        showDetails(isActive)

        // Observers are added on every resume and removed in onPause, so each resume adds only one
        // observer per LiveData.
        mViewModel.loadingStateLiveData.observe(viewLifecycleOwner) { it ->
            mBinding.loadingSubscriptionDetails.updateState(
                    it.state,
                    it.error
            )
        }

        mViewModel.accountErrorLiveData.observe(viewLifecycleOwner) {
            // The event is consumed once, so the sign-in route starts a single time even if the
            // observer sees the same value again.
            it.getContentIfNotHandled()?.let {

                startActivity((context as Context).intentSecondaryRoute(SecondaryProcessActivity.UNAUTHENTICATED_SUBSCRIPTION))
            }
        }

        mViewModel.getPollCompleteLiveData().observe(viewLifecycleOwner) {
            it.getContentIfNotHandled()?.let {
                setDetails()

                // When the poll result is false the processing view stays up. The to-details
                // button is then shown so the user can open the details with showDetails(true).
                if (!it) {
                    mBinding.btnMembershipToDetails.visibility = View.VISIBLE
                }
            }
        }

        mViewModel.getRenewCompleteLiveData().observe(viewLifecycleOwner) {
            it.getContentIfNotHandled()?.let { container ->
                showMessage(
                        container.isCancel(),
                        container.getPrice(),
                        container.getPerTime()
                )
                // Brings the scroll view back to the top once the result message has been filled
                // in.
                mBinding.membershipScrollview.fullScroll(ScrollView.FOCUS_UP)
            }
        }

    }

    override fun onPause() {
        // Undoes the registrations made in onResume; without this, each new resume would stack
        // another set of observers.
        mViewModel.loadingStateLiveData.removeObservers(viewLifecycleOwner)

        mViewModel.accountErrorLiveData.removeObservers(viewLifecycleOwner)

        mViewModel.getPollCompleteLiveData().removeObservers(viewLifecycleOwner)

        mViewModel.getRenewCompleteLiveData().removeObservers(viewLifecycleOwner)

        super.onPause()
    }

    private fun showDetails(show: Boolean) {
        mBinding.membershipScrollview.visibility = if (show) View.VISIBLE else View.GONE
        mBinding.containerProcessing.visibility = if (show) View.GONE else View.VISIBLE
    }

    private fun setDetails() {

        mBinding.editMembershipStart.setText(mViewModel.getMStartDate())
        mBinding.editMembershipEnd.setText(mViewModel.getMEndDate())
        mBinding.txtRenewChange.text =
                getString(R.string.membership_renew_change, mViewModel.getMEndDate())

        // Whether the active membership auto-renews. This defaults to false when there are no
        // details or no active membership, and it decides both the end-date hint and whether the
        // cancel section shows.
        val selected = mViewModel.getMDetails()?.activeMembership?.willAutoRenew ?: false

        mBinding.editMembershipEnd.setHintText(
                getString(
                        if (selected) {
                            R.string.hint_membership_end_auto_renew
                        } else {
                            R.string.hint_membership_end
                        }
                )
        )

        handleCancel(selected, mViewModel.getMEndDate()!!)

        buildPeriods(mViewModel.getMDetails()?.periods ?: emptyArray())

        // Posts a loading state to the view model after the views are filled; the view model's
        // loading LiveData drives the loading view.
        mViewModel.postLoadingState(101)
    }

    private fun buildPeriods(periods: Array<MembershipPeriod>) {
        // Clears both the container and the list first, so calling this again after another poll
        // or renew doesn't duplicate items.
        mBinding.linearMembershipSelection.removeAllViews()

        mViewArray = emptyList()

        mBinding.txtUpdateRenewalHeader.text =
                getString(
                        if (mViewModel.willAutoRenew()) {
                            R.string.membership_details_update_renewal_period
                        } else {
                            R.string.membership_details_select_renewal_period
                        })

        mBinding.btnRenewChange.text =
                getString(
                        if (mViewModel.willAutoRenew()) {
                            R.string.membership_details_btn_save
                        } else {
                            R.string.membership_details_btn_enroll
                        })

        // The button starts disabled while auto-renew is on and only turns on through an item
        // check.
        mBinding.btnRenewChange.isEnabled = !mViewModel.willAutoRenew()

        for (period in periods) {
            MembershipDetailsItemView(context as Context, null).also {
                // Runs for every period, so once the loop ends the temp id is the last period's
                // productId. With an empty array it stays unchanged.
                mViewModel.setMTempId(period.productId)
                it.setup(period,
                        if (periods.size > 1) {
                            true
                        } else {
                            mViewModel.getMDetails()?.activeMembership == null
                        },
                        period.productId == mViewModel.getSelectedId(),
                        mViewModel.willAutoRenew()
                                && period.productId == mViewModel.getSelectedId(),
                        object : MembershipSelectionItemView.MembershipSelectionListener {

                            override fun onItemChecked(
                                    membership: MembershipPeriod,
                                    checked: Boolean
                            ) {
                                val id = membership.productId

                                if (checked) {
                                    mViewModel.setMTempId(id)

                                    // For example, with selected id B and auto-renew off, checking
                                    // A enables the button while checking B disables it. With
                                    // auto-renew on, checking any item disables it.
                                    mBinding.btnRenewChange.isEnabled =
                                            id != mViewModel.getSelectedId()
                                                    && !mViewModel.willAutoRenew()

                                    // Only one item stays checked: every other view is unchecked.
                                    // The list is complete by the time a user taps, because the
                                    // listener only runs after the loop has added every view.
                                    for (view in mViewArray) {
                                        if (view.period?.productId != id) {
                                            view.check(false)
                                        }
                                    }

                                } else {
                                    // Unchecking only clears the choice when no item is left
                                    // checked. The button is then disabled and the temp id reset
                                    // to null.
                                    var hasCheck = false
                                    for (view in mViewArray) {
                                        if (view.checked) {
                                            hasCheck = true
                                            break
                                        }
                                    }

                                    if (!hasCheck) {
                                        // TODO: do not allow if auto renew?
                                        mBinding.btnRenewChange.isEnabled = false
                                        mViewModel.setMTempId(null)
                                    }
                                }
                            }

                            override fun onTermsClicked() {
                            }
                        })
                // The view is appended to the list and to the layout in the same step, so list
                // index and layout order stay the same.
                mViewArray = mViewArray.plus(it)
                mBinding.linearMembershipSelection.addView(it)
            }
        }
    }

    private fun handleCancel(show: Boolean, endDate: String) {
        // The cancel container and its header are shown or hidden together. The details text is
        // only set when they are shown.
        mBinding.containerCancelMembership.visibility = if (show) {
            View.VISIBLE
        } else {
            View.GONE
        }
        mBinding.txtCancelHeader.visibility = if (show) {
            View.VISIBLE
        } else {
            View.GONE
        }

        if (show) {
            mBinding.txtCancelDetails.text =
                    getString(R.string.membership_cancel_details, endDate)
        }
    }

    private fun onCancelClicked() {
        // The dialog is created with type 124 from ERetailErrorDialog; its text is replaced below
        // with the cancel message.
        val dialog = ERetailErrorDialog(
                context as Context,
                124
        ).apply {
            // Confirming closes the dialog first and then turns auto-renew off for the active
            // membership's product, not for the temp id.
            setPrimaryClickListener {
                dismiss()

                mViewModel.enableAutoRenew(
                        false,
                        mViewModel.getMDetails()?.activeMembership?.productId as String
                )
            }
        }

        val message = getString(
                R.string.membership_cancel_dialog_message,
                mViewModel.getMEndDate()!!
        )

        dialog.setMessageText(message)

        dialog.show()
    }

}
