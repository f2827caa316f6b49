/*
 * Holds the Compose state behind a checkout tip picker: three percentage presets plus a custom
 * entry, with amounts kept in cents. updatePlatformData seeds the tip, total and limit and then
 * matches the tip to a preset; selectTipOption, validateTextToNumber and removeTip change it
 * afterwards. Derived states rate the typed text and the current tip against the limit and against
 * the total, and these drive the save and acceptance flags. isOnInProgressOrder switches between
 * sending each change at once through sendTipToPlatform and keeping changes local, with the typed
 * text copied into tipAmount.
 */
package com.dralenix.android.app.eretail.presentation.checkout

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageState
import com.dralenix.android.app.eretail.ui.checkout.CheckoutReviewViewModel.TipState
import kotlin.math.max
import kotlin.math.roundToInt

class CustomTipConfig(val isOnInProgressOrder : Boolean = false, val sendTipToPlatform: () -> Unit) {
    /**
     * Last user action, set to "Custom", the preset's digits such as "10", or "remove".
     */
    var interactionValue: String? = null
    /**
     * The last entry, with null text, is the custom option; updateButtonSelection and
     * setToBeCustomTip address options by index, so this order matters.
     */
    val tipOptions = listOf(
        TipOption("5%"), TipOption("10%"), TipOption("15%"), TipOption(null)
    )
    val tipLoading: MutableState<LoadingAndMessageState> =
        mutableStateOf(LoadingAndMessageState())

    var showCustomTipTextField by mutableStateOf(false)

    // Whether the custom tip overlay is open; closing it clears the typed amount (setShowPopup).
    var showPopup: Boolean
        get() = showCustomTipTextField
        /**
         * The JVM name avoids a clash between this property's default setter and the
         * setShowPopup(Boolean) method.
         */
        @JvmName("assignShowPopup") set(show) = setShowPopup(show)

    var tipAmount by mutableIntStateOf(0)

    var estimatedTotal by mutableIntStateOf(0)

    val tipPercentageText = mutableStateOf("")

    var customTipText by mutableStateOf("")

    var isForPickup by mutableStateOf(true)

    /**
     * Rates the typed dollars, not tipAmount: "12.50" with a total of 2000 cents gives 1250 cents,
     * a ratio of 0.625, so OVER_HALF. The max with 1.0 keeps a zero total from dividing by zero,
     * and the limit check wins over the ratio checks.
     */
    val enteredTipState: TipState by derivedStateOf {
        val customAmountCents = 100 * (customTipText.toDoubleOrNull() ?: 0.0)
        val percentTipOfOrder =
            customAmountCents / max(estimatedTotal.toDouble(), 1.0)
        val maxTip = tipLimit ?: Int.MAX_VALUE
        when {
            customAmountCents > maxTip -> {
                TipState.OVER_MAX
            }

            percentTipOfOrder > 1.0 -> {
                TipState.OVER_TOTAL
            }

            percentTipOfOrder > 0.5 -> {
                TipState.OVER_HALF
            }

            else -> TipState.OK
        }
    }

    /**
     * The same rating applied to tipAmount, which is already in cents.
     */
    val tipState: TipState by derivedStateOf {
        val customTipPercentage =
            tipAmount / max(estimatedTotal.toDouble(), 1.0)
        val maxTip =
            tipLimit ?: Int.MAX_VALUE
        when {
            tipAmount > maxTip -> {
                TipState.OVER_MAX
            }

            customTipPercentage > 1.0 -> {
                TipState.OVER_TOTAL
            }

            customTipPercentage > 0.5 -> {
                TipState.OVER_HALF
            }

            else -> TipState.OK
        }
    }
    /**
     * derivedStateOf computes only when read, so the states above can use this field although it
     * is declared after them.
     */
    var tipLimit by mutableStateOf<Int?>(null)

    /**
     * Outside an in-progress order typed text is required; inside one, blank text is allowed
     * unless the custom option is selected.
     */
    val enableSaveButton: State<Boolean> = derivedStateOf {
        enteredTipState != TipState.OVER_TOTAL && enteredTipState != TipState.OVER_MAX &&
                (customTipText.isNotBlank() || !tipOptions.last().isSelected) &&
                (customTipText.isNotBlank() || isOnInProgressOrder)

    }

    val acceptableTip: State<Boolean> = derivedStateOf {
        tipState != TipState.OVER_TOTAL && tipState != TipState.OVER_MAX
    }

    /**
     * setup tip button to change text and update total to match
     */
    fun selectTipOption(tipOption: TipOption): Unit {

        if (tipOption.text == null) { //This means this is a "custom" tip button which allows them to
            // type in a custom amount
            showCustomTipTextField = true
            interactionValue = "Custom"

                if(isOnInProgressOrder) {
                    tipOptions.forEach { it.isSelected = it == tipOption }
                }
            return
        }

        interactionValue = tipOption.text.substringBefore("%")
        val percentTip: Double = interactionValue?.toInt()!! / 100.0
        // With a total of 2599 cents and 10%, 259.9 rounds to 260 cents.
        tipAmount = (estimatedTotal * percentTip).roundToInt()
        tipOptions.forEach { it.isSelected = it == tipOption }
        if (!isOnInProgressOrder) {
            sendTipToPlatform()
            showCustomTipTextField = false
        }else{
           customTipText = tipAmount.toNumberString()
        }


    }

