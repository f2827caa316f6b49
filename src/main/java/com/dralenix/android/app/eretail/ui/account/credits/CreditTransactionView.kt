/*
 * A custom view that shows one credit transaction as a list row. It inflates its item layout into
 * itself once, when it is built. setup then fills in the date, note, dollar amount and a colour
 * indicator from the transaction. It must be called for each row before the view shows any data.
 */
package com.dralenix.android.app.eretail.ui.account.credits

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.ItemAccountCreditBinding
import com.dralenix.android.app.eretail.model.response.account.CreditTransactions
import com.dralenix.android.app.eretail.utils.getAttributeColor
import com.dralenix.android.app.eretail.utils.getMonthDay
import com.dralenix.android.app.eretail.utils.parseDateStringAsDate
import java.text.NumberFormat
import java.util.Locale

class CreditTransactionView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    /**
     * Passing true attaches the inflated views as children of this layout.
     */
    private val mBinding = ItemAccountCreditBinding.inflate(LayoutInflater.from(context), this, true)

    @SuppressLint("ResourceType")
    fun setup(transaction: CreditTransactions) {
        val formatter: NumberFormat = NumberFormat.getCurrencyInstance(Locale.US)
        // createdAt is parsed into a date first, then shown as a month and day.
        mBinding.txtDateCredit.text = getMonthDay(parseDateStringAsDate(transaction.createdAt), true)
        mBinding.txtSummaryCredit.text = transaction.publicNote
        // Cents become dollars before formatting; for example, 300 becomes "$3.00".
        mBinding.txtTransactionAmount.text = formatter.format(transaction.amount.toDouble() / 100.0)
        // Zero and positive amounts use colorOnBackground2; only negative amounts use colorError.
        mBinding.indicatorColor.setBackgroundColor(context.getAttributeColor(if (transaction.amount >= 0) R.attr.colorOnBackground2 else R.attr.colorError))
    }
}
