/*
 * Loads the account's item lists and splits them by account list id into essential lists, favorite
 * recipes and the remaining user lists. getFavorites stores the full groups privately, then
 * setVisibleLists publishes only the groups the selected filter allows, or only favorite recipes
 * in recipe mode. Loading and error display go through the base view model's state helpers.
 */
package com.dralenix.android.app.eretail.presentation.list.all

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.crapwrapper.Modules
import com.dralenix.android.app.eretail.model.response.itemlist.ItemListModule
import com.dralenix.android.app.eretail.network.ERetailCallerMaster
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies

class ListsViewModel(viewModelDependencies: ViewModelDependencies) : EcommViewModel(viewModelDependencies) {

	/**
	 * Results of the last successful load; setVisibleLists copies these, or null, into the
	 * observable properties below.
	 */
	private var mEssentialLists : List<ItemListModule>? = null
	private var mMyLists : List<ItemListModule>? = null
	private var mFavoriteRecipes : List<ItemListModule>? = null

	var essentialLists : List<ItemListModule>? by mutableStateOf(null)
	var myLists : List<ItemListModule>? by mutableStateOf(null)
	var favoriteRecipes : List<ItemListModule>? by mutableStateOf(null)

	/**
	 * Order matters: setVisibleLists reads index 0 as all, 1 as essential lists and 2 as my lists.
	 */
	var filters : Array<ListFilter> by mutableStateOf(
		arrayOf(
			ListFilter( ERetailStringResource.StringID(R.string.all), true ),
			ListFilter( ERetailStringResource.StringID(R.string.essential_lists), false ),
			ListFilter( ERetailStringResource.StringID(R.string.lists_favorites_my_lists), false )
		)
	)

	var isFavoriteRecipes = false

	init
	{
		//reload the lists whenever a refresh is forced
		onForceRefresh = {
			getFavorites()
			requestScrollReset()
		}

		setLoadingState(state,true)
	}

	fun checkScreenRefresh()
	{
		// Reloads only while the shared repository still holds 2 among screens to refresh; a
		// successful load removes it.
		if ( mRepo.screensToRefresh.contains(2) )
		{
			onForceRefresh?.invoke()
		}
	}

	//Essential lists, my lists
	fun getFavorites()
	{
		setLoadingState(state,true)

		viewModelScope.launch()
		{
			val response = (mCaller as ERetailCallerMaster).getLists()
			if ( response.isSuccessful )
			{
				val moduleMeat = (response.body() as Modules)

				val favoriteRecipeIds = setOf("Favorite Recipes")
				val essentialListIds = setOf("Favorite Products")

				// Example: ids "Favorite Products", "Favorite Recipes" and "x" give essential [the
				// first, retitled Favorites], favorites [the second] and my lists [x]; a null
				// module list gives three empty lists.
				val essentialLists = moduleMeat.itemListModules
					?.filter {
						essentialListIds.contains(it.accountListId)
					}
					?.map {
						// Renames the module object itself, not a copy.
						if ( it.title == "Favorite Products" ) it.title = "Favorites"
						it
					}
					?: emptyList()

				val favoriteLists = moduleMeat.itemListModules
					?.filter { filter ->
						favoriteRecipeIds
							.contains(filter.accountListId)
					} ?: emptyList()

				val myLists = moduleMeat.itemListModules?.filter {
					!essentialListIds.contains(it.accountListId)
							&&
					!favoriteRecipeIds.contains(it.accountListId)
				} ?: emptyList()

				mFavoriteRecipes = favoriteLists
				mEssentialLists = essentialLists
				mMyLists = myLists
				setVisibleLists()

				mRepo.screensToRefresh.remove(2)

				setLoadingState(state,false)
			}
			else
			{
				setLoadingMessageError(
					state,
					R.string.loading_lists_failed_get,
					response.parsedError
				) {
					getFavorites()
				}
			}
		}
	}

	fun deleteList( listId : String)
	{
		setLoadingState(state,true)

		viewModelScope.launch()
		{
			val response = mCaller.deleteList(listId)
			if ( response.isSuccessful )
			{
				// Reloads every list; the loading state set above stays on until that load
				// finishes.
				getFavorites()
			}
			else
			{
				//show an error
				setLoadingMessageError(
					state,
					R.string.account_pages_shopping_lists_delete_list_error_title_text,
					response.parsedError,
					R.string.OK
				) {

					setLoadingState(state, false)
				}
			}
		}
	}

	fun selectFilter( filter : ListFilter )
	{
		filters.forEach {
			// ListFilter has no equals, so this compares identity and the argument must be one of
			// the instances in filters.
			it.isSelected = (it == filter)
		}

		setVisibleLists()
	}

	private fun setVisibleLists()
	{
		if ( isFavoriteRecipes )
		{
			// Recipe mode empties the filters and publishes only favorite recipes.
			filters = arrayOf()
			favoriteRecipes = mFavoriteRecipes
		}
		else
		{
			// Example: with only filters[1] selected, essential lists are shown and myLists
			// becomes null.
			essentialLists = if (filters[0].isSelected || filters[1].isSelected) mEssentialLists else null

			myLists = if (filters[0].isSelected || filters[2].isSelected) mMyLists else null
		}
	}

	fun setIsFavoriteRecipes( favoriteRecipes : Boolean )
	{
		// Only stores the flag; it takes effect at the next setVisibleLists, after a load or a
		// filter change.
		isFavoriteRecipes = favoriteRecipes
	}

	class ListFilter( val name : ERetailStringResource, mIsSelected : Boolean )
	{
		/**
		 * Held in Compose state, so toggling one filter recomposes whatever reads it.
		 */
		var isSelected : Boolean by mutableStateOf(mIsSelected)
	}
}
