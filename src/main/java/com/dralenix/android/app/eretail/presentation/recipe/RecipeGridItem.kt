/*
 * Renders one recipe as a clickable, bordered grid cell in Compose. The cell shows an image, the
 * name, a headline cut to three lines and the total time, and adds a triangle-and-heart badge in
 * the top-right corner when the recipe is marked favorite. The tile reads all its data from the
 * MutableStateRecipeModule passed in and reports taps through ComposeActions with the recipe id.
 * The cell height arrives in pixels and is turned into dp with the current screen density.
 */
package com.dralenix.android.app.eretail.presentation.recipe

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.text.style.TextOverflow
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.colorAccentGray2
import com.dralenix.android.app.eretail.presentation.colorText2
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.shared.PlaceholderCropImage
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateRecipeModule
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.util.TriangleShapeView

@Composable
fun RecipeTile(
    cellHeight: Int,
    mutableRecipe: MutableStateRecipeModule,
    actions: ComposeActions
) {
    val recipe = mutableRecipe.recipe
    // The Box stacks the favorite badge over the column. Modifier order matters: clickable, border
    // and background come before padding, so the whole cell is tappable and drawn while the
    // content is inset by 6dp.
    Box(
        Modifier
            .clickable(
                onClick = { actions.onRecipeClick(recipe.id) }
            )
            .testTag("recipe card")
            .semantics(mergeDescendants = true) {
                // mergeDescendants makes the tile a single node for accessibility and UI tests,
                // and testTagsAsResourceId exposes the tag as a resource id to UI Automator.
                contentDescription = "recipe card"
                testTag = "recipe card"
                testTagsAsResourceId = true
            }
            .height(with(LocalDensity.current) { cellHeight.toDp() })
            .border(
                width = 1.dp,
                color = colorAccentGray2()
            )
            .background(MaterialTheme.colors.background)
            .padding(6.dp)
    ) {
        Column(Modifier, verticalArrangement = Arrangement.SpaceBetween) {
            // The thumbnail URL is preferred and the full image URL is used only when there is no
            // thumbnail.
            PlaceholderCropImage(
                Modifier
                    .height(120.dp)
                    .fillMaxWidth()
                    .align(Alignment.CenterHorizontally),
                url = recipe.basicRecipeConfiguration?.thumbnailImage?.url
                    ?: recipe.basicRecipeConfiguration?.image?.url,
                width = 120.dp
            )
            Text(
                text = recipe.name,
                modifier = Modifier.padding(top = 10.dp),
                style = primaryMediumText(fontSize = 12.sp)
            )
            // weight(1f) gives the headline the column's leftover height, which pushes the time
            // row to the bottom of the cell. A missing headline becomes an empty string.
            Text(
                text = recipe.basicRecipeConfiguration?.headline.orEmpty(),
                modifier = Modifier
                    .padding(top = 1.dp)
                    .weight(1f),
                style = primaryMediumText(
                    fontSize = 12.sp,
                    color = colorText2()
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 3
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The clock icon is decorative, so a null contentDescription keeps screen readers
                // from announcing it.
                Image(
                    painter = painterResource(R.drawable.ic_time_vd),
                    contentDescription = null
                )
                Text(
                    text = recipe.getTotalTimeString(),
                    modifier = Modifier.padding(start = 4.dp),
                    style = primaryMediumText(
                        fontSize = 12.sp,
                        color = colorText2()
                    )
                )
            }
        }
        // The badge is declared after the column, so it draws on top of the image in the corner.
        if (mutableRecipe.isFavorite) {
            Box(Modifier.align(Alignment.TopEnd)){
                // The color is turned into an ARGB Int because TriangleShapeView is a classic
                // Android View. The factory runs only when the view is created, so later changes
                // to this value do not reach it.
                val colorArgb = Colors.background_primary.toArgb()
                AndroidView(
                    factory = { context -> TriangleShapeView(context, colorArgb) },
                    modifier = Modifier.size(85.dp)
                )
                // Aligned TopEnd inside the 85dp box, the 24dp heart sits in the corner covered by
                // the triangle.
                Image(
                    painter = painterResource(id = R.drawable.ic_heart_on_vd),
                    contentDescription = stringResource(R.string.content_description_favorite),
                    modifier = Modifier
                        .size(24.dp)
                        .align(Alignment.TopEnd)
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun RecipeGridPreview() = ERetailTheme {
}
