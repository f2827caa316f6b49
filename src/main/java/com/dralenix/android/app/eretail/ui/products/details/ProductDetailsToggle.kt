package com.dralenix.android.app.eretail.ui.products.details

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.forEach
import androidx.core.view.isVisible
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.ViewProductDetailsToggleBinding
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.model.response.product.nutrition.NutritionKeyNutrients
import com.dralenix.android.app.eretail.model.response.product.nutrition.NutritionVitaminsAndMinerals
import com.dralenix.android.app.eretail.ui.util.GeneralToggleView
import com.dralenix.android.app.eretail.utils.getAttributeColor
import kotlin.math.roundToInt

/**
 * This container implements a [GeneralToggleView] to dynamically show and hide the rest of the content associated.
 */
class ProductDetailsToggle(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    companion object { const val TAG = "ProductDetailsToggle" }

    private val mBinding = ViewProductDetailsToggleBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * User taps on the toggle go through setState, so the visible container follows the toggle.
     */
    init {
        mBinding.containerToggle.setListener(object : GeneralToggleView.ToggleListener {
            override fun onToggle(state: Int) { setState(state) }
        })
    }

    /**
     * Fill containers with the detailed information extracted from the parsed [ProductModule].
     * @param product The parsed [ProductModule] from the available child containers can be populated.
     * @param state The prediscetd state of the track. This can be overridden onced the view has been inflated.
     */
    fun setDetailedInfo(product: ProductModule, state: Int) {
        // Details count as valid on description alone, while nutrition needs both serving and
        // calorie information. These two flags decide which sections and tracks are shown.
        val validDetails: Boolean = (null != product.description)
        val validNutrition: Boolean = (product.nutrition?.servingInformation != null && product.nutrition.calorieInformation != null)

        if(validDetails) {
            // Set Lead Time, if any.
            if((product.leadTimeInMinutes ?: 0) > 0) {
                // Under 60 minutes the value is shown in minutes, otherwise in hours rounded to
                // nearest: 45 stays 45, 90 becomes 2 and 150 becomes 3. A null or non-positive
                // lead time leaves txtPrepTime unchanged.
                val prepTimeTextResId: Int =
                        if(product.leadTimeInMinutes!! <  60) R.string.product_details_toggle_lead_time_minutes
                        else R.string.product_details_toggle_lead_time_hours
                val prepTimeAmount: Int =
                        if(product.leadTimeInMinutes!! <  60) product.leadTimeInMinutes!!
                        else (product.leadTimeInMinutes!! / 60.0).roundToInt()
                mBinding.txtPrepTime.text = String.format(context.getString(prepTimeTextResId), prepTimeAmount)
            }

            // Populate fields strictly related to raw information inside root product parser.
            mBinding.txtDetails.text = product.description
            mBinding.txtIngredients.text = product.ingredients
            mBinding.txtWarningValue.text = product.warnings
            mBinding.txtDirectionsValue.text = product.directions

            // Display UPC only in case it's present on parsed data.
            mBinding.txtUpc.isVisible = !product.upc.isNullOrEmpty()
            // Text is set even when upc is missing; in that case the view is already hidden by the
            // line above.
            mBinding.txtUpc.text = context.getString(R.string.product_details_upc, product.upc)
        }
        if(validNutrition) {
            // The !! calls in this block cannot fail, because validNutrition checked both values.
            val servingInformation = product.nutrition!!.servingInformation
            val caloriesInformation = product.nutrition.calorieInformation

            // Get serving information.
            mBinding.txtServingSizeValue.text = "${servingInformation!!.servingSize} ${servingInformation.uom ?: ""}" // Concatenate serving size with UoM forced empty.
            val servingsPerContainer = servingInformation.servingsPerContainer
            mBinding.txtServingsPerContainerValue.text = servingsPerContainer ?: ""
            mBinding.layoutServingsPerContainer.isVisible = servingsPerContainer != null        // Optional view, show it only when valid.

            // Get calories information.
            mBinding.txtCaloriesValue.text = caloriesInformation!!.caloriesPerServing ?: ""
            mBinding.txtCaloriesFfatValue.text = caloriesInformation.caloriesFromFatPerServing ?: ""

            // Populate nutrition information dynamically (Key Nutrients and Vitamins & Minerals containers).
            // Inflate views for KeyNutrients. Filter parent and child-items to display them properly.
            val rootKeyNutrients: Array<NutritionKeyNutrients> = product.nutrition.keyNutrients?.filter { it.parent==null }?.toTypedArray() ?: arrayOf()
            val childKeyNutrients: Array<NutritionKeyNutrients> = product.nutrition.keyNutrients?.filter { it.parent!=null }?.toTypedArray() ?: arrayOf()
            for (indexRoot in rootKeyNutrients.indices) {
                val nutritionViewRoot = SingleNutritionFactRowView(context)
                nutritionViewRoot.setFields(
                        rootKeyNutrients[indexRoot].name,
                        rootKeyNutrients[indexRoot].amountPerServing,
                        when {
                            // A percentage is shown only when displayDailyValue is set and a value
                            // exists; otherwise the percent column is hidden.
                            rootKeyNutrients[indexRoot].displayDailyValue && rootKeyNutrients[indexRoot].percentDailyValue!=null -> "${rootKeyNutrients[indexRoot].percentDailyValue?.toInt()} %"
                            else -> null
                        }
                )
                // Rows are appended in order: each root, then its matching children.
                mBinding.linearNutritionFacts.addView(nutritionViewRoot)

                // Inflate views for each of the available child records.
                for (indexChild in childKeyNutrients.indices) {
                    if(rootKeyNutrients[indexRoot].name == childKeyNutrients[indexChild].parent) {
                        val nutritionViewChild = SingleNutritionFactRowView(context)
                        nutritionViewChild.setFields(
                                childKeyNutrients[indexChild].name,
                                childKeyNutrients[indexChild].amountPerServing,
                                when {
                                    childKeyNutrients[indexChild].displayDailyValue && childKeyNutrients[indexChild].percentDailyValue!=null -> "${childKeyNutrients[indexChild].percentDailyValue?.toInt()} %"
                                    else -> null
                                },
                                true
                        )
                        mBinding.linearNutritionFacts.addView(nutritionViewChild)
                    }
                }
            }

            // Add divider between sections.
            mBinding.linearNutritionFacts.addView(View(context).apply {
                // The divider is 5 raw pixels high, not dp, and is coloured with the theme's
                // textColor.
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, 5)
                setBackgroundColor(getAttributeColor(context, android.R.attr.textColor))
            })

            // Inflate views for VitaminsAndMinerals.
            val vitaminsAndMinerals: Array<NutritionVitaminsAndMinerals>? = product.nutrition.vitaminsAndMinerals
            // A null array gives zero iterations.
            for (index in 0 until (vitaminsAndMinerals?.size ?: 0)) {
                val minerals = vitaminsAndMinerals?.get(index) as NutritionVitaminsAndMinerals
                val nutritionView = SingleNutritionFactRowView(context)
                // Vitamin rows have no amount column, and the percent is shown only when
                // displayDailyValue is true.
                nutritionView.setFields(
                        minerals.name,
                        null,
                        when(minerals.displayDailyValue) { false -> null else -> "${minerals.percentDailyValue} %" },
                        false
                )
                mBinding.linearNutritionFacts.addView(nutritionView)
            }
        }

        // Each flag hides the toggle item for a section that has no data.
        mBinding.containerToggle.hideItems(!validDetails, !validNutrition)

        // Hide parent if both subcontainers are invalid.
        visibility = (if (!validDetails && !validNutrition) View.GONE else View.VISIBLE)
        // Nothing else is configured when both sections are invalid.
        if(visibility == View.GONE) return

        // Select custom should default only if both views are valid.
        // 100 selects the details track, 101 the nutrition track.
        var selectTrack = state
        // The caller's state is kept only when both sections are valid; otherwise the only valid
        // track is forced.
        if(!validDetails)
            selectTrack = 101
        else if(!validNutrition)
            selectTrack = 100

        // Set proper contentDescriptions.
        setContentDescriptionsAndVisibility()

        // Set proper view associated with given default state.
        setState(selectTrack)
    }

    /**
     * Set label contentDescription.
     */
    private fun setContentDescriptionsAndVisibility() {
        // Check each linear layout and its children to decide their state.
        mBinding.containerDetails.forEach {
            // Linear container for the first two next fields.
            (it as LinearLayout).let { linearLayout ->
                var linearHasNotNullText: Boolean = false
                var contentDescription: String = ""
                // Every child of containerDetails must be a LinearLayout, and each of their
                // children a TextView, or the casts throw.
                linearLayout.forEach { singleView ->
                    (singleView as TextView).let { textView ->
                        // Append text to container description.
                        contentDescription = "$contentDescription${textView.text}, "
                        // Evaluate text inside items for linearlayout and if it's not valid, hide layout.
                        linearHasNotNullText = textView.text != context.getString(R.string.placeholder) && !textView.text.isNullOrBlank()
                    }
                }
                // The description joins all child texts with ", ". Children "A" and "B" give "A,
                // B, ", keeping the trailing separator.
                linearLayout.contentDescription = contentDescription
                // Hide the layout if its last child has no valid text.
                linearLayout.isVisible = linearHasNotNullText
            }
        }
        // These routines will help the user with the Talkback to quickly identify what information is displayed without errors.
        mBinding.layoutServingsPerContainer.contentDescription = "${mBinding.txtServingsPerContainer.text} ${mBinding.txtServingsPerContainerValue.text}"
        mBinding.layoutServingSize.contentDescription = "${mBinding.txtServingSize.text} ${mBinding.txtServingSizeValue.text}"
        // Calorie descriptions put the value before the label, unlike the serving rows above.
        mBinding.layoutCalories.contentDescription = "${mBinding.txtCaloriesValue.text} ${mBinding.txtCalories.text}"
        mBinding.layoutFatCalories.contentDescription = "${mBinding.txtCaloriesFfatValue.text} ${mBinding.txtCaloriesFfat.text}"
    }

    /**
     * 100 shows details and 101 shows nutrition. Any other value hides both containers and is
     * still passed to the toggle.
     */
    fun setState(state: Int) {
        mBinding.containerDetails.isVisible = (state == 100)
        mBinding.containerNutrition.isVisible = (state == 101)
        mBinding.containerToggle.toggle(state)
    }

    /**
     * Returns 100 whenever nutrition is hidden, including when the whole view is gone.
     */
    fun getState(): Int {
        return when(mBinding.containerNutrition.isVisible) {
            true -> 101
            false -> 100
        }
    }
}
