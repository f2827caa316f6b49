/*
 * Defines the app's Compose Material text styles. A Montserrat-based family feeds the theme
 * Typography, where styles with no family of their own fall back to it, while the heading and
 * subtitle slots carry single-file families instead. The remaining functions build standalone
 * TextStyle values on demand, each pairing one bundled font file with a size, a color defaulting
 * to Colors.content_primary, and sometimes an underline or italic. Nothing is cached, so every
 * call allocates a new TextStyle and FontFamily.
 */
package com.dralenix.android.app.eretail.presentation

import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.theme.Colors

/**
 * Compose picks a file by the weight label given here, not by the file's own design, and the first
 * Font has no label, so it counts as Normal. For example, body1 asks for Medium and gets
 * mont_semibold_font, while button asks for SemiBold and gets mont_bold_font.
 */
val MontserratFontFamily = FontFamily(
    listOf(
        Font(R.font.mont_medium_font),
        Font(R.font.mont_semibold_font, FontWeight.Medium),
        Font(R.font.mont_bold_font, FontWeight.SemiBold)
    )
)

/**
 * Material's Typography applies defaultFontFamily only to styles whose fontFamily is null, so h1,
 * body1, body2, button, caption and overline use the family above, while h2 to h6 and both
 * subtitles keep their own. h1 asks for W300, which the family lacks; Compose then searches
 * lighter weights first and then heavier ones, landing on the Normal file.
 */
val Typography = Typography(
    defaultFontFamily = MontserratFontFamily,
    h1 = TextStyle(
        fontWeight = FontWeight.W300,
        fontSize = 96.sp,
        letterSpacing = (-1.5).sp,
    ),
    h2 = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 24.sp,
        fontFamily = FontFamily(Font(R.font.primary_semibold))
    ),
    h3 = TextStyle(
        fontWeight = FontWeight.Bold,
        fontSize = 18.sp,
        fontFamily = FontFamily(Font(R.font.primary_bold))
    ),
    h4 = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 18.sp,
        fontFamily = FontFamily(Font(R.font.primary_semibold))
    ),
    h5 = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 14.sp,
        fontFamily = FontFamily(Font(R.font.primary_semibold))
    ),
    h6 = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 13.sp,
        fontFamily = FontFamily(Font(R.font.primary_semibold))
    ),
    subtitle1 = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 12.sp,
        fontFamily = FontFamily(Font(R.font.primary_medium))
    ),
    subtitle2 = TextStyle(
        fontWeight = FontWeight.Medium,
        fontSize = 10.sp,
        fontFamily = FontFamily(Font(R.font.primary_medium))
    ),
    body1 = TextStyle(
        fontWeight = FontWeight.Medium,
        fontSize = 16.sp,
        letterSpacing = 0.5.sp
    ),
    body2 = TextStyle(
        fontWeight = FontWeight.Medium,
        fontSize = 14.sp,
        letterSpacing = 0.25.sp
    ),
    button = TextStyle(
        fontWeight = FontWeight.SemiBold,
        fontSize = 14.sp,
        letterSpacing = 0.25.sp
    ),
    caption = TextStyle(
        fontWeight = FontWeight.Medium,
        fontSize = 12.sp,
        letterSpacing = 0.4.sp
    ),
    overline = TextStyle(
        fontWeight = FontWeight.SemiBold,
        fontSize = 12.sp,
        letterSpacing = 1.sp
    ),
)

/**
 * The returned style does not read the receiver, so a theme that overrides Typography leaves it
 * unchanged; the receiver only lets callers write MaterialTheme.typography.toolbarText().
 */
@Composable
fun Typography.toolbarText(): TextStyle =
    TextStyle(
        color = Colors.content_primary,
        fontSize = 12.sp,
        fontFamily = FontFamily(Font(R.font.primary_medium))
    )

/**
 * Gives the same style as accountSocialHeader: 18.sp in the bold file.
 */
@Composable
fun Typography.signInHeader(): TextStyle =
    TextStyle(
        color = Colors.content_primary,
        fontSize = 18.sp,
        fontFamily = FontFamily(Font(R.font.primary_bold)),
    )

@Composable
fun Typography.signInSubHeader(): TextStyle =
    TextStyle(
        color = Colors.content_primary,
        fontSize = 15.sp,
        fontFamily = FontFamily(Font(R.font.primary_medium)),
    )

@Composable
fun Typography.accountSocialHeader(): TextStyle =
    TextStyle(
        color = Colors.content_primary,
        fontSize = 18.sp,
        fontFamily = FontFamily(Font(R.font.primary_bold))
    )

