/*
 * Composable wrappers around Coil's AsyncImage that build the request through the shared
 * imageBuilder and show a placeholder drawable on error, and in most variants also while loading.
 * Each variant passes its URL and optional target size to optimizeImageUrl, which adds imgix
 * resize and format query parameters only for imgix URLs with a known size. PlaceholderCropImage
 * also keeps its content scale in remembered state and switches from FillBounds to Crop once a
 * load succeeds.
 */
package com.dralenix.android.app.eretail.presentation.shared

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import coil.compose.AsyncImage
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.promo.generic.DisplayImage
import com.dralenix.android.app.eretail.presentation.shared.helper.imageBuilder
import kotlin.math.min

@Composable
private fun LoadingImage(modifier: Modifier, url: String?, contentDescription: String?, width: Dp?, height: Dp?) {
    Box {
        AsyncImage(
            model = imageBuilder(context = LocalContext.current, url = optimizeImageUrl(url, width, height)),
            contentDescription = contentDescription,
            modifier = modifier,
            error = painterResource(R.drawable.ic_placeholder_image_vd),
            contentScale = ContentScale.FillBounds
        )
    }
}

@Composable
fun LoadingImage(modifier: Modifier, image: DisplayImage?, width: Dp? = null, height: Dp? = null) {
    // A null image gives a null URL and description, which optimizeImageUrl passes straight
    // through.
    LoadingImage(modifier, image?.url, image?.altText, width, height)
}

@Composable
fun PlaceholderImage(
    modifier: Modifier,
    url: String? = null,
    contentDescription: String? = "",
    size: Dp? = null,
    width: Dp? = null,
    height: Dp? = null,
    scale: ContentScale = ContentScale.Fit,
    imageUrl: String? = url,
) {
    AsyncImage(
        model = imageBuilder(context = LocalContext.current, url = optimizeImageUrl(imageUrl, width ?: size, height ?: size)),
        contentDescription = contentDescription,
        modifier = modifier,
        placeholder = painterResource(R.drawable.ic_placeholder_image_vd),
        error = painterResource(R.drawable.ic_placeholder_image_vd),
        contentScale = scale,
    )
}

@Composable
fun PlaceholderCropImage(modifier: Modifier, url: String?, contentDescription: String? = "", width: Dp? = null, height: Dp? = null) {
    // The scale is remembered so it survives recomposition: the placeholder is stretched to the
    // bounds, then the loaded image is cropped instead.
    var contentScale: ContentScale by remember { mutableStateOf(ContentScale.FillBounds) }

    AsyncImage(
        model = imageBuilder(context = LocalContext.current, url = optimizeImageUrl(url, width, height)),
        contentDescription = contentDescription,
        modifier = modifier,
        placeholder = painterResource(R.drawable.ic_placeholder_image_vd),
        error = painterResource(R.drawable.ic_placeholder_image_vd),
        contentScale = contentScale,
        onSuccess = { contentScale = ContentScale.Crop },
    )
}

@Composable
private fun optimizeImageUrl(url: String?, width: Dp?, height: Dp?): String? {
    if (url == null) return null

    if (!url.contains(".imgix.")) {
        // URLs that do not have imgix as host are not expected to support the query params below.
        return url
    }
    // Without either dimension there is nothing to resize to, so the URL stays unchanged.
    if (width == null && height == null) return url

    val density = LocalContext.current.resources.displayMetrics.density
    // Sizes stay in dp and are truncated, so 120.5.dp gives w=120; the screen density goes
    // separately as dpr.
    val w = width?.value?.toInt()
    val h = height?.value?.toInt()

    val httpUrl = buildString {
        // The density is capped at 5, so a density of 2.75 gives dpr=2.75 and 6.0 gives dpr=5.0.
        append(url).append("?q=85&auto=format&fit=max&fm=jpg&dpr=").append(min(density, 5f))
        if (w != null) append("&w=").append(w)
        if (h != null) append("&h=").append(h)
    }
    return httpUrl
}
