/*
 * Walks the user through picking configuration choices for each configurable product in a list,
 * one product at a time, and keeps the progress in Compose state so a UI redraws as it changes.
 * promptForConfigurationsIfHasConfigurables starts a session and fetches each product's
 * configuration options in the background. nextConfigurable and previousConfigurableProduct move
 * between products, saving or restoring choices. A session ends when configurableProducts becomes
 * empty, either after the last product (followed by onSelectionsDone) or through
 * hideConfigurableProductPopup.
 */
package com.dralenix.android.app.eretail.presentation.list.view

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.dralenix.android.app.eretail.model.request.cart.ConfigurationChoice
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.network.ERetailCaller

import kotlin.math.max

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AddConfigurableProductsHandler(
    private val viewModelScope: CoroutineScope,
    internal val mCaller: ERetailCaller,
    var onSelectionsDone: () -> Unit
) {

    /**
     * An empty list means no prompt is active; a non-empty list is the session's products, indexed
     * by configurableProductIdx.
     */
    var configurableProducts: List<ProductModule> by mutableStateOf(emptyList())
    var configurableProductIdx by mutableIntStateOf(0)
    var currentConfigurationChoices: Array<ConfigurationChoice?> by mutableStateOf(emptyArray())
    /**
     * Only a change of this value matters, not whether it is true or false; closeDropdowns flips
     * it.
     */
    var closeDropDownsWhenThisValueChanges by mutableStateOf(false)
    /**
     * Cancelled before a new session starts so an older fetch loop stops writing into the new
     * session's state.
     */
    private var detailsJob: Job? = null

    fun promptForConfigurationsIfHasConfigurables(
        products: List<ProductModule>,
        location: String
    ): Boolean {
        // A null isAvailableForLocation counts as unavailable, because only an exact true passes.
        val configurableProducts = products.filter {
            it.isAvailableForLocation == true && it.isConfigurable
        }
        if (configurableProducts.isEmpty()) return false

        for (product in configurableProducts) {
            // Remove previous configurations & quantity
            product.configurationChoices = null
            product.setQuantity(0.0)
        }
        // One empty slot stands in until the current product's configurations arrive.
        currentConfigurationChoices = arrayOf(null)
        this.configurableProducts = configurableProducts
        this.configurableProductIdx = 0

        detailsJob?.cancel()
        // Details are fetched one after another in list order; a failed response leaves that
        // product's configurations unchanged and moves on.
        detailsJob = viewModelScope.launch {
            for (product in configurableProducts) {
                product.configurationChoices = null
                val response = mCaller.getProductDetails(product.productId, location)
                val _configurableProducts = this@AddConfigurableProductsHandler.configurableProducts
                // Skips the update if the session ended during the request, because the property
                // was then emptied.
                if (response.isSuccessful && _configurableProducts.isNotEmpty()) {
                    product.configurations = response.body()!!.product.configurations
                    // Resets choices only for the product now on screen. For example, if index 0
                    // returns 3 configurations, the choices become 3 nulls; other products keep
                    // the current choices.
                    currentConfigurationChoices =
                        if (configurableProducts.indexOf(product) == configurableProductIdx) {
                            // Init choices for new configuration if its the current product
                            Array<ConfigurationChoice?>(product.configurations?.size ?: 0) {
                                null
                            }
                        } else {
                            currentConfigurationChoices
                        }
                    // Refresh current configurable products
                    this@AddConfigurableProductsHandler.configurableProducts = emptyList()
                    this@AddConfigurableProductsHandler.configurableProducts =
                        configurableProducts
                }
            }
        }

        return true
    }

    fun updateConfigurations(configs: Array<ConfigurationChoice?>) {
        // Copying keeps later edits to the caller's array out of the stored state.
        currentConfigurationChoices = configs.clone()
    }

    fun nextConfigurable(isSkip: Boolean = false) {
        when {
            isSkip -> {
                // If the user skips configuring the product then reset configuration choices
                configurableProducts[configurableProductIdx].configurationChoices = null
            }
            else -> {
                // Save configuration choices
                var choices = currentConfigurationChoices.clone().filterNotNull().toTypedArray()
                // If somehow no configuration choice was selected, then select the first by default
                if (choices.isEmpty()) {
                    // The fallback uses the first configuration's name, or an empty name if none
                    // have loaded.
                    choices = arrayOf(
                        ConfigurationChoice(
                            configurableProducts[configurableProductIdx].configurations?.firstOrNull()?.name
                                ?: "",
                            "",
                            null
                        )
                    )
                }
                configurableProducts[configurableProductIdx].configurationChoices = choices
            }
        }

        // If final product configuration completed, close the modal
        if (configurableProductIdx + 1 == configurableProducts.size) {
            configurableProducts = emptyList()
            onSelectionsDone()
        } else {
            // Switch to a configuration prompt for the next configurable product
            configurableProductIdx++
            currentConfigurationChoices = Array(
                size = configurableProducts[configurableProductIdx].configurations?.size ?: 0,
                init = { _ -> null }
            )
        }
    }

    fun hideConfigurableProductPopup() {
        configurableProducts = emptyList()
    }

    fun previousConfigurableProduct() {
        // Clamped, so on the first product this only reloads its saved choices.
        val idx = max(configurableProductIdx - 1, 0)
        // Rebuilds choices in configuration order by matching names. For example, configurations
        // [Size, Color] with only a saved Color choice give [null, Color].
        currentConfigurationChoices = configurableProducts[idx].configurations?.map { config ->
            configurableProducts[idx].configurationChoices?.firstOrNull { choice ->
                choice.name == config.name
            }
        }?.toTypedArray() ?: emptyArray()
        configurableProductIdx = idx
    }

    fun closeDropdowns() {
        closeDropDownsWhenThisValueChanges = !closeDropDownsWhenThisValueChanges
    }

}
