/*
 * Hosts the home screen as Compose content inside a view-binding container. On every resume it
 * logs a home screen view, sets the Compose content, then calls loadHome. loadHome either creates
 * a session, fetches home data, or keeps the cached items. The binding exists only between
 * onCreateView and onDestroyView, so onResume must run inside that window.
 */
package com.dralenix.android.app.eretail.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.fragment.app.viewModels
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import com.dralenix.android.app.eretail.presentation.home.HomeScreen
import com.dralenix.android.app.eretail.presentation.home.HomeViewModel
import com.dralenix.android.app.eretail.presentation.shared.Divider
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory

class HomeFragment : EcommFragment() {
    companion object {
        /**
         * Inside the companion, this::class names
         * "com.dralenix.android.app.eretail.ui.home.HomeFragment$Companion"; trimming at '$' and then
         * the last '.' leaves "HomeFragment".
         */
        private val TAG = this::class.java.name.substringBeforeLast('$').substringAfterLast('.')
    }

    /**
     * The fragment-scoped view model is built lazily on first access by a factory fed with
     * viewModelDependencies.
     */
    override val mViewModel: HomeViewModel by viewModels {
        EcommViewModelFactory(viewModelDependencies)
    }

    private var _binding: FragmentComposeContainerBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val mBinding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)
        lifecycle.addObserver(uiScope)
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        mAnalytics2.screen_view(UpdatedAnalyticsProtocol.Companion.ScreenView.HOME)

        // The content lambda runs on every composition and recomposition; the session branch
        // calls getHome once each time it enters composition.
        mBinding.composeView.setContent {
            // When a session is needed and mutableSession is present, home data is fetched with
            // true. When a session is needed but none is present yet, the screen is only put into
            // loading.
            if (mViewModel.needsSession && mRepo.mutableSession != null) {
                Divider(0)
                LaunchedEffect(Unit) {
                    mViewModel.getHome(true)
                }
            } else if (mViewModel.needsSession) {
                mViewModel.setLoading(true)
            }

            HomeScreen(object : ComposeActions(mViewModel, this@HomeFragment) {}, mViewModel)
            setStatusColor(Colors.background_brand.hashCode())
        }

        // Runs after setContent on each resume, so returning to the fragment can also refetch or
        // create a session.
        loadHome()
    }

    private fun loadHome() {
        // If the app has not persisted a userSession then we must create a new session
        if (mRepo.userSession == null) {
            mViewModel.createSession(false)
        } else if (!mViewModel.checkIfForceRefresh()){
            val items = mViewModel._homeItems

            // A null items object or an empty or null itemListModules both count as empty, so
            // getHome() is called. Any non-empty module list keeps the cached data.
            val homeScreenDataIsNullOrEmpty = items == null || items.itemListModules.isNullOrEmpty()

            if (homeScreenDataIsNullOrEmpty) {
                mViewModel.getHome()
            }
        }
    }
}
