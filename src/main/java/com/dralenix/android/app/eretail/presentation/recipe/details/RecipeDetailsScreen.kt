/*
 * Builds the Compose UI for a recipe details screen. A toolbar sits above a loading wrapper, and
 * once the view model holds a recipe the wrapper shows an image header card, a row of tags and a
 * tabbed ingredients/directions section. `RecipeDetailsViewModel` supplies everything: `state` for
 * the wrapper, `mutableRecipe` and `isFavorite` for the header, and `headerOptions` plus
 * `selectedTab` to choose which list appears. `setTab` writes the chosen tab back to the view
 * model, so the next composition swaps the lists. Tab index 1 shows ingredients and index 2 shows
 * directions; any other index shows neither.
 */
package com.dralenix.android.app.eretail.presentation.recipe.details

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.koin.androidx.compose.koinViewModel

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.model.response.recipes.BasicRecipeConfiguration
import com.dralenix.android.app.eretail.model.response.recipes.RecipeIngredients
import com.dralenix.android.app.eretail.model.response.recipes.RecipeModule
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.colorAccentGray1
import com.dralenix.android.app.eretail.presentation.colorAccentGray2
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.PlaceholderCropImage
import com.dralenix.android.app.eretail.presentation.shared.grid.ComposeEcommModule
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.helper.getFavoriteContentDescriptionId
import com.dralenix.android.app.eretail.presentation.shared.helper.getFavoriteIcon
import com.dralenix.android.app.eretail.presentation.shared.helper.nullableStringResource
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateRecipeModule
import com.dralenix.android.app.eretail.presentation.shared.ui.ToggleHeaders
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.utils.parseReadableTimeDuration

/**
 * The view model defaults to the Koin-provided instance. The screen hands the view model's current
 * state value and the actions to the shared loading wrapper, passing the recipe content as that
 * wrapper's content lambda.
 */
@Composable
fun RecipeDetailsScreen(actions: ComposeActions, model: RecipeDetailsViewModel = koinViewModel()) {
    Column {
        ERetailToolbar(
            title = stringResource(id = R.string.recipe_details_toolbar_title),
            onPop = { actions.navigateUp() }
        )
        LoadingAndMessageWrapper(model.state.value, actions) { RecipeDetailsContent(model, actions) }
    }
}

@Composable
fun RecipeDetailsContent(viewModel: RecipeDetailsViewModel, actions: ComposeActions) {
    // Draws nothing while the view model has no recipe, so the sections below always receive a
    // non-null module.
    val mutableRecipe = viewModel.mutableRecipe ?: return
    // The shared module layout gets the view model's item list as its data and the recipe sections
    // as its main content. The footer slot is left empty.
    ComposeEcommModule(
        viewModel = viewModel,
        data = viewModel.itemListItems.value,
        actions = actions,
        mainContent = {
            Column {
                RecipeHeader(mutableRecipe, viewModel.isFavorite, actions)
                RecipeTags(mutableRecipe.recipe.basicRecipeConfiguration)
                IngredientsAndDirectionsTabs(mutableRecipe.recipe, viewModel)
            }
        },
        footerContent = {}
    )
}

/**
 * Accepts a null module so the preview can render it. With no recipe the name falls back to
 * "Recipe name", headline and description to empty text, both times to 0 and servings to 1.
 */