    /**
     * Validated and sets the custom tip value
     */
    fun validateTextToNumber(input: String): Unit {
        // Validation runs on the raw input; other characters are stripped only afterwards, so an
        // input with a second '.' or a third decimal digit is ignored entirely.
        val decimalPoints = input.count { it == '.' }

        // Ensure there is at most one decimal point and up to two digits after it
        if (decimalPoints <= 1 && (!input.contains('.') || input.substringAfter('.').length <= 2)) {
            customTipText = input.filter { it.isDigit() || it == '.' }
            val customAmount = customTipText.toDoubleOrNull() ?: 0.0
            // "7.25" becomes 725 cents; text that does not parse counts as zero.
            val customAmountCents = (customAmount * 100).roundToInt()
            updateEditTextPercentage(customAmountCents)

            if (isOnInProgressOrder) {
                tipAmount = customAmountCents
            }
        }
    }

    fun setShowPopup(show:Boolean){
      showCustomTipTextField = show

        if(!isOnInProgressOrder){
            customTipText = ""
        }
    }
    //used to reset tips
    fun removeTip(): Unit {
      interactionValue = "remove"
      tipAmount = 0
      customTipText = ""
      updateButtonSelection()
      // removeTip zeroes the tip first, so updateButtonSelection leaves every option deselected.
      if (!isOnInProgressOrder) sendTipToPlatform()
    }


    /**
     * updates the data from the platform. Initialises the initial values of the data
     */
    fun updatePlatformData(tip: Int, total: Int, tipLimit: Int?): Unit {
      tipAmount = tip
      // The total is set before updateButtonSelection so the preset amounts are computed from the
      // new total.
      estimatedTotal = total
      this.tipLimit = tipLimit
      updateButtonSelection()

    }

    fun getPercentage(tipInCents: Double): String {

        val total = estimatedTotal // Grab total order in cents
        // A tip of 300 cents on 2000 gives 0.15, shown as "(15%)".
        val dollarTip = tipInCents / total
        return toPercentageString(dollarTip * 100)
    }

    private fun toPercentageString(value: Double): String {
        // Truncates to one decimal rather than rounding: 12.345 gives "12.3", and 15.0 gives
        // "15.0", whose ".0" is then dropped.
        val percentage = value.toString().substringBefore(".") +
                "." + value.toString().substringAfter(".").take(1)
        val parsedPercentage = if (percentage.takeLast(2) == ".0") {
            percentage.substringBefore(".")
        } else {
            percentage
        }
        return "($parsedPercentage%)"
    }


    private fun updateButtonSelection(): Unit {
        // With a total of 2000 cents the presets are 100, 200 and 300; a tip of 250 falls through
        // to the custom option and shows "(12.5%)".
        val fiveP = (estimatedTotal * 0.05).roundToInt()
        val tenP = (estimatedTotal * 0.1).roundToInt()
        val fifteenP = (estimatedTotal * 0.15).roundToInt()

        tipOptions.forEach { it.isSelected = false }
        if (tipAmount == 0) {
            return
        }

        if (tipAmount == fiveP) {
            tipOptions[0].isSelected = true
        } else if (tipAmount == tenP) {
            tipOptions[1].isSelected = true
        } else if (tipAmount == fifteenP) {
            tipOptions[2].isSelected = true
        } else {
            tipOptions[3].isSelected = true
            updateEditTextPercentage()
        }

    }

    private fun updateEditTextPercentage(amount: Int = tipAmount): Unit {

      // Outside an in-progress order, blank typed text shows "(0%)" whatever the amount.
      if (amount == 0 || estimatedTotal == 0 || (customTipText.isBlank() && !isOnInProgressOrder)) {

          tipPercentageText.value = "(0%)"
      } else {
          tipPercentageText.value = toPercentageString((amount / estimatedTotal.toDouble()) * 100)
      }
    }

    class TipOption(val text: String?, initiallySelected: Boolean = false) {
        /**
         * Backing each flag with Compose state lets buttons recompose when the selection changes.
         */
        private val isSelectedState = mutableStateOf(initiallySelected)

        var isSelected: Boolean
            get() = isSelectedState.value
            set(value) {
                isSelectedState.value = value
            }
    }

    //used to reset the tip after entering a custom value.
    fun resetTip(originalTip: Int){
        tipAmount = originalTip
        updateButtonSelection()
    }


    //selects only the last (custom) tip option
    fun setToBeCustomTip() {
        // Unlike selectTipOption, this changes neither tipAmount nor the text field.
        tipOptions.forEachIndexed { index, option -> option.isSelected = tipOptions.size - 1 == index }
    }
}
