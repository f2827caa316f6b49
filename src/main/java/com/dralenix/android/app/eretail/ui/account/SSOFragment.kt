package com.dralenix.android.app.eretail.ui.account

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.FragmentSsoBinding
import com.dralenix.android.app.eretail.model.request.logging.LogData
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory
import com.dralenix.android.app.eretail.util.SSOHelper
import com.dralenix.android.app.eretail.utils.callbacks.EnableBottomNavigationCallback
import com.dralenix.android.app.eretail.utils.getESTTime
import com.dralenix.android.app.eretail.utils.navigate2
import kotlinx.coroutines.launch
import java.util.Locale
import kotlin.math.min

class SSOFragment : EcommFragment() {

    /**
     * [_binding] for handling view elements.
     */
    private var _binding: FragmentSsoBinding? = null
    /**
     * Null before onCreateView and after onDestroyView, so every view access goes through safe
     * calls and does nothing outside the view's lifetime.
     */
    private val mBinding get() = _binding

    override val mViewModel by viewModels<EcommViewModel> { EcommViewModelFactory(viewModelDependencies) }
    /**
     * Set in onAttach only when the host activity implements EnableBottomNavigationCallback;
     * otherwise it stays null and bottom navigation is never toggled.
     */
    private var mNavigationCallback: EnableBottomNavigationCallback? = null

    // Route the login was opened from; drives the title, analytics and post-login navigation
    private var mSource = 400

    companion object {
        private const val TAG = "SSOFragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        _binding = FragmentSsoBinding.inflate(inflater, container, false)
        // Lets uiScope, which needsSession uses to resume work after session creation, follow this
        // fragment's lifecycle.
        lifecycle.addObserver(uiScope)

        return mBinding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set toolbar as app bar
        (activity as AppCompatActivity).setSupportActionBar(mBinding?.toolbarSso)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity).supportActionBar?.setDisplayShowTitleEnabled(false)

        // Falls back to DEFAULT_UNAUTHENTICATED_ACCOUNT both when there are no arguments and when
        // the route key is missing.
        mSource = arguments?.getInt(SecondaryProcessActivity.ROUTE_KEY, SecondaryProcessActivity.DEFAULT_UNAUTHENTICATED_ACCOUNT) ?: SecondaryProcessActivity.DEFAULT_UNAUTHENTICATED_ACCOUNT
        mBinding?.toolbarSso?.setNavigationOnClickListener {
            leavePage()
        }

