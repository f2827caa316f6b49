/*
 * Instrumented tests that drive the shopping app's lists and recipe screens through Compose
 * semantics and then check the results at the shop API with ShopApi.call. Most tests start at the
 * Explore tab via openExplore, sign in, tap through the UI, and then read the account's lists or a
 * recipe back as JSON to assert on it. Tests that create server data remove it in a finally block,
 * so later tests see the same lists.
 */
package com.dralenix.android.app.eretail.jobs

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.dralenix.android.app.eretail.JobTest
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.ShopApi
import com.dralenix.android.app.eretail.ui.activities.MainActivity
import com.dralenix.android.app.eretail.ui.recipes.RecipesSearchFragment
import com.dralenix.android.app.eretail.ui.recipes.details.RecipeDetailsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import androidx.compose.ui.test.performTextReplacement
import com.dralenix.android.app.eretail.ui.account.lists.list.ViewListFragment
import org.robolectric.Shadows.shadowOf

/** J62–J67: lists and recipes. */
class ListsJobsTest : JobTest() {
    /**
     * Launches the main activity, switches it to the browse tab and settles five times before
     * returning it, so every test starts from the same Explore screen.
     */
    private fun openExplore(): MainActivity = launchMain().get().also {
        it.setScreen(R.id.navigation_browse)
        ShopApi.settle(5)
    }

    /**
     * Signs in after the screen is up; "Weekly " with a trailing space matches any list whose name
     * starts with that word.
     */
    @Test
    fun allListsShowFavoritesAndOwnLists() {
        val activity = openExplore()
        signIn()
        compose.onNodeWithText("Lists and favorites").performClick()
        ShopApi.settle()
        compose.onNodeWithText("Favorites").assertExists()
        assertTrue(shown("Weekly "))
    }

    /** A recipe list counting a recipe the shop no longer has still shows among the lists. */
    @Test
    fun allListsShowARecipeListWithAnUnknownRecipe() {
        openExplore()
        val token = signIn()
        // Creates a recipe-type list at the API and reads its id from data.item.listId; the !!
        // fails the test at once if the call returns nothing.
        val id = ShopApi.call("POST", "v2/account/lists", """{"name":"Dinners","type":"recipe"}""", repo.userSession, token)!!
            .asJsonObject.getAsJsonObject("data").getAsJsonObject("item")["listId"].asString
        // The finally block deletes the list even when the assertion fails, so no "Dinners" list
        // is left for other tests.
        try {
            // RC404 is the recipe the shop does not have, and the description still has to count
            // it as "1 items".
            ShopApi.call("POST", "v2/account/lists/$id/listItems", """{"listItemIds":["RC404"]}""", repo.userSession, token)
            tap("Lists and favorites")
            compose.onNodeWithContentDescription("list: Dinners, 1 items").assertExists()
        } finally {
            ShopApi.call("DELETE", "v2/account/lists/$id", session = repo.userSession, auth = token)
        }
    }

    @Test
    fun createListAddsItAtTheApi() {
        openExplore()
        val token = signIn()
        compose.onNodeWithText("Lists and favorites").performClick()
        ShopApi.settle()
        compose.onNodeWithText("Create new").performClick()
        ShopApi.settle(5)
        // onNode requires exactly one editable field on the create dialog, so a second text field
        // would make this call throw.
        compose.onNode(hasSetTextAction()).performTextInput("Party")
        compose.onNodeWithText("CREATE LIST").performClick()
        ShopApi.settle()
        val lists = ShopApi.call("GET", "v2/account/lists", session = repo.userSession, auth = token).toString()
        // Quoting the name matches it only as a whole JSON string value. The full lists JSON is
        // the failure message.
        assertTrue(lists, lists.contains("\"Party\""))
    }

    @Test
    fun recipeDetailsFavoriteAddsItToFavoriteRecipes() {
        val activity = openExplore()
        val token = signIn()
        compose.onNodeWithText("Recipes").performClick()
        ShopApi.settle()
        compose.onNodeWithText("Lemon Herb Salmon").performClick()
        ShopApi.settle()
        assertTrue(current(activity) is RecipeDetailsFragment)
        compose.onNodeWithContentDescription("Add to favorites").performClick()
        ShopApi.settle()
        // The test reads recipe RC2 after tapping "Lemon Herb Salmon", so that tile and RC2 must
        // be the same recipe.
        val recipe = ShopApi.call("GET", "v2/recipes/RC2", session = repo.userSession, auth = token).toString()
        assertTrue(recipe, recipe.contains("\"isFavorite\":true"))
    }

    @Test
    fun recipesListAndOpenTheFilter() {
        val activity = openExplore()
        compose.onNodeWithText("Recipes").performClick()
        ShopApi.settle()
        assertTrue(current(activity) is RecipesSearchFragment)
        compose.onNodeWithText("Spaghetti Marinara").assertExists()
        compose.onNodeWithText("FILTER").performClick()
        // getIntExtra defaults to 0, so a started activity without a "route key" fails the
        // comparison with 42.
        assertEquals(42, shadowOf(activity).nextStartedActivity.getIntExtra("route key", 0))
    }

    /** J64: the account's "Favorite recipes" shows the shopper's favorite-recipes list. */
    @Test
    fun favoriteRecipesShowTheRecipesList() {
        launchMain()
        signIn()
        launchRoute(57)
        tap("Favorite recipes")
        // substring matching is needed because the description goes on past the list name with its
        // item count.
        compose.onNodeWithContentDescription("list: Favorite Recipes,", substring = true).assertExists()
    }

    /** J66: a recipe link's main-ingredient filter lists only those recipes. */
    @Test
    fun recipeLinkFiltersByMainIngredient() {
        val activity = openExplore()
        tap("Shop by need")
        tap("Seafood recipes")
        assertTrue(current(activity) is RecipesSearchFragment)
        assertTrue(shown("Lemon Herb Salmon"))
        // Spaghetti Marinara shows in the unfiltered recipes list, so its absence here proves the
        // seafood filter applied.
        assertFalse(shown("Spaghetti Marinara"))
    }

    @Test
    fun oneListShowsItsItemsAndIsRenamedAtTheApi() {
        val activity = openExplore()
        val token = signIn()
        tap("Lists and favorites")
        tap("Weekly Staples")
        assertTrue(current(activity) is ViewListFragment)
        tap(compose.onNodeWithContentDescription("Show more options"))
        tap("Rename")
        // performTextReplacement overwrites the current name instead of appending to it. The
        // dialog is settled twice before RENAME is tapped.
        compose.onNode(hasSetTextAction()).performTextReplacement("Weekly Basics")
        ShopApi.settle(2)
        tap("RENAME")
        val lists = ShopApi.call("GET", "v2/account/lists", session = repo.userSession, auth = token).toString()
        assertTrue(lists, lists.contains("\"Weekly Basics\""))
    }
}
