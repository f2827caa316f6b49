/*
 * Holds the account-credits screen state as Compose-observable values, so the UI redraws when they
 * change, and fills that state from one network call. getTransactions turns loading on and calls
 * accountCredits inside viewModelScope. On success it formats the cent total as US dollars and
 * stores the transaction array. On failure it reports an error whose retry action runs
 * getTransactions again. formatTransactionToNumber formats a single transaction's cents the same
 * way.
 */
package com.dralenix.android.app.eretail.ui.account.credits

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.account.CreditTransactions
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.launch

class AccountCreditsViewModel(viewModelDependencies: ViewModelDependencies) : EcommViewModel(viewModelDependencies) {

    /**
     * Formatted balance text; it stays empty until the first successful load.
     */
    var credits: String by mutableStateOf("")
    var transactions: Array<CreditTransactions> by mutableStateOf(arrayOf())
    val maxWidth = mutableStateOf(0.dp)

    /**
     * Loads the credit balance and transactions; on failure shows an error with a retry.
     */
    fun getTransactions() {
        setLoading(true)
        viewModelScope.launch {
            val response = mCaller.accountCredits()
            if (response.isSuccessful) {
                response.body().data.item.let {
                    // The total is in cents, and a null total counts as zero; for example, 1250
                    // becomes 12.5, which is shown as "$12.50".
                    val number = (it.total ?: 0).toDouble() / 100.0
                    val formatter: NumberFormat = NumberFormat.getCurrencyInstance(Locale.US)
                    credits = formatter.format(number)
                    // A null transaction list becomes an empty array, so the UI never gets null.
                    transactions = it.transactions ?: arrayOf()
                }
                setLoading(false)
            } else {
                // The retry lambda repeats the whole load, including turning loading back on.
                setLoadingMessageError(state, R.string.loading_credits_failed_get, response.parsedError) {
                    getTransactions()
                }
            }
        }
    }

    fun formatTransactionToNumber(transaction: CreditTransactions): String {
        // Amounts are in cents
        val number = transaction.amount.toDouble() / 100.0
        // Uses the same US currency format as the balance, so 300 cents reads "$3.00".
        val formatter: NumberFormat = NumberFormat.getCurrencyInstance(Locale.US)
        return formatter.format(number)
    }
}