@Composable
private fun RecipeHeader(
    module: MutableStateRecipeModule?,
    isFavorite: Boolean,
    actions: ComposeActions
) {
    val recipe = module?.recipe
    Box(contentAlignment = Alignment.TopStart) {
        PlaceholderCropImage(
            modifier = Modifier
                .height(250.dp)
                .fillMaxWidth()
                .align(Alignment.TopCenter),
            url = recipe?.basicRecipeConfiguration?.image?.url,
            height = 250.dp
        )
        // The 188dp top padding over the 250dp image makes this card overlap the bottom 62dp of
        // the picture. The Box's top-start alignment stacks the two.
        Column(
            modifier = Modifier
                .padding(8.dp, 188.dp, 8.dp, 0.dp)
                .background(MaterialTheme.colors.background)
                .border(1.dp, colorAccentGray2())
                .padding(16.dp)
        ) {
            Row {
                Text(
                    text = recipe?.name ?: "Recipe name",
                    style = primaryBoldText(26.sp),
                    modifier = Modifier.weight(1f)
                )
                // The favorite icon appears only when the tenant feature flag is on. Its image and
                // its content description both follow `isFavorite`, and a tap is passed to
                // `actions.toggleFavorite()` rather than handled here.
                if (TenantFeaturesImpl.SUPPORTED_FEATURE_LISTS_FAVORITES) {
                    Image(
                        painter = painterResource(id = getFavoriteIcon(isFavorite)),
                        contentDescription = stringResource(
                            id = getFavoriteContentDescriptionId(
                                isFavorite
                            )
                        ),
                        modifier = Modifier
                            .clickable { actions.toggleFavorite() }
                            .size(width = 60.dp, height = 50.dp)
                    )
                }
            }
            Text(
                text = recipe?.basicRecipeConfiguration?.headline ?: "",
                modifier = Modifier.padding(top = 8.dp),
                style = primaryBoldText(13.sp)
            )
            Text(
                text = recipe?.basicRecipeConfiguration?.description ?: "",
                modifier = Modifier.padding(top = 16.dp),
                style = primaryMediumText(13.sp)
            )
            // Remembered shared minimum height for the four info boxes. It starts at 20dp and is
            // only ever raised, never lowered.
            var minHeight by remember { mutableStateOf(20.dp) }
            Row(
                modifier = Modifier.defaultMinSize(minHeight = minHeight),
                horizontalArrangement = Arrangement.SpaceEvenly
            ) {
                val density = LocalDensity.current
                // One modifier shared by all four boxes; `weight(1f)` gives each box an equal
                // share of the row. After layout, each box reports its measured height and raises
                // `minHeight` if it is taller. Writing the state recomposes the row with the
                // larger minimum, and because the value only grows this settles. For example,
                // boxes measuring 40, 56, 40 and 40dp leave `minHeight` at 56dp, and every box is
                // then laid out at least that tall.
                val recipeDetailsModifier = Modifier
                    .weight(1f)
                    .padding(top = 16.dp)
                    .fillMaxWidth()
                    .padding(4.dp)
                    .background(colorAccentGray1())
                    .padding(horizontal = 4.dp, vertical = 10.dp)
                    .onGloballyPositioned { coordinates ->
                        // Grow the shared minimum height to the tallest box so all boxes line up
                        density.run {
                            val height = coordinates.size.height.toDp()
                            if (minHeight < height) {
                                minHeight = height
                            }
                        }
                    }
                // A missing prep or cook time counts as 0. For example, prep 15 plus cook 30 gives
                // 45 minutes, which is passed to `parseReadableTimeDuration` for display.
                val totalPrepAndCookTime =
                    (recipe?.basicRecipeConfiguration?.prepTimeInMinutes ?: 0) +
                            (recipe?.basicRecipeConfiguration?.cookTimeInMinutes ?: 0)
                // Both servings bounds fall back to 1, so a recipe with neither value shows "1".
                val minServings = recipe?.basicRecipeConfiguration?.minServings ?: 1
                val maxServings = recipe?.basicRecipeConfiguration?.maxServings ?: 1
                GraySquareHeaderBoldBody(
                    stringResource(id = R.string.recipe_details_total_time_header),
                    totalPrepAndCookTime.parseReadableTimeDuration(),
                    recipeDetailsModifier,
                    minHeight
                )
                GraySquareHeaderBoldBody(
                    header = stringResource(id = R.string.recipe_details_prep_header),
                    body = (recipe?.basicRecipeConfiguration?.prepTimeInMinutes ?: 0).parseReadableTimeDuration(),
                    modifier = recipeDetailsModifier,
                    minHeight = minHeight
                )
                GraySquareHeaderBoldBody(
                    header = stringResource(id = R.string.recipe_details_cook_header),
                    body = (recipe?.basicRecipeConfiguration?.cookTimeInMinutes ?: 0).parseReadableTimeDuration(),
                    modifier = recipeDetailsModifier,
                    minHeight = minHeight
                )
                // Equal bounds show a single number; otherwise a range is shown, for example min 2
                // and max 4 become "2-4".
                GraySquareHeaderBoldBody(
                    header = stringResource(id = R.string.recipe_details_servings_header),
                    body = if (minServings == maxServings) {
                        minServings.toString()
                    } else {
                        "$minServings-$maxServings"
                    },
                    modifier = recipeDetailsModifier,
                    minHeight = minHeight
                )
            }
        }
    }
}

/**
 * `clearAndSetSemantics` replaces the two texts' semantics with one description, "header body", so
 * a screen reader announces the box as a single phrase. The weighted spacer pushes the body to the
 * bottom when `minHeight` makes the column taller than its content, which keeps the bodies of
 * neighbouring boxes aligned.
 */
@Composable
fun GraySquareHeaderBoldBody(header: String, body: String, modifier: Modifier, minHeight: Dp) {
    Column(
        modifier = modifier
            .defaultMinSize(minHeight = minHeight)
            .clearAndSetSemantics { contentDescription = header + " " + body },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(header, style = primaryMediumText(12.sp, Colors.content_primary))
        Spacer(modifier = Modifier.weight(1F))
        Text(body, style = primaryBoldText(12.sp), modifier = Modifier.padding(top = 3.dp))
    }
}

