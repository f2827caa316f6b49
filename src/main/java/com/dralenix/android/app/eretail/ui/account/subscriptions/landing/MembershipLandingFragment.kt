/*
 * Shows the membership landing screen. A Compose screen hosts an inflated view-binding layout,
 * which lists membership features and selectable periods, or a summary of the active membership.
 * onViewCreated reads the route and any preselected period from the arguments and asks the view
 * model for the landing page. onResume observes one of two LiveData streams, picked by mFromLogin,
 * and onLandingSuccess then either moves on to membership details or rebuilds the lists through
 * buildFeatures and then buildPeriods. The selected field is shared by the period rows, the
 * checkout arguments and the result returned on back.
 */
package com.dralenix.android.app.eretail.ui.account.subscriptions.landing

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.databinding.FragmentMembershipLandingBinding
import com.dralenix.android.app.eretail.model.response.crapwrapper.Modules
import com.dralenix.android.app.eretail.model.response.subscriptions.MembershipPeriod
import com.dralenix.android.app.eretail.model.response.subscriptions.SubscriptionModule
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import com.dralenix.android.app.eretail.presentation.membership.MembershipScreen
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.account.subscriptions.selection.MembershipSelectionItemView
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory
import com.dralenix.android.app.eretail.utils.getMonthDay
import com.dralenix.android.app.eretail.utils.navigate2
import com.dralenix.android.app.eretail.utils.parseDateStringAsDate

class MembershipLandingFragment: EcommFragment() {

    /**
     * Built by the factory from viewModelDependencies; the fragment reads subscriptionsModule from
     * it rather than from the modules passed to onLandingSuccess.
     */
    override val mViewModel: MembershipLandingViewModel by viewModels {
        EcommViewModelFactory(viewModelDependencies)
    }

    private var _binding: FragmentMembershipLandingBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any use outside that window, such as a
     * late click callback, throws.
     */
    private val mBinding get() = _binding!!

    private var _composeBinding : FragmentComposeContainerBinding? = null
    private val mComposeBinding get() = _composeBinding!!

    /**
     * The chosen period, or null when no row is checked. It is set from the arguments, from the
     * active membership in buildPeriods, or by checking a row, and is sent to checkout and back to
     * the previous screen.
     */
    private var selected: MembershipPeriod? = null
    /**
     * Overwritten in onViewCreated from the arguments. A value of 49 makes back pop the nav stack
     * and hides the purchase button; 51 allows the redirect to details in onLandingSuccess.
     */
    private var mRoute = 49
    /**
     * Rows from the latest buildPeriods call, read by the check listener to uncheck the other
     * rows; each rebuild replaces the list.
     */
    private var mViewArray = listOf<MembershipLandingItemView>()
    /**
     * Set when a sign-in activity returns RESULT_OK. It picks which LiveData onResume observes and
     * lets onLandingSuccess continue on to checkout or details.
     */
    private var mFromLogin = false

    companion object {
        private const val TAG = "MembershipLandingFragment"
    }

