/*
 * Loads the user's online and in-store order history and holds it, together with the selected tab,
 * in Compose state. The init block installs getHistory as the force-refresh action, and
 * checkScreenRefresh calls it when the repository's screensToRefresh contains 5. getHistory
 * fetches each enabled history on the IO dispatcher and may retry the in-store call once. On the
 * main thread it then either posts both arrays through postHistory or sets an error message.
 * OrderHistoryItems splits the online orders into current and past lists each time they are read.
 */
package com.dralenix.android.app.eretail.ui.orders.history

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.order.InStoreOrderItem
import com.dralenix.android.app.eretail.model.response.order.recent.RecentOrder
import com.dralenix.android.app.eretail.network.ERetailResponse
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.utils.isAuthError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OrderHistoryViewModel(
    viewModelDependencies: ViewModelDependencies,
) : EcommViewModel(viewModelDependencies) {
    /**
     * getHistory reads these flags on every run, so changing them before a refresh decides which
     * endpoints are called and which result branch is taken.
     */
    var onlineFeature: Boolean = true
    var inStoreFeature: Boolean = true
    private val isOnlineSelectedState = mutableStateOf(true)

    private fun setOnlineSelected(isOnlineSelected: Boolean) {
        isOnlineSelectedState.value = isOnlineSelected
    }

    fun isOnlineSelected(): Boolean {
        return isOnlineSelectedState.value
    }

    private val orderHistoryState =
        mutableStateOf(OrderHistoryItems(arrayOf(), arrayOf()))

    private fun setOrderHistory(orderHistory: OrderHistoryItems) {
        orderHistoryState.value = orderHistory
    }
    val orderHistory: OrderHistoryItems get() {
        return orderHistoryState.value
    }

    /**
     * The screen starts in the loading state, but nothing here fetches data; loading ends only
     * when getHistory posts a result or reports an error.
     */
    init {
        onForceRefresh = { getHistory() }
        setLoadingState(state, true)
    }

    fun checkScreenRefresh() {
        // A successful post removes 5 from screensToRefresh, so repeated calls after a success do
        // not fetch again until 5 is added back.
        if (mRepo.screensToRefresh.contains(5)) {
            onForceRefresh?.invoke()
        }
    }

    fun getHistory() {
        setLoadingState(state, true)
        viewModelScope.launch {
            var onlineFeatureResponse: ERetailResponse<Array<RecentOrder>>? = null
            var inStoreFeatureResponse: ERetailResponse<Array<InStoreOrderItem>>? = null
            if (onlineFeature) {
                // Each async is awaited straight away, so the online request finishes before the
                // in-store request starts; they never run in parallel.
                val deferredOnline = CoroutineScope(Dispatchers.IO).async { mCaller.getOrderHistory() }
                onlineFeatureResponse = deferredOnline.await()
            }
            if (inStoreFeature) {
                val deferredInStore = CoroutineScope(Dispatchers.IO).async { mCaller.getInStoreOrderHistory() }
                inStoreFeatureResponse = deferredInStore.await()
            }
            // request the in-store history once more if it failed for a reason other than auth or a server error
            if (inStoreFeature &&
                (onlineFeatureResponse == null || onlineFeatureResponse.isSuccessful()) &&
                inStoreFeatureResponse != null &&
                !inStoreFeatureResponse.isSuccessful() &&
                !inStoreFeatureResponse.errorCode().isAuthError &&
                inStoreFeatureResponse.errorCode() != 500) {
                // The retry happens at most once, and only when the online history was not
                // requested or succeeded. For example, online OK plus in-store 404 retries, while
                // in-store 500 does not.
                val deferredInStore2 = CoroutineScope(Dispatchers.IO).async { mCaller.getInStoreOrderHistory() }
                inStoreFeatureResponse = deferredInStore2.await()
            }
            withContext(Dispatchers.Main) {
                val onlineOK = onlineFeatureResponse?.isSuccessful() == true
                val inStoreOK = inStoreFeatureResponse?.isSuccessful() == true
                if (onlineFeature && inStoreFeature) {
                    // both features enabled
                    if (onlineOK && inStoreOK) {
                        // both features returned
                        mRepo.screensToRefresh.remove(5)
                        postHistory(onlineFeatureResponse?.body(), inStoreFeatureResponse?.body())
                    }
                    else if (onlineOK && inStoreFeatureResponse?.errorCode() == 500) {
                        mRepo.screensToRefresh.remove(5)
                        postHistory(onlineFeatureResponse?.body(), arrayOf())
                    }
                    // one or both features failed to respond
                    else {
                        // The error message is parsed from the online response even when only the
                        // in-store call failed. Entry 5 stays in screensToRefresh, so a later
                        // checkScreenRefresh tries again.
                        setLoadingMessageError(
                            state,
                            R.string.loading_get_order_history_failed,
                            onlineFeatureResponse?.getParsedError()
                        )
                    }
                }
                else if (onlineFeature) {
                    // only online feature enabled
                    if (onlineOK) {
                        mRepo.screensToRefresh.remove(5)
                        postHistory(onlineFeatureResponse?.body(), arrayOf())
                    }
                    else {
                        setLoadingMessageError(
                            state,
                            R.string.loading_get_order_history_failed,
                            onlineFeatureResponse?.getParsedError()
                        )
                    }
                }
                else if (inStoreFeature) {
                    // only in-store feature enabled
                    if (inStoreOK) {
                        mRepo.screensToRefresh.remove(5)
                        postHistory(arrayOf(), inStoreFeatureResponse?.body())
                    }
                    else {
                        setLoadingMessageError(
                            state,
                            R.string.loading_get_order_history_failed,
                            inStoreFeatureResponse?.getParsedError()
                        )
                    }
                }
                else {
                    // neither feature enabled
                    postHistory(arrayOf(), arrayOf())
                }
            }
        }
    }

    /**
     * Null bodies become empty arrays, so OrderHistoryItems never holds null. The loading state is
     * cleared only here; the error paths hand it to setLoadingMessageError instead.
     */
    private fun postHistory(online: Array<RecentOrder>?, inStore: Array<InStoreOrderItem>?) {
        setOrderHistory(OrderHistoryItems(online ?: arrayOf(), inStore ?: arrayOf()))
        setLoadingState(state, false)
    }

    /**
     * Selecting a tab only flips the flag that isOnlineSelected reads; it starts no fetch.
     */
    fun selectOnlineOrders() {
        setOnlineSelected(true)
    }

    fun selectInStoreOrders() {
        setOnlineSelected(false)
    }

    /**
     * Both lists are rebuilt from online on every access. An order that is neither complete nor
     * cancelled is current, and one that is either is past, so each online order lands in exactly
     * one list. inStore is not split.
     */
    class OrderHistoryItems(val online: Array<RecentOrder>, val inStore: Array<InStoreOrderItem>) {
        val currentOrders: List<RecentOrder> get() {
            val currentOrders = mutableListOf<RecentOrder>()
            for (o in online) {
                if (!o.isComplete() && !o.isCancelled()) {
                    currentOrders.add(o)
                }
            }
            return currentOrders
        }

        val pastOrders: List<RecentOrder> get() {
            val pastOrders = mutableListOf<RecentOrder>()
            for (o in this.online) {
                if (o.isComplete() || o.isCancelled()) {
                    pastOrders.add(o)
                }
            }
            return pastOrders
        }
    }
}