@Composable
fun RecipeTags(configuration: BasicRecipeConfiguration?) {
    // Concatenates main-ingredient, meal-type and dietary tags in that order, treating any null
    // array as empty. Duplicate tags across arrays are kept.
    val allTags = (configuration?.mainIngredientTags ?: arrayOf()) +
            (configuration?.mealTypeTags ?: arrayOf()) +
            (configuration?.dietaryTags ?: arrayOf())
    // With no tags at all the row is skipped, so its 16dp top padding does not leave a gap.
    if (allTags.isEmpty()) return
    LazyRow(
        state = rememberLazyListState(),
        contentPadding = PaddingValues(start = 8.dp, top = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Items are identified only by their position in the combined array.
        items(allTags.size) { index ->
            RecipeTag(allTags[index])
        }
    }
}

@Composable
fun RecipeTag(tag: String) {
    val density = LocalDensity.current
    // The outer padding sets an 8dp gap between tags, and the inner padding keeps the text 5dp
    // inside the rounded border.
    Text(
        text = tag, modifier = Modifier
            .padding(horizontal = 8.dp)
            .border(1.dp, colorAccentGray2(), RoundedCornerShape(10.dp))
            .padding(5.dp),
        style = primaryMediumText(15.sp)
    )
}

@Composable
private fun IngredientsAndDirectionsTabs(module: RecipeModule?, model: RecipeDetailsViewModel) {
    // Nothing renders unless the view model reports header options. Both lists are then composed,
    // but each returns early unless its index matches the selected tab.
    if (!model.headerOptions.hasHeaderOptions()) return
    ToggleHeaders(
        one = nullableStringResource(id = model.headerOptions.headerOne),
        two = nullableStringResource(id = model.headerOptions.headerTwo),
        selected = model.selectedTab.value,
        setTab = { model.setTab(it) })

    IngredientsList(
        model.selectedTab.value,
        module?.basicRecipeConfiguration?.ingredients
    )
    DirectionsList(
        model.selectedTab.value,
        module?.basicRecipeConfiguration?.instructions
    )
}

/**
 * Each ingredient gets its 1-based position and the array size for its spoken description. For
 * example, the third of five ingredients receives 3 and 5.
 */
@Composable
fun IngredientsList(selected: Int, ingredients: Array<RecipeIngredients>?) {
    // Shows only while tab 1 is selected, and only when the ingredients are non-null.
    if (selected != 1) return
    ingredients ?: return
    Column {
        ingredients.forEachIndexed { index, ingredient ->
            Ingredient(ingredient.description, index + 1, ingredients.size)
        }
    }
}

/**
 * The row's content description comes from a string resource that receives the text, the number
 * and the total, in that order, as strings. It replaces the semantics of the bullet and the text.
 */
@Composable
fun Ingredient(text: String, number: Int, total: Int) {
    val context = LocalContext.current
    Row(
        modifier = Modifier
            .padding(horizontal = 15.dp, vertical = 8.dp)
            .semantics(mergeDescendants = true) {}
            .clearAndSetSemantics {
                contentDescription = context
                    .getString(
                        R.string.content_description_ingredient_x_of_total,
                        text,
                        number.toString(),
                        total.toString()
                    )
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        val contentPrimary = Colors.content_primary
        // A 6dp circle drawn in the primary content color serves as the list bullet.
        Canvas(modifier = Modifier.size(6.dp)) {
            drawCircle(color = contentPrimary)
        }
        Text(
            text = text,
            modifier = Modifier.padding(start = 8.dp),
            style = primaryMediumText(13.sp)
        )
    }
}

@Composable
fun DirectionsList(selected: Int, directions: Array<String>?) {
    // Shows only while tab 2 is selected, and only when the directions are non-null.
    if (selected != 2) return
    directions ?: return
    Column(modifier = Modifier.padding(4.dp)) {
        // Even indexes get the gray background, so steps 1, 3, 5 and so on are striped against the
        // plain rows.
        directions.forEachIndexed { index, direction ->
            Direction(index + 1, directions.size, direction, index % 2 == 0)
        }
    }
}

/**
 * The spoken description receives the step number, the total and then the step text, in that
 * order, through its string resource. The visible number sits centred in a 35dp bordered box to
 * the left of the text.
 */
@Composable
fun Direction(number: Int, total: Int, directions: String, isGray: Boolean) {
    val context = LocalContext.current
    Row(
        modifier = Modifier
            .background(if (isGray) colorAccentGray1() else MaterialTheme.colors.background)
            .padding(8.dp)
            .semantics(mergeDescendants = true) {}
            .clearAndSetSemantics {
                contentDescription = context
                    .getString(
                        R.string.content_description_direction,
                        number.toString(),
                        total.toString(),
                        directions
                    )
            }
    ) {
        Box(modifier = Modifier
            .size(35.dp)
            .border(1.dp, Colors.content_primary)) {
            Text(
                number.toString(),
                modifier = Modifier.align(Alignment.Center),
                style = primaryBoldText(16.sp),
                textAlign = TextAlign.Center
            )
        }
        Text(
            text = directions,
            modifier = Modifier
                .padding(start = 16.dp)
                .fillMaxWidth(),
            style = primaryMediumText(13.sp)
        )
    }
}

/**
 * The preview renders only the header, with a null module so the fallback texts appear, and uses
 * the mock actions.
 */
@Preview(showBackground = true)
@Composable
fun RecipeContentPreview() {
    ERetailTheme {
        RecipeHeader(
            module = null,
            isFavorite = true, actions = ComposeActions.mockActions
        )
    }
}