    /**
     * Registered as a field so the registration happens before the fragment is created, as the
     * result API requires. On RESULT_OK it reloads the landing page with true; any other result is
     * ignored.
     */
    private val unAuthActivity =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
            if (it.resultCode == Activity.RESULT_OK) {
                mFromLogin = true
                mViewModel.getLandingPage(true)
            }
        }
    /**
     * Used by the Manage button when the user is signed out. On RESULT_OK it opens details with
     * the cached module; otherwise it only rebuilds features and periods from that module, without
     * a reload.
     */
    private val unAuthManageActivity =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
            if (it.resultCode == Activity.RESULT_OK) {
                mFromLogin = true
                mViewModel.subscriptionsModule?.let { module ->
                    manageSubscription(module)
                }
            } else {
                mViewModel.subscriptionsModule?.let {
                    buildFeatures(it)
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is tied to this fragment's lifecycle, so every back press while the
        // fragment is active goes through handleBack.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBack()
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentMembershipLandingBinding.inflate(inflater)
        _composeBinding = FragmentComposeContainerBinding.inflate(inflater, container, false)
        // The trailing lambda embeds the view-binding layout inside the Compose screen through
        // AndroidView. For coupon clip action 401 the account items are reset as signed out: the
        // login container shows if there is no active membership, and the purchase button hides.
        mComposeBinding.composeView.setContent { MembershipScreen(mViewModel, object: ComposeActions(mViewModel, this@MembershipLandingFragment){
            override fun handleCouponClipAction(action: Int, offerId: String) {
                if (action == 401) {
                    setupAccountItems(false)
                }
            }
        }){
            AndroidView(factory = {mBinding.root})
        }
        }
        lifecycle.addObserver(uiScope)
        return mComposeBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Falls back to MEMBERSHIP_CHECKOUT when the argument or the whole arguments bundle is
        // missing.
        mRoute = arguments?.getInt(SecondaryProcessActivity.ROUTE_KEY, SecondaryProcessActivity.MEMBERSHIP_CHECKOUT) ?: SecondaryProcessActivity.MEMBERSHIP_CHECKOUT
        // Read as a MembershipPeriod parcelable.
        selected = arguments?.getParcelable("membershipSelectedIdKey")
        // First load, without an argument; the sign-in path calls getLandingPage(true).
        mViewModel.getLandingPage()

        mBinding.btnPurchaseMembershipLanding.setOnClickListener{
            goToCheckout()
        }
        mBinding.txtSignInMembershipLanding.setOnClickListener {
            onSignInClick()
        }
        mBinding.txtSignInMembershipLanding2.setOnClickListener {
            onSignInClick()
        }

    }

    /**
     * On route 49 the selection, which may be null, is put in the previous entry's saved state
     * before popping, so that screen can read it. If there is no previous entry, nothing is stored
     * but the pop still runs. Any other route finishes the host activity.
     */
    private fun handleBack() {
        if (mRoute == 49) {
            findNavController().previousBackStackEntry?.savedStateHandle?.set("fromLandingChoiceKey", selected)
            findNavController().popBackStack()
        } else {
            activity?.finish()
        }
    }

    override fun onResume() {
        super.onResume()
        val screenView = UpdatedAnalyticsProtocol.Companion.ScreenView.SubscriptionLanding
        screenView.tab = tab
        mViewModel.screenView = screenView
        mAnalytics2.screen_view(screenView)
        // Observers are added here and removed in onPause, so each resume has one observer on one
        // stream. LiveData sends its latest value to a new observer, so onLandingSuccess can run
        // again on every resume.
        if (mFromLogin) {
            mViewModel.loginControlLiveData.observe(viewLifecycleOwner, Observer {
                onLandingSuccess(it)
            })
        } else {
            mViewModel.membershipLiveData.observe(viewLifecycleOwner, Observer {
                onLandingSuccess(it)
            })
        }
        // buildPeriods may later override these visibilities when an active membership is found.
        setupAccountItems(mViewModel.isAuth())
    }

    override fun onPause() {
        mViewModel.membershipLiveData.removeObservers(viewLifecycleOwner)
        mViewModel.loginControlLiveData.removeObservers(viewLifecycleOwner)
        super.onPause()
    }

    /**
     * Passes the whole module and the selected period, which can be null, to the checkout
     * destination.
     */
    private fun goToCheckout() {
        val navController = findNavController()
        val args = Bundle()
        args.putParcelable("MEMBERSHIP_INFO_KEY", mViewModel.subscriptionsModule)
        args.putParcelable("selectedMembershipKey", selected)
        navController.navigate2(R.id.action_to_membership_checkout, args)

    }

    /**
     * Example: signed out with no active membership shows the login container and hides purchase.
     * Signed in on route 51 hides the login container and shows purchase. Route 49 always hides
     * purchase.
     */
    fun setupAccountItems(loggedIn: Boolean) {
        val module = mViewModel.subscriptionsModule
        val active = module?.activeMembership
        mBinding.containerLogInMembershipLanding.visibility = if (!loggedIn && active == null) VISIBLE else GONE
        mBinding.btnPurchaseMembershipLanding.visibility = if (loggedIn && mRoute != 49) VISIBLE else GONE
    }

    /**
     * A purchase timestamp newer than 30 minutes is treated like an active membership. Example: a
     * stamp from 10 minutes ago with no running membership sets fireMembership. A stamp from 40
     * minutes ago, or any stamp once a membership is running, is cleared.
     */
    private fun onLandingSuccess(modules: Modules) {
        val sub = modules.subscriptionModules?.firstOrNull()
        val running = sub?.activeMembership
        val membershipStamp = mPrefs.userPurchasedMembership
        var fireMembership = false
        if (membershipStamp != null) {
            // 1800000 ms = 30 minutes
            if (running != null || System.currentTimeMillis() - membershipStamp > 1800000L) {
                mPrefs.userPurchasedMembership = null
            } else {
                fireMembership = true
            }
        }
        // The redirect passes sub from the received modules, while the else branch works from the
        // view model's cached module.
        if (mRoute == 51 && mRepo.isAuth() && (running != null || fireMembership)) {
            val navController = findNavController()
            val args = Bundle()
            args.putParcelable("subscriptionDetailsKey", sub)
            navController.navigate2(R.id.action_to_membership_details_pop_landing, args)
            return
        } else {
            val module = mViewModel.subscriptionsModule
            buildFeatures(module)

            mViewModel.postLoadingState(101)

            // After sign-in, a period chosen before signing in leads on to checkout if there is
            // still no active membership. If a membership is now active, details open instead.
            if (mFromLogin && selected != null && (module != null && module.activeMembership == null) ) {
                goToCheckout()
            } else if (mFromLogin && module != null && module.activeMembership != null) {
                val navController = findNavController()
                val args = Bundle()
                args.putParcelable("subscriptionDetailsKey", module)
                navController.navigate2(R.id.action_to_membership_details, args)
            }
        }
        mFromLogin = false
    }

    /**
     * The result comes back through unAuthActivity.
     */
    private fun onSignInClick() {
        val intent = intentSecondaryRoute(requireContext(), SecondaryProcessActivity.UNAUTHENTICATED_SUBSCRIPTION)
        unAuthActivity.launch(intent)
    }

    /**
     * A null module gives an empty feature list and clears the container. Periods are always
     * rebuilt afterwards, so the two sections stay in step.
     */
    private fun buildFeatures(subscriptions: SubscriptionModule?) {

        val features = subscriptions?.features ?: arrayOf()
        mBinding.linearMembershipFeatures.removeAllViews()

        for (feature in features) {
            val view = MembershipFeatureItemView(requireContext(), null)
            view.setup(feature)
            mBinding.linearMembershipFeatures.addView(view)
        }

        buildPeriods(subscriptions)

    }

    /**
     * If an active membership matches a period by productId, that period becomes selected. The
     * purchase and login views are hidden, the expiry and plan name are shown, and no rows are
     * built.
     */
    private fun buildPeriods(subscriptions: SubscriptionModule?) {
        mBinding.linearMembershipSelection.removeAllViews()
        val list = subscriptions?.periods ?: arrayOf()
        // Reset so the check listener only sees rows from this build.
        mViewArray = emptyList()

        val membership = subscriptions?.activeMembership
        if (membership != null) {
            for (item in subscriptions.periods) {
                if (item.productId == membership.productId) {
                    selected = item
                    mBinding.btnPurchaseMembershipLanding.visibility = GONE
                    mBinding.containerLogInMembershipLanding.visibility = GONE
                    mBinding.containerActiveMembership.visibility = VISIBLE
                    // The membership's endDate is parsed, formatted with getMonthDay(true) and
                    // placed into the expiry string resource.
                    val expDate = getString(R.string.membership_expires_on,
                        parseDateStringAsDate(membership.endDate).getMonthDay(true))
                    mBinding.txtActiveMembershipExp.text = expDate
                    mBinding.txtActiveMembershipPlan.text = item.name
                    // Signed-in users go straight to details; signed-out users sign in first
                    // through unAuthManageActivity.
                    mBinding.btnManageActiveMembership.setOnClickListener {
                        if (mRepo.isAuth()) {
                            manageSubscription(subscriptions)
                        } else {
                            val intent = intentSecondaryRoute(requireContext(), SecondaryProcessActivity.UNAUTHENTICATED_SUBSCRIPTION)
                            unAuthManageActivity.launch(intent)
                        }
                    }

                    return //don't need to build the rest as there is an active membership

                }
            }
            // An active membership whose productId matches none of the periods falls through to
            // the selection list.
        }
        run {
            for (item in list) {
                val membershipView = MembershipLandingItemView(requireContext(), null)
                // A row starts checked when its productId matches selected, so a preset or earlier
                // choice survives a rebuild. The listener reads mViewArray when it fires, so it
                // sees rows added after it was created.
                membershipView.setup(item, true, item.productId == selected?.productId, subscriptions?.termsAndConditionsLink, object : MembershipSelectionItemView.MembershipSelectionListener{
                    override fun onTermsClicked() {
                        openExternalUrl(subscriptions?.termsAndConditionsLink)
                    }

                    // Checking a row unchecks every other row and enables purchase. Unchecking one
                    // clears selected and disables purchase only when no other row is still
                    // checked. Example: A is checked and B gets checked, so A is unchecked and
                    // selected becomes B.
                    override fun onItemChecked(membership: MembershipPeriod, checked: Boolean) {
                        val id = membership.productId
                        if (checked) {
                            selected = membership
                            for (view in mViewArray) {
                                if (view.period?.productId != id) {
                                    view.check(false)
                                }
                            }
                            mBinding.btnPurchaseMembershipLanding.isEnabled = true
                        } else {
                            for (view in mViewArray) {
                                if (view.checked) {//some other item is checked
                                    return
                                }
                            }
                            mBinding.btnPurchaseMembershipLanding.isEnabled = false
                            selected = null
                        }
                    }
                })
                // The list grows by concatenation, one row per period, in period order.
                mViewArray = mViewArray + membershipView
                mBinding.linearMembershipSelection.addView(membershipView)
            }
        }
    }

    /**
     * Uses the same "subscriptionDetailsKey" as the post-sign-in path and passes the whole module.
     */
    private fun manageSubscription(subscriptions: SubscriptionModule) {
        val navController = findNavController()
        val args = Bundle()
        args.putParcelable("subscriptionDetailsKey", subscriptions)
        navController.navigate2(R.id.action_to_membership_details, args)
    }


}
