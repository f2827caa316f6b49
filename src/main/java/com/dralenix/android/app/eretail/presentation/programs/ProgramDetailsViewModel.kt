/*
 * Loads one loyalty program and its modules for a Compose screen, holding them in snapshot states
 * that recompose readers on change. getProgram shows loading, fetches through mCaller in
 * viewModelScope, then on the main dispatcher stores the program and modules and calls setItemList
 * to build the product grid for the chosen tab. A custom mutation policy decides when a newly
 * fetched program counts as a change. mProgramId must be set before any fetch.
 */
package com.dralenix.android.app.eretail.presentation.programs

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SnapshotMutationPolicy
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.crapwrapper.Modules
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.model.response.programs.LoyaltyProgram
import com.dralenix.android.app.eretail.presentation.shared.loading.ERetailState
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageState
import com.dralenix.android.app.eretail.presentation.shared.mutable.ItemListItems
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProgramDetailsViewModel(val viewModelDependencies: ViewModelDependencies) : EcommViewModel(viewModelDependencies) {

    /**
     * Compose skips a write whose new value is equivalent to the current one, so a program
     * matching on id, status, target balance and every reward's clip flag is not stored and
     * readers are not notified, even if other fields differ.
     */
    object LoyaltyProgramShapShotPolicy : SnapshotMutationPolicy<LoyaltyProgram?> {
        override fun equivalent(a: LoyaltyProgram?, b: LoyaltyProgram?): Boolean {
            if (a?.id != b?.id) {
                return false
            }

            if (a?.status != b?.status) {
                return false
            }

            if (a?.targetBalance != b?.targetBalance) {
                return false
            }

            // Two null lists have equal null sizes and pass, so two programs without reward groups
            // compare equal here.
            if (a?.rewardGroups?.size != b?.rewardGroups?.size) {
                return false
            }

            a?.rewardGroups?.forEachIndexed { index, rewardGroup ->
                val rewardGroup2 = b?.rewardGroups?.get(index)

                if (rewardGroup2 == null) {
                    return false
                }

                if (rewardGroup2.rewards?.size != rewardGroup.rewards.size) {
                    return false
                }

                rewardGroup.rewards.forEachIndexed { rewardIndex, reward ->
                    val reward2 = rewardGroup2.rewards[rewardIndex]

                    if (reward.isClipped != reward2.isClipped) {
                        return false
                    }
                }
            }

            return true
        }
    }

    //region Private members
    private val loyaltyProgramState: MutableState<LoyaltyProgram?> = mutableStateOf(null, LoyaltyProgramShapShotPolicy)
    private val moduleState: MutableState<Modules?> = mutableStateOf(null)
    /**
     * -1 means no tab is selected yet or no list has products.
     */
    private val selectedTabState: MutableState<Int> = mutableStateOf(-1)

    private var sentViewedEvent = false
    //endregion

    //region Public members
    var mProgramId: String? = null

    var loyaltyProgram: LoyaltyProgram?
        get() = loyaltyProgramState.value

        set(value) {
            loyaltyProgramState.value = value
        }

    var module: Modules?
        get() = moduleState.value

        set(value) {
            moduleState.value = value
        }

    var selectedTab: Int
        get() = selectedTabState.value

        set(value) {
            selectedTabState.value = value
        }

    val itemListModule: MutableState<ItemListItems> = mutableStateOf(getItemListItemsGrid(arrayOf<ProductModule>(), null))
    //endregion

    //region Constructor
    init {
        // Uses the default retryCount of 3, so a forced refresh accepts the first successful
        // response and skips the status-wait loop.
        onForceRefresh = {
            getProgram()
            requestScrollReset()
        }
    }
    //endregion

    //region Methods
    fun getProgram(retryCount: Int = 3) {
        state.value = LoadingAndMessageState(ERetailState.LOADING)

        viewModelScope.launch {
            // The cast throws if mProgramId is still null.
            val response = mCaller.getProgramDetail(programId = mProgramId as String)

            withContext(Dispatchers.Main) {
                val isSuccessful = response.isSuccessful()
                // Refetch while the program status has not changed yet
                if (isSuccessful && (retryCount < 3) && response.body().data.item.program?.status == loyaltyProgram?.status) {
                    getProgram(retryCount + 1)
                } else if (isSuccessful) {
                    val item = response.body().data.item
                    val program = item.program

                    if (program == null) {
                        state.value = getLoadingMessageError(R.string.loading_get_coupon_failed, response.parsedError) {
                            // The error action retries with the same count, keeping any pending
                            // status wait.
                            getProgram(retryCount)
                        }
                    } else {
                        loyaltyProgram = program
                        module = item.modules
                        setItemList(selectedTab)

                        state.value = LoadingAndMessageState(ERetailState.LOADED)
                    }
                } else {
                    state.value = getLoadingMessageError(R.string.loading_get_coupon_failed, response.parsedError) {
                        getProgram(retryCount)
                    }
                }
            }
        }
    }

    /**
     * Fetches only when nothing is loaded yet, so an existing program is not reloaded.
     */
    fun checkEmpty() {
        if (loyaltyProgram == null) {
            getProgram()
        }
    }

    fun setItemList(index: Int) {
        // Only lists with at least one product count, and tab indices refer to this filtered list.
        val items = module?.itemListModules?.filter { it.items.productItems?.isNotEmpty() == true }

        if (items?.isNotEmpty() == true) {
            // A first load (selectedTab -1) or index -1 picks 0; otherwise the index is clamped,
            // so with 3 lists index 5 becomes 2.
            selectedTab = if (selectedTab == -1 || index == -1) 0 else index.coerceAtMost(items.size - 1)
            val theList = items[selectedTab]
            val theListProducts = theList.items.productItems
            // The first page detail module styles every tab's grid.
            val theListView = module?.pageDetailModules?.firstOrNull()

            itemListModule.value = getItemListItemsGrid(
                items = theListProducts,
                pageDetails = theListView
            )
        } else {
            // itemListModule keeps its previous grid here.
            selectedTab = -1
        }
    }

    override fun onProgramClipped() {
        // Starting at 0 turns on refetching until the server reports a changed status.
        getProgram(0)
    }
    //endregion
}
