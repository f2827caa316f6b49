/*
 * Switches a Compose screen between its own content, a full-screen looping Lottie loading
 * animation and an error message with one or two buttons, all driven by a LoadingAndMessageState.
 * LoadingAndMessageWrapper stacks two AnimatedVisibility layers whose conditions are exact
 * opposites, so only one of them is shown and each change cross-fades. In the overlay layer,
 * ERROR_MESSAGE builds a MessageOverlay and every other state that is not LOADED shows
 * LoadingOverlay. MessageOverlay prefers the title and body from customStrings, which turns
 * CustomErrorMessageDetails into a header plus bulleted product names, and falls back to the
 * resource ids in the state. MiniLoadingWrapper is a separate spinner sized in pixels.
 */
package com.dralenix.android.app.eretail.presentation.shared.loading

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.utils.CustomErrorMessageDetails
import com.dralenix.android.app.eretail.utils.CustomErrorMessaging
import com.dralenix.android.app.eretail.utils.getAttributeColor
import com.dralenix.android.app.eretail.utils.getMessage
import com.dralenix.android.app.eretail.utils.getTitle
import kotlin.math.min

/**
 * Wrapper for handling displays for loading, loading error, and actual content.
 *
 * @param state The general LoadingAndMessageState for an app screen.
 * @param actions An optional set of actions. If nothing is provided, the
 *     go-back button of the error message does nothing.
 * @param ignoreLoading A boolean to ignore the loading state and instead always
 *     display the content. This is useful if data is loaded in a screen's viewmodel,
 *     but the data provided could be null. This could happen if the screen has
 *     sub-content below portions of the screen, and said sub-content can handle a
 *     null state without it needing be at the entire content level.
 * @param content The composable content to render.
 */
@Composable
fun LoadingAndMessageWrapper(
    state: LoadingAndMessageState,
    actions: ComposeActions? = null,
    ignoreLoading: Boolean = false,
    content: @Composable (() -> Unit)
) {
    // The theme wraps both layers, so the content and the overlays read the same MaterialTheme
    // colors and typography.
    ERetailTheme {
        // the content itself. this will only be visible on a success, or when loading is ignored.
        AnimatedVisibility(
            visible = state.loadingState == ERetailState.LOADED || ignoreLoading,
            enter = fadeIn(), exit = fadeOut()
        ) {
            // The content is composed only while this layer is visible, or while it fades out, so
            // it is not built during loading or error states unless ignoreLoading is set.
            content.invoke()
        }

        // the loading animation, or the loading error message overlay
        AnimatedVisibility(
            visible = state.loadingState != ERetailState.LOADED && !ignoreLoading,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // Only ERROR_MESSAGE gets the message overlay; any other state that is not LOADED
            // falls to the loading animation.
            when (state.loadingState) {
                ERetailState.ERROR_MESSAGE -> {
                    // The primary click handler is chosen here: takeIf yields the state only when
                    // the primary button uses the go-back text, and that case gets a navigateUp
                    // lambda; for any other button text, takeIf gives null and the elvis falls
                    // back to state.onClick.
                    MessageOverlay(
                        state.strIdHeader,
                        state.strIdBody,
                        state.customError,
                        state.strIdButton,
                        state.takeIf { state.strIdButton == R.string.navigation_go_back_button_text }
                            ?.let {
                                // Keying remember on actions keeps the same lambda instance across
                                // recompositions and builds a new one only when the actions object
                                // changes.
                                remember(actions) {
                                    {
                                        // With null actions the call falls through to nothing(),
                                        // so the go-back button does nothing, as the doc comment
                                        // above says.
                                        actions?.navigateUp() ?: nothing()
                                    }
                                }
                            } ?: state.onClick,
                        state.strIdButton2,
                        state.onClick2
                    )
                }
                else -> {
                    LoadingOverlay()
                }
            }
        }
    }
}

/**
 * No-op target for the go-back lambda when no actions are supplied.
 */
fun nothing() {}

/**
 * width and height are pixels converted to dp with the current density; for example, 300 px at
 * density 2.0 gives 150.dp. The half-transparent background lets the content underneath show
 * through behind the centered spinner.
 */
@Composable
fun MiniLoadingWrapper(width: Int, height: Int) {
    val context = LocalContext.current
    Surface {
        Box(
            Modifier
                .background(MaterialTheme.colors.background.copy(alpha = .5f))
                .semantics { contentDescription = context.getString(R.string.loading_page) }
                .size(
                    width = with(LocalDensity.current) { width.toDp() },
                    height = with(LocalDensity.current) { height.toDp() }
                )
        ) {
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
                color = MaterialTheme.colors.onBackground
            )
        }
    }
}

/**
 * Opaque full-screen loading layer whose accessibility description comes from the loading_page
 * string.
 */
@Composable
fun LoadingOverlay() {
    val context = LocalContext.current
    Box(
        Modifier
            .background(MaterialTheme.colors.background)
            .semantics { contentDescription = context.getString(R.string.loading_page) }
            .fillMaxSize()
    ) {
        // The view is remembered so the same LottieAnimationView survives recompositions instead
        // of being rebuilt by the factory.
        val view = remember { LottieAnimationView(context) }
        // update runs again on each recomposition, so the tint, animation asset, infinite repeat
        // and playAnimation call are set again each time it runs.
        AndroidView(
            factory = { view },
            update = {
                it.addValueCallback(
                    KeyPath("**"),
                    LottieProperty.COLOR_FILTER,
                    LottieValueCallback(
                        SimpleColorFilter(getAttributeColor(context, R.attr.colorOnBackground))
                    )
                )
                it.setAnimation("animations/primary_ecomm_anim.json")
                it.repeatCount = LottieDrawable.INFINITE
                it.playAnimation()
            })
    }
}

