/*
 * Holds the state of a recipe details screen and the favorite toggle for that recipe.
 * getRecipeDetails fetches the recipe for mRecipeId off the main thread. Then, on the main thread,
 * it fills the Compose-observed fields: the recipe wrapper, isFavorite, the item list built from
 * the product sections, header toggle visibility and the selected tab, ending in a LOADED or error
 * state. adjustFavorite flips the favorite flag at once, sends an add or delete list request, then
 * keeps or reverses the flag by the response. mRecipeId must be set before either call.
 */
package com.dralenix.android.app.eretail.presentation.recipe.details

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.request.account.AddToOrRemoveFromListsBody
import com.dralenix.android.app.eretail.model.response.itemlist.ItemListModule
import com.dralenix.android.app.eretail.presentation.shared.helper.ToggleHeaderOptions
import com.dralenix.android.app.eretail.presentation.shared.loading.ERetailState
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageState
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateRecipeModule
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.utils.isAuthError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecipeDetailsViewModel(
    viewModelDependencies: ViewModelDependencies
) : EcommViewModel(viewModelDependencies) {
    /**
     * Id used by every request here; the as String casts throw if it is still null.
     */
    var mRecipeId: String? = null
    var mutableRecipe: MutableStateRecipeModule? by mutableStateOf(null)
    var isFavorite by mutableStateOf(false)
    /**
     * Starts with items built from no sections, so the screen has a list value before the first
     * load finishes.
     */
    val itemListItems = mutableStateOf( getItemListItems(null) )
    val headerOptions = ToggleHeaderOptions(
        R.string.recipe_details_toggle_ingredients,
        R.string.recipe_details_toggle_directions
    )
    /**
     * Sections of the last successful response, each with its layout set to Carousel.
     */
    private var mProductSections: Array<ItemListModule>? = null
    val selectedTab = mutableStateOf(1)
    /**
     * Null until a recipe has loaded, which is why reads of it below are null-safe.
     */
    val recipe get() = mutableRecipe?.recipe

    init {
        // A forced refresh reloads the details and then requests a scroll reset.
        this.onForceRefresh = {
            this.getRecipeDetails()
            this.requestScrollReset()
        }
    }

    fun getRecipeDetails(){


        // LOADING is set before the request so the screen shows progress while it runs.
        state.value = LoadingAndMessageState(loadingState = ERetailState.LOADING)
        viewModelScope.launch {
            val response = mCaller.getRecipeDetails(mRecipeId as String)

            // Results are applied on the main thread because they write Compose state.
            withContext( Dispatchers.Main ){

                if ( response.isSuccessful ) {

                    // setup mutable recipe
                    mutableRecipe = getMutableRecipe(response.body().recipe)
                    // A missing wrapper or a missing flag both count as not favorite.
                    isFavorite = mutableRecipe?.isFavorite == true

                    // setup item list items
                    itemListItems.value = getItemListItems(
                        response.body().productSections,
                        pageDetails = response.body().pageDetailModule
                    )

                    // setup toggle header options
                    val ingredients = recipe?.basicRecipeConfiguration?.ingredients
                    val instructions = recipe?.basicRecipeConfiguration?.instructions
                    // Each toggle is visible only when its part of the recipe exists; for example,
                    // ingredients present and instructions null leaves only the ingredients toggle
                    // visible.
                    headerOptions.setVisibilitiy(
                        ingredients != null,
                        instructions != null
                    )
                    // Runs after visibility is set, since the default tab reads
                    // headerOptions.hasOne.
                    setTab()

                    // product sections are shown as carousels
                    mProductSections = response.body().productSections
                    mProductSections?.forEach { it.layout = "Carousel" }

                    state.value = LoadingAndMessageState(loadingState = ERetailState.LOADED)
                } else {
                    // The error state carries a retry action that repeats this whole load.
                    state.value = getLoadingMessageError(
                        R.string.loading_get_recipe,
                        response.getParsedError()
                    ){ getRecipeDetails() }
                }
            }
        }
    }

    fun adjustFavorite(
        listId: String,
        add: Boolean
    ) {
        // Does nothing before a recipe has loaded.
        val recipe = this.recipe ?: return
        val mutableRecipe = getMutableRecipe(recipe)
        // The flag changes before the request so the screen reflects the tap immediately; the
        // response branches below keep or reverse it.
        mutableRecipe.isFavorite = add
        isFavorite = add
        viewModelScope.launch {
            // false deletes the item from listId; true adds it through a body holding only this
            // recipe id.
            val response = when (add) {
                false -> mCaller.deleteListItem(listId, mRecipeId as String)
                true -> mCaller.addToList(
                    listId,
                    AddToOrRemoveFromListsBody(arrayOf(mRecipeId as String))
                )
            }
            withContext(Dispatchers.Main) {
                when {
                    response.isSuccessful -> {
                        mRepo.refreshScreen(
                            mutableSetOf(2, 4)
                        )

                        mutableRecipe.isFavorite = add
                        isFavorite = add
                        toast(
                            when (add) {
                                false -> R.string.recipe_details_toast_remove_favorite
                                true -> R.string.recipe_details_toast_favorited
                            }
                        )
                    }
                    // Auth failures reverse the flag and hand off to onAuthError instead of
                    // showing a toast.
                    response.errorCode().isAuthError -> {
                        mutableRecipe.isFavorite = !add
                        isFavorite = !add
                        onAuthError()
                    }
                    else -> {
                        mutableRecipe.isFavorite = !add
                        isFavorite = !add
                        toast(
                            when (add){
                                false -> R.string.product_details_toast_error_removing_favorite
                                true -> R.string.product_details_toast_error_favorite
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * The default picks tab 1 when headerOptions.hasOne is true and 2 otherwise. The state is
     * written only when the tab differs, so reselecting the current tab causes no write.
     */
    fun setTab(tab : Int = if (headerOptions.hasOne) 1 else 2) {
        if ( selectedTab.value != tab ){
            selectedTab.value = tab
        }
    }
}
