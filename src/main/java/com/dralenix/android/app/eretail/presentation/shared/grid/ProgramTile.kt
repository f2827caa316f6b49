/*
 * Renders one loyalty program as a bordered, clickable card: an image beside the title, the
 * description and an optional expiry line, with the program's progress area below. Tapping the
 * card passes the program and the analytics data to actions.onProgramClick. The expiry line is
 * built from program.endDate and is left blank when that date is over a year away.
 */
package com.dralenix.android.app.eretail.presentation.shared.grid

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.analytics.ExtraAnalyticsEventData
import com.dralenix.android.app.eretail.model.response.itemlist.ItemListModule
import com.dralenix.android.app.eretail.model.response.programs.LoyaltyProgramListItem
import com.dralenix.android.app.eretail.presentation.colorText2
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.programs.ProgramProgressArea
import com.dralenix.android.app.eretail.presentation.shared.PlaceholderImage
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.utils.getMonthDay
import com.dralenix.android.app.eretail.utils.isCouponExpiryOverAYearAway
import com.dralenix.android.app.eretail.utils.parseDateStringAsDate

@Composable
fun ProgramTile(program: LoyaltyProgramListItem, list: ItemListModule,actions: ComposeActions, extraAnalyticsEventData: ExtraAnalyticsEventData) {

    // The click lambda is remembered and keyed on actions, program and extraAnalyticsEventData, so
    // recompositions reuse one lambda instance until one of those inputs changes, and a new
    // program always gets a fresh lambda.
    val onClick = remember(actions, program, extraAnalyticsEventData) { { actions.onProgramClick(program,extraAnalyticsEventData) } }


    // The clickable modifier sits on the outer Box, so the tap region is the Box around the
    // bordered column.
    Box(modifier = Modifier.fillMaxWidth().clickable( onClick = onClick)) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .border(1.dp, Colors.border_primary)
                .padding(10.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {

                // The image slot is fixed at 120 by 120 dp, with the 14 dp top padding taken from
                // inside that size; ContentScale.Inside shrinks a larger image to fit but never
                // enlarges a smaller one.
                PlaceholderImage(
                    modifier = Modifier.height(120.dp).width(120.dp).padding(top = 14.dp),
                    imageUrl = program.imageUrl,
                    width = 120.dp,
                    height = 120.dp, scale = ContentScale.Inside
                )
                Column(modifier = Modifier.padding(12.dp)) {
                    // This spacer adds 12 dp on top of the column's own 12 dp padding above the
                    // title.
                    Spacer(modifier = Modifier.size(12.dp))
                    Text(text = program.title, style = primaryBoldText(
                        16.sp
                    ), overflow = TextOverflow.Ellipsis)
                    Spacer(modifier = Modifier.size(2.dp))
                    Text(text = program.description, style = primaryMediumText(
                        13.sp
                    ), overflow = TextOverflow.Ellipsis)
                    val date = parseDateStringAsDate(program.endDate)
                    // Expiry is only shown when the end date is within a year
                    val expiryExpression = if(isCouponExpiryOverAYearAway(date)){
                        ""
                    } else {
                        // The localized prefix string is used as a format pattern, and the
                        // month-day text of the end date fills its placeholder.
                        String.format(stringResource(R.string.program_expiration_prefix), getMonthDay(date, true))
                    }

                    // This Text is composed in both cases, including when expiryExpression is the
                    // empty string.
                    Text(
                        text = expiryExpression, style = primaryMediumText(
                            13.sp, colorText2()
                        ), overflow = TextOverflow.Ellipsis
                    )
                }

            }
            Spacer(Modifier.height(8.dp))
            // The progress area gets the same actions and analytics data as the card's click
            // handler, with 8 dp of space above and below it.
            ProgramProgressArea(program, actions, extraAnalyticsEventData)
            Spacer(Modifier.height(8.dp))

        }

    }

}