/**
 * body, when customStrings can turn it into messaging, replaces both strIdHeader and strIdBody;
 * strIdBody may be null, and a null strIdButton2 hides the second button.
 */
@Composable
fun MessageOverlay(
    strIdHeader: Int,
    strIdBody: Int?,
    body: CustomErrorMessageDetails? = null,
    strIdButton: Int,
    onClick: () -> Unit,
    strIdButton2: Int? = null,
    onClick2: () -> Unit = {}
) {
    // customStrings returns null for a null body or an empty item list, and in both cases the
    // resource ids are used instead.
    val messaging = customStrings(body)
    Surface {
        Box(
            Modifier
                .background(MaterialTheme.colors.background)
                .fillMaxSize()
        ) {
            // Vertical scrolling keeps long messages reachable on small screens while the column
            // stays centered in the box.
            Column(
                Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .align(Alignment.Center)
            ) {
                Text(
                    text = messaging?.title ?: stringResource(strIdHeader),
                    modifier =
                    Modifier
                        .padding(start = 40.dp, end = 40.dp, bottom = 20.dp)
                        .align(Alignment.CenterHorizontally),
                    color = MaterialTheme.colors.onBackground,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.h4
                )
                (messaging?.message ?: strIdBody?.let { stringResource(it) })?.let {
                    // Drawn only when either the custom message or the strIdBody resource yields
                    // text; with both absent, no body line appears.
                    Text(
                        text = it,
                        modifier = Modifier.padding(start = 40.dp, end = 40.dp, bottom = 20.dp),
                        color = MaterialTheme.colors.primary,
                        style = MaterialTheme.typography.h5
                    )
                }
                // In each button, the outer padding sits outside the click area, while the padding
                // after background keeps the click area on the colored chip.
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
                    Text(
                        text = stringResource(strIdButton).uppercase(),
                        modifier =
                        Modifier
                            .padding(horizontal = 15.dp, vertical = 20.dp)
                            .clickable(onClick = onClick)
                            .background(MaterialTheme.colors.primary)
                            // clickable needs padding inside of background
                            .padding(10.dp),
                        color = MaterialTheme.colors.secondary,
                        style = MaterialTheme.typography.h5
                    )
                    // onClick2 defaults to an empty lambda, so a second button with no handler
                    // does nothing when tapped.
                    strIdButton2?.let {
                        Text(
                            text = stringResource(strIdButton2).uppercase(),
                            modifier =
                            Modifier
                                .padding(horizontal = 15.dp, vertical = 20.dp)
                                .clickable(onClick = onClick2)
                                .background(MaterialTheme.colors.primary)
                                // clickable needs padding inside of background
                                .padding(10.dp),
                            color = MaterialTheme.colors.secondary,
                            style = MaterialTheme.typography.h5
                        )
                    }
                }
            }
        }
    }
}

/**
 * Builds the title and a bulleted message for errors tied to specific items, and returns null when
 * there are no details or no items.
 */
@Composable
fun customStrings(details: CustomErrorMessageDetails?): CustomErrorMessaging? {
    if (null == details) return null

    // localized error strings
    val errorType = details.type.errorType
    val items = details.type.items
    val original = details.original
    val itemsCount = items.size

    // The header resource id depends only on details.source.
    val strIdHeader = getTitle(details.source)

    // only list up to the first two names
    val namesCount = min(2, itemsCount)

    return if (items.isNotEmpty()) {
        // A null source is passed to getMessage as 1.
        var customMessage = stringResource(getMessage(details.source ?: 1, errorType))

        // adding in first two names and plus more items string value with label
        for (i in 0 until namesCount) {
            // Each item's referentId is looked up by productId in original; a null id, a null
            // original or no match skips that bullet, so fewer names than namesCount may be
            // listed.
            val name = items[i].referentId?.let { productId->
                original?.find { it.productId == productId }?.name
            }
            name?.let {
                customMessage += "\n\t\u2022 $it"
            }
        }
        // if there are exactly 3 items, show the third name as well
        if (namesCount == 2 && itemsCount > 2) {
            // With 5 items, the first two names are followed by the and-more string formatted with
            // 3; with exactly 3, the third name is added as a bullet instead.
            if (itemsCount > 3) {
                customMessage += stringResource(
                    R.string.time_picker_and_more, itemsCount - 2
                )
            } else {
                val name = items[namesCount].referentId?.let { productId ->
                    original?.find { it.productId == productId }?.name
                }
                name?.let {
                    customMessage += "\n\t\u2022 $it"
                }
            }
        }

        // The header is resolved to text only here, after the message is built, and both go into
        // CustomErrorMessaging.
        CustomErrorMessaging(customMessage, stringResource(strIdHeader))
    } else {
        null
    }
}

/**
 * Previews the error overlay with mock actions and empty content, so the content layer stays
 * hidden.
 */
@Preview(showBackground = true)
@Composable
fun LoadingPreview() {
    LoadingAndMessageWrapper(
        LoadingAndMessageState(ERetailState.ERROR_MESSAGE),
        actions = ComposeActions.mockActions,
        content = {}
    )
}
