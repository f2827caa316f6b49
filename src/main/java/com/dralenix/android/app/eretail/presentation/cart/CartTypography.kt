/*
 * Defines the cart screen's text styles as extension functions on Compose Material Typography.
 * Each call builds a fresh TextStyle from the app's Colors and bundled fonts. The Typography
 * receiver is never read. Strike-through variants add a LineThrough decoration to an otherwise
 * matching style.
 */
package com.dralenix.android.app.eretail.presentation.cart

import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.theme.Colors

@Composable
fun Typography.productNameCart() = TextStyle(
    color = Colors.content_primary,
    fontSize = 16.sp,
    fontWeight = FontWeight.Normal,
    fontFamily = FontFamily(Font(R.font.primary_medium))
)

/**
 * Matches productNameCart field for field except for the LineThrough decoration, so edits to one
 * usually belong in both.
 */
@Composable
fun Typography.productNameCartStrikeThrough() = TextStyle(
    color = Colors.content_primary,
    fontSize = 16.sp,
    fontWeight = FontWeight.Normal,
    fontFamily = FontFamily(Font(R.font.primary_medium)),
    textDecoration = TextDecoration.LineThrough
)

/**
 * With the default false, text decoration is None; passing true crosses the weight text out to
 * match productNameCartStrikeThrough.
 */
@Composable
fun Typography.productWeightCart(strikeThrough: Boolean = false) = TextStyle(
    color = Colors.content_primary,
    fontSize = 12.sp,
    fontWeight = FontWeight.Light,
    fontFamily = FontFamily(Font(R.font.primary_medium)),
    textDecoration = if (strikeThrough) TextDecoration.LineThrough else TextDecoration.None
)

/**
 * Gives the same style as productWeightCart() with its default argument.
 */
@Composable
fun Typography.productActionsCart() = TextStyle(
    color = Colors.content_primary,
    fontSize = 12.sp,
    fontWeight = FontWeight.Light,
    fontFamily = FontFamily(Font(R.font.primary_medium))
)

@Composable
fun Typography.undoProductText() = TextStyle(
    color = Colors.content_button,
    fontSize = 13.sp,
    fontWeight = FontWeight.Normal,
    fontFamily = FontFamily(Font(R.font.primary_medium))
)


/**
 * This is the only style here that uses the primary_semibold font.
 */
@Composable
fun Typography.undoButtonText() = TextStyle(
    color = Colors.content_button,
    fontSize = 16.sp,
    fontWeight = FontWeight.Normal,
    fontFamily = FontFamily(Font(R.font.primary_semibold))
)
