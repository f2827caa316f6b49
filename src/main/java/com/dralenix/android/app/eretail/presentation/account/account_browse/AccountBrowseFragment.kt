/*
 * Hosts the account browse Compose screen inside a fragment, giving it the view model and an
 * actions object that calls back into onItemAction. When the view is created, the navigation
 * argument's group configuration is copied into the view model. Clicks either drill into another
 * browse level or open an external link.
 */
package com.dralenix.android.app.eretail.presentation.account.account_browse

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.model.response.navigation.NavigationItem
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory
import com.dralenix.android.app.eretail.utils.navigate2

class AccountBrowseFragment : EcommFragment() {

    companion object {
        private const val TAG = "AccountBrowseFragment"
    }

    private var _binding: FragmentComposeContainerBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val mBinding get() = _binding!!

    override val mViewModel : AccountBrowseViewModel by viewModels { EcommViewModelFactory(viewModelDependencies) }
    private val args : AccountBrowseFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)
        lifecycle.addObserver(uiScope)

        mBinding.composeView.apply {
            setContent {
                AccountBrowseScreen(
                    actions = AccountBrowseActions(mViewModel, this@AccountBrowseFragment),
                    viewModel = mViewModel
                )
            }
        }

        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mViewModel.groupConfig = args.accountItems.groupConfiguration
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the binding is not held after the view is gone.
        _binding = null
    }

    /**
     * Items with a group configuration open a nested browse screen for that item; other items open
     * their url externally, and an item with neither does nothing.
     */
    fun onItemAction(item: NavigationItem) {
        var directions: NavDirections
        if (item.groupConfiguration != null) {
            directions = AccountBrowseFragmentDirections.actionToBrowseAccount(item)
            findNavController().navigate2(directions)
        } else {
            item.url?.let {
                openExternalUrl(it)
            }
        }
    }
}