        (activity as AppCompatActivity).supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_ex_primary_vd)

        // Several routes can share a title: 38 and 381 both show the favorite header. Any code not
        // listed, for example 402, gets the generic header.
        val titleRes = when(mSource) {
            336 -> R.string.profile_toolbar_title
            337 -> R.string.password_update_toolbar_title
            44 -> R.string.login_header_2_add_to_order
            37 -> R.string.login_header_2_coupons
            38, 381 -> R.string.login_header_2_favorite
            39 -> R.string.login_header_2_subscription
            40 -> R.string.login_header_2_lists
            45 -> R.string.login_header_2_past_purchases
            46 -> R.string.login_header_2_favorites
            47 -> R.string.login_header_2_savings_center
            400 -> R.string.sso_btn_login_register
            401 -> R.string.login_header_2_checkout
            else -> R.string.login_header_2_generic
        }
        mBinding?.toolbarLayout?.title?.setText(titleRes)

        // setupWebView ends by calling loadWebView, so the first page load starts here.
        setupWebView()

        mBinding?.loadingTest?.setLoadingClickListener {
            loadWebView()
        }
    }

    /**
     * Routes 336 and 337 sit inside this activity's navigation graph, so leaving only pops this
     * screen. Every other route closes the whole activity.
     */
    private fun leavePage() {
        when(mSource) {
            337,
            336 ->  NavHostFragment.findNavController(this).popBackStack()

            else -> activity?.finish()
        }
    }

    override fun onResume() {
        // For every route except 337, the first resume stores AccountLogin in the view model, and
        // later resumes send the stored screen again.
        val screenView = mViewModel.screenView
        if (mSource == 337) {
            UpdatedAnalyticsProtocol.Companion.ScreenView.PasswordChange.apply {
                tab = this@SSOFragment.tab
                mAnalytics2.screen_view(this)
            }
        } else if (screenView == null) {
            mViewModel.screenView = UpdatedAnalyticsProtocol.Companion.ScreenView.AccountLogin
            mAnalytics2.screen_view(UpdatedAnalyticsProtocol.Companion.ScreenView.AccountLogin)
        } else {
            mAnalytics2.screen_view(screenView)
        }

        // make sure auth has been granted before popping coupons from stack
        if (mSource == 37 && mViewModel.isAuth) {
            // With inclusive set to false, the back stack is popped down to the coupons
            // destination and that destination stays on the stack.
            NavHostFragment.findNavController(this).popBackStack(R.id.navigation_coupons, false)
        }
        super.onResume()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // No cache plus clearCache(true) means each sign-in load fetches the page fresh rather
        // than reusing earlier content.
        mBinding?.ssoWeb?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE
        mBinding?.ssoWeb?.settings?.javaScriptEnabled = true

        mBinding?.ssoWeb?.settings?.domStorageEnabled = true
        mBinding?.ssoWeb?.settings?.javaScriptCanOpenWindowsAutomatically = true

        mBinding?.ssoWeb?.clearCache(true)

        mBinding?.loadingTest?.setLoadingClickListener { loadWebView() }

        mBinding?.ssoWeb?.webViewClient = object : WebViewClient() {

            // Deprecated in APIs 24+
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // The callback URL carries the auth tokens, so only the part before the query is logged
                Log.d(TAG, "shouldOverrideUrlLoading: ${url.substringBefore('?')}")
                return if (url == "ecommauth://auth/" || url == "ecommauth://auth") {
                    leavePage()
                    true

                } else if (url.contains("ecommauth://")) {
                    setStateVisibility(100)
                    gotTokens(url)
                    true

                } else if (url.contains("cancelled")) {
                    leavePage()
                    true
                } else false
            }

            // Starting with API 24
            @RequiresApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val resourceUrl = request.url.toString()
                Log.d(TAG, "shouldOverrideUrlLoading: ${resourceUrl.substringBefore('?')}")
                return if (resourceUrl == "ecommauth://auth/" || resourceUrl == "ecommauth://auth") {
                    leavePage()
                    true

                } else if (resourceUrl.contains("ecommauth://")) {
                    setStateVisibility(100)
                    gotTokens(resourceUrl)
                    true

                } else if (resourceUrl.contains("cancelled")) {
                    leavePage()
                    true
                } else false
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                Log.d(TAG, "Page Started - URL: $url")
                // Each navigation inside the page sets state 100, which also disables the bottom
                // navigation until the page finishes.
                setStateVisibility(100)
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String) {
                Log.d(TAG, "Finished loading URL: $url")
                // With no binding the state reads as 0, which is not one of the kept states, so
                // setStateVisibility(101) still runs and does nothing on the view.
                val viewState = mBinding?.loadingTest?.currentState ?: 0
                // Keep an error state on screen; otherwise hide the loading view
                if (viewState != 197 &&
                    viewState != 504 &&
                    viewState != 505) {
                    setStateVisibility(101)
                }
                super.onPageFinished(view, url)
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                val errorScription = error.description.toString()
                val failingUrl = request.url
                Log.e(TAG, "Error: $errorScription code: ${error.errorCode} - description: $errorScription - failingUrl: $failingUrl")

                // Matching is case-insensitive on the error text: "Connection Time-out" maps to
                // 504 and "No Internet" maps to 505. Any other error leaves the current state
                // unchanged.
                val state = when {
                    errorScription.lowercase(Locale.US).contains("time-out") -> 504
                    errorScription.lowercase(Locale.US).contains("internet") -> 505
                    else -> null
                }
                state?.let { setStateVisibility(state) }
                super.onReceivedError(view, request, error)
            }

            override fun onLoadResource(view: WebView?, url: String?) {
                Log.d(TAG, "onLoadResource URL: $url")
                super.onLoadResource(view, url)
            }
        }

        loadWebView()
    }

    /**
     * Shows state 100 before checking the session, so the loading view stays up while needsSession
     * creates a session and retries.
     */
    private fun loadWebView() {
        setStateVisibility(100)
        val userSession = mRepo.userSession
        if (userSession == null) {
            needsSession()
            return
        }

        val helper = SSOHelper()
        // The URL depends on the route and the session email, so each route can open a different
        // sign-in page.
        val url = helper.getUrl(resources, userSession, mSource, mRepo.session?.email)
        mBinding?.ssoWeb?.loadUrl(url)
    }

    private fun needsSession() {
        // The callback's argument is ignored, and success is judged only by whether
        // mRepo.userSession is now set. uiScope.launch moves the retry or the 197 state onto that
        // scope.
        mRepo.createSession(false) { _ ->
            uiScope.launch {
                // Only retry the page once a session exists
                if (mRepo.userSession != null) {
                    loadWebView()
                } else {
                    setStateVisibility(197)
                }
            }
        }
    }

    /**
     * Called from the WebView client with the full redirect URL, including its query. On success
     * it stores the tokens and navigates away. On failure it logs, shows a toast and loads the
     * page again.
     */
    fun gotTokens(url: String) {

        // Characters outside the allowed set, such as spaces, are percent-encoded before parsing,
        // while existing % escapes and the query separators ?, & and = stay intact so
        // getQueryParameter still works.
        val uri = try { Uri.parse(Uri.encode(url, "@#&=*+-_.,:!?()/~'%")) } catch (e: Exception) { null }

        if (uri != null) {

            val refreshToken = uri.getQueryParameter("refreshToken") ?: ""
            // idToken wins over accessToken when both are present. If both are absent the token is
            // empty and the failure branch runs.
            val token = uri.getQueryParameter("idToken") ?: uri.getQueryParameter("accessToken") ?: ""

            if (token.isNotBlank() && refreshToken.isNotBlank()) {

                val ssoAction = uri.getQueryParameter("ssoAction")

                // Tokens are stored before the linked-session flag, the last-login time and
                // analytics, so the later steps run with the user already authenticated.
                mCaller.setAuthTokens(token, refreshToken, true)

                mRepo.setUserLinkedSession("linked")
                mPrefs.userLastLogin = getESTTime()

                 // A missing ssoAction is reported as an empty string.
                 mAnalytics2.signed_in(mSource, ssoAction ?: "")

                // loggedIn starts the forced session fetch and navigation before refreshScreens is
                // requested.
                loggedIn()
                mRepo.refreshScreens()

            } else {
                val error: String? = uri.getQueryParameter("authError")

                val token_blank: Boolean = token.isBlank()
                val refresh_blank: Boolean = refreshToken.isBlank()
                // The extra detail is only built when authError is present. It takes up to 25
                // leading characters: a 30-character URL gives 25, a 10-character URL gives 9.
                val extra = if (error == null) "" else "authError=$error length: ${url.length} -- somethingAtEnd: ${url.substring(0, min(25, url.length-1))}"
                mEventWorker.addLog(LogData.w("SSO auth error- Missing AuthToken:$token_blank -- Missing RefreshToken:$refresh_blank -- extra: $extra", null, Thread.currentThread()))

                try {
                    toast(R.string.account_toast_error)

                    // An authError leads to creating a new session before reloading. Otherwise the
                    // page is reloaded with the existing session.
                    if (error != null) {
                        needsSession()
                    } else {
                        loadWebView()
                    }
                } catch (e: Exception) {
                }
            }

        } else {
            // An unparseable URL is handled like an authError: log, toast, then a new session and
            // a reload.
            mEventWorker.addLog(LogData.w("SSO auth error- url parse error: ${url.substring(0, min(25, url.length-1))}", null, Thread.currentThread()))
            toast(R.string.account_toast_error)
            needsSession()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mNavigationCallback = activity as EnableBottomNavigationCallback
        } catch (e: ClassCastException) { }
    }

    override fun onDetach() {
        // Turns the bottom navigation back on when leaving, since a loading state may have
        // disabled it.
        mNavigationCallback?.enable(true)
        mNavigationCallback = null
        super.onDetach()
    }

    /**
     * Forces a session refetch and sets RESULT_OK on the activity before navigating. Route 336
     * goes to the profile, 337 shows a toast and pops, 401 goes to checkout, and any other route
     * finishes the activity.
     */
    private fun loggedIn() {

        mViewModel.getSessionDetails(showLoading = false, forceFetch = true, fromLogin = true)

        try {
            activity?.setResult(Activity.RESULT_OK)

            val controller = NavHostFragment.findNavController(this)
            when (mSource) {
                336 -> controller.navigate2(R.id.action_profile_edit_to_profile)
                337 -> {
                    toast(R.string.toast_password_updated)
                    controller.popBackStack()
                }
                401 -> controller.navigate2(R.id.action_login_to_checkout)
                else -> activity?.finish()
            }

        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            Log.d(TAG, "whelp.. lets see")
        }
    }

    private fun setStateVisibility(state: Int) {
        // Only state 100 disables the bottom navigation. Every other state, such as 101, 197, 504
        // or 505, enables it.
        mNavigationCallback?.enable(state != 100)
        mBinding?.loadingTest?.let {
            it.updateState(state)
        }
    }
}