@Composable
fun Typography.accountBarCodeStyle(): TextStyle =
    TextStyle(
        color = Colors.content_primary,
        fontSize = 20.sp,
        fontFamily = FontFamily(Font(R.font.primary_semibold))
    )

@Composable
fun Typography.largeToolbarStyle(): TextStyle =
    TextStyle(
        color = Colors.content_primary,
        fontSize = 24.sp,
        fontFamily = FontFamily(Font(R.font.primary_black))
    )

/**
 * size defaults to fontSize, so either name sets the size and an explicit size wins:
 * semiBoldText(14.sp) gives 14.sp, while semiBoldText(14.sp, size = 16.sp) gives 16.sp. With
 * neither, the size stays Unspecified and comes from whatever style this one is merged with.
 */
@Composable
fun semiBoldText(fontSize: TextUnit = TextUnit.Unspecified, color: Color = Colors.content_primary, size: TextUnit = fontSize): TextStyle =
    TextStyle(
        color = color,
        fontSize = size,
        fontFamily = FontFamily(Font(R.font.primary_semibold))
    )

/**
 * Unlike semiBoldText, size has no default here and must be passed.
 */
@Composable
fun underlinedSemiBoldText(size: TextUnit, color: Color = Colors.content_primary): TextStyle =
    TextStyle(
        color = color,
        fontSize = size,
        fontFamily = FontFamily(Font(R.font.primary_semibold)),
        textDecoration = TextDecoration.Underline
    )

/**
 * textDecoration defaults to None, which is non-null, so on merge it clears an underline from the
 * other style instead of inheriting it.
 */
@Composable
fun primaryMediumText(
    fontSize: TextUnit = TextUnit.Unspecified,
    color: Color = Colors.content_primary,
    textDecoration: TextDecoration = TextDecoration.None,
    size: TextUnit = fontSize
): TextStyle =
    TextStyle(
        color = color,
        fontSize = size,
        fontFamily = FontFamily(Font(R.font.primary_medium)),
        textDecoration = textDecoration
    )

/**
 * No regular font file is bundled, so this asks the medium file for normal weight.
 */
@Composable
fun primaryRegularText(size: TextUnit, color: Color = Colors.content_primary): TextStyle =
    TextStyle(
        color = color,
        fontSize = size,
        fontWeight = FontWeight.Normal,
        fontFamily = FontFamily(Font(R.font.primary_medium))
    )

/**
 * The family holds one upright file, so the slant relies on font synthesis, which TextStyle leaves
 * enabled when fontSynthesis is unset.
 */
@Composable
fun primaryMediumItalicText(fontSize: TextUnit, color: Color = Colors.content_primary): TextStyle =
    TextStyle(
        color = color,
        fontSize = fontSize,
        fontFamily = FontFamily(Font(R.font.primary_medium)),
        fontStyle = FontStyle.Italic
    )

/**
 * Uses the same size and fontSize defaulting as primaryMediumText, with the underline always on.
 */
@Composable
fun primaryMediumUnderlineText(fontSize: TextUnit = TextUnit.Unspecified, color: Color = Colors.content_primary, size: TextUnit = fontSize): TextStyle =
    TextStyle(
        color = color,
        fontSize = size,
        fontFamily = FontFamily(Font(R.font.primary_medium)),
        textDecoration = TextDecoration.Underline
    )

/**
 * The bold look comes from the file alone: fontWeight is left unset, so the single Normal-labelled
 * font is used as it is.
 */
@Composable
fun primaryBoldText(fontSize: TextUnit = TextUnit.Unspecified, color: Color = Colors.content_primary, size: TextUnit = fontSize): TextStyle =
    TextStyle(
        color = color,
        fontSize = size,
        fontFamily = FontFamily(Font(R.font.primary_bold))
    )

/**
 * Builds the same style as semiBoldText.
 */
@Composable
fun primarySemiBoldText(fontSize: TextUnit = TextUnit.Unspecified, color: Color = Colors.content_primary, size: TextUnit = fontSize): TextStyle =
    TextStyle(
        color = color,
        fontSize = size,
        fontFamily = FontFamily(Font(R.font.primary_semibold))
    )

/**
 * Underlined version of primaryBoldText, except that size is required.
 */
@Composable
fun underlinedPrimaryBoldText(size: TextUnit, color: Color = Colors.content_primary): TextStyle =
    TextStyle(
        color = color,
        fontSize = size,
        fontFamily = FontFamily(Font(R.font.primary_bold)),
        textDecoration = TextDecoration.Underline
    )
