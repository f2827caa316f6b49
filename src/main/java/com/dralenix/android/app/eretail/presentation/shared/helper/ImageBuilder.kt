package com.dralenix.android.app.eretail.presentation.shared.helper

import android.content.Context
import coil.request.ImageRequest

/**
 * A Coil request for the url; a null url makes the request fail, so the caller's error image
 * shows.
 */
fun imageBuilder(context: Context, url: String?): ImageRequest =
    ImageRequest.Builder(context)
        .data(url)
        .crossfade(true)
        .build()
