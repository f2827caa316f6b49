/*
 * Maps a favorite flag to its heart drawable and to a content description naming what a tap would
 * do: remove when already a favorite, add otherwise.
 */
package com.dralenix.android.app.eretail.presentation.shared.helper

import com.dralenix.android.app.eretail.R

fun getFavoriteIcon(isFavorite: Boolean) = if (isFavorite) R.drawable.ic_heart_on_vd else R.drawable.ic_heart_off_vd

fun getFavoriteContentDescriptionId(isFavorite: Boolean) = if (isFavorite) R.string.content_description_remove_favorite
                                                         else R.string.content_description_favorite
