/*
 * Renders a gallery of loyalty programs: a toolbar, a loading wrapper, and a pull-to-refresh grid
 * with intro text, sticky filter pills and then enrolled and available program sections.
 * ProgramGalleryViewModel supplies everything shown: page title, load state, both program lists,
 * the scroll start position, the cell width and the current filter. The filter pills write
 * viewType back into the model, and the grid reads it to decide which sections it emits.
 * ClipProgramButton enrolls a single program through actions.onProgramClip and keeps its own
 * in-progress flag, which that call's callback updates.
 */
package com.dralenix.android.app.eretail.presentation.programs

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.analytics.ExtraAnalyticsEventData
import com.dralenix.android.app.eretail.model.response.programs.LoyaltyProgramListItem
import com.dralenix.android.app.eretail.presentation.coupon_search.FilterPill
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.semiBoldText
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.grid.Header
import com.dralenix.android.app.eretail.presentation.shared.grid.ProgramTile
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.helper.gradientButtonBackground
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.theme.Colors

@Composable
fun ProgramGalleryScreen(
    viewModel: ProgramGalleryViewModel,
    actions: ComposeActions,
) {
    Column(modifier = Modifier) {
        // Falls back to the fixed title when pageDetails is null or its title is null.
        val title = viewModel.pageDetails?.title ?: "Club Offers"
        // Remembering the pop lambda keyed on actions hands the toolbar the same lambda instance
        // on every recomposition while actions is unchanged.
        ERetailToolbar(title = title, onPop = remember(actions) { { actions.navigateUp() } })

        LoadingAndMessageWrapper(viewModel.state.value, actions) {
            ProgramGalleryContent(viewModel, actions)
        }
    }
}

@Composable
private fun ProgramGalleryContent(
    model: ProgramGalleryViewModel,
    actions: ComposeActions,
) {
    // isRefreshing is hard-coded to false, so this box never shows a refreshing state driven by
    // the model. A pull runs onForceRefresh only when it is non-null; otherwise the pull does
    // nothing.
    PullToRefreshBox(
        modifier = Modifier,
        isRefreshing = false,
        onRefresh = remember(model) { { model.onForceRefresh?.invoke() } }
    ) {
        // Adaptive sets a minimum column width of twice mRepo.cellWidth. For example, a cellWidth
        // of 80.dp gives a 160.dp minimum; on 344.dp of usable width with 8.dp spacing, (344 + 8)
        // / (160 + 8) rounds down to 2 columns.
        LazyVerticalGrid(
            GridCells.Adaptive(model.mRepo.cellWidth * 2),
            Modifier
                .background(MaterialTheme.colors.background)
                .fillMaxSize(),
            rememberLazyGridState(
                model.columnScrollSaver.firstVisibleItemIdx,
                model.columnScrollSaver.firstVisibleItemOffset
            ),
            PaddingValues(8.dp, 0.dp),
            reverseLayout = false,
            Arrangement.spacedBy(8.dp),
            Arrangement.spacedBy(8.dp),
            content = remember(model, this, actions) {
                {
                    // A span of maxLineSpan makes the intro text fill the whole row, whatever the
                    // column count.
                    item (
                        span = { GridItemSpan(maxLineSpan) },
                    ) {
                        Text(modifier = Modifier.padding(8.dp).align(Alignment.Center),text = "Get Exclusive offers from your favorite brands.",
                            style = primaryMediumText(16.sp))
                    }
                    // The filter pills stay pinned at the top while the program tiles scroll
                    // beneath them.
                    stickyHeader {
                        ProgramGalleryStickyHeader(model)
                    }

                    // Enrolled Programs
                    if(model.viewType != ProgramGalleryViewModel.ProgramFilterViewType.AVAILABLE){
                        model.enrolledPrograms?.let { programsItem ->
                            val headerItem = programsItem
                            item (
                                span = { GridItemSpan(maxLineSpan) },
                            ) {
                                Header(headerItem, actions)
                            }

                            // If programItems is null, the header still shows but has no tiles
                            // under it. iIndex counts from 0 within this section only, so the
                            // analytics index restarts for the available section.
                            headerItem.items.programItems?.forEachIndexed { iIndex, programItem ->
                                item{
                                    // The extras are built inside the item content here, while the
                                    // available section builds them outside the item; both carry
                                    // the same index, moduleId and title.
                                    val extras = ExtraAnalyticsEventData(iIndex, programsItem.moduleId, programsItem.title)
                                    ProgramTile(programItem, headerItem, actions, extras)
                                }
                            }
                        }
                    }

                    // Available Programs
                    if(model.viewType != ProgramGalleryViewModel.ProgramFilterViewType.ENROLLED){
                        model.availablePrograms?.let { programsItem ->
                            val headerItem = programsItem
                            item (
                                span = { GridItemSpan(maxLineSpan) },
                            ) {
                                Header(headerItem, actions)
                            }

                            programsItem.items.programItems?.forEachIndexed { iIndex, programItem ->
                                val extras = ExtraAnalyticsEventData(iIndex, programsItem.moduleId, programsItem.title)
                                item{
                                    ProgramTile(programItem, headerItem, actions, extras)
                                }
                            }
                        }
                    }
                }
            })
    }
}

@Composable
private fun ProgramGalleryStickyHeader(model: ProgramGalleryViewModel) {
    // The solid background stops grid items from showing through the header while it is pinned
    // over them.
    Column(modifier = Modifier.background(Colors.background_primary)) {
        // Horizontal scrolling keeps all three pills reachable when the screen is too narrow to
        // show them side by side.
        Row(
            modifier = Modifier
                .horizontalScroll(rememberScrollState())
                .padding(start = 12.dp, top = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Each pill is selected by comparing itself with model.viewType, so exactly one pill
            // is selected at a time. Tapping a pill sets viewType, which then selects the grid
            // sections above.
            FilterPill(
                selected = model.viewType == ProgramGalleryViewModel.ProgramFilterViewType.ALL,
                label = stringResource(R.string.all),
                onClick = remember(model) { { model.viewType = ProgramGalleryViewModel.ProgramFilterViewType.ALL } }
            )

            FilterPill(
                selected = model.viewType == ProgramGalleryViewModel.ProgramFilterViewType.ENROLLED,
                label = "Enrolled Clubs",
                onClick = remember(model) { { model.viewType = ProgramGalleryViewModel.ProgramFilterViewType.ENROLLED } }
            )

            FilterPill(
                selected = model.viewType == ProgramGalleryViewModel.ProgramFilterViewType.AVAILABLE,
                label = "Available club Offers",
                onClick = remember(model) { { model.viewType = ProgramGalleryViewModel.ProgramFilterViewType.AVAILABLE } }
            )
        }
    }
}

/**
 * Shows ENROLLED or ENROLL NOW for a program. The button is dimmed and not clickable once the
 * program is clipped or while a clip request is running, and it calls onClipped when the clip
 * callback reports false.
 */
@Composable
fun ClipProgramButton(
    program: LoyaltyProgramListItem,
    actions: ComposeActions,
    extraAnalyticsEventData: ExtraAnalyticsEventData,
    onClipped: () -> Unit = {}
) {
    // This flag is remembered without keys, so it belongs to this position in the composition and
    // survives even if a different program is passed in.
    val clipInProgress: MutableState<Boolean> = remember { mutableStateOf(false) }
    val buttonText = if (program.isClipped) {
        "ENROLLED"
    } else {
        "ENROLL NOW"
    }
    // A clipped program and a clip in progress look the same, both at 0.5 alpha.
    val alpha = if (program.isClipped || clipInProgress.value) 0.5f
    else 1f
    val enabled = !program.isClipped && !clipInProgress.value
    Box(
        modifier = Modifier.padding(top = 8.dp),
        contentAlignment = Alignment.TopStart
    ) {

        // The screen reader hears the status plus the program title, for example "ENROLL NOW
        // Coffee Club".
        val contentDesc = "$buttonText ${program.title}"
        Row(
            modifier = Modifier
                .semantics(
                    mergeDescendants = true,
                    properties = remember(buttonText, program) {
                        {
                            contentDescription = contentDesc
                        }
                    }
                )
                .alpha(alpha)
                .clickable(
                    enabled,
                    onClick = remember(actions, program, extraAnalyticsEventData, onClipped) {
                        {
                            // onProgramClip receives a Boolean callback that this code uses as the
                            // in-progress flag. true shows the spinner and disables clicks; false
                            // clears both and then calls onClipped.
                            actions.onProgramClip(program, extraAnalyticsEventData) {
                                clipInProgress.value = it
                                if (!it) onClipped()
                            }
                        }
                    }
                )
                .fillMaxWidth()
                .requiredHeight(40.dp)
                .gradientButtonBackground(isProgram = true)
                .border(1.dp, Colors.border_primary)
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // maxLines = 1, together with the row's horizontal scroll, lets long text scroll
            // sideways instead of wrapping inside the fixed 40.dp height.
            Text(
                text = buttonText,
                modifier = Modifier
                    .semantics(
                        properties = remember(buttonText, program) {
                            {
                                contentDescription = contentDesc
                            }
                        }
                    )
                    .padding(horizontal = 5.dp),
                textAlign = TextAlign.Center,
                maxLines = 1,
                style = semiBoldText(
                    13.sp,
                    Colors.content_button
                )
            )
        }
        // The spinner is drawn in the centre of the Box, over the button row, and only while a
        // clip is in progress. Its description comes from the loading_accessibility string
        // resource.
        if (clipInProgress.value) {
            val accessibility = stringResource(id = R.string.loading_accessibility)
            CircularProgressIndicator(
                modifier = Modifier
                    .semantics(
                        properties = remember(accessibility) {
                            {
                                this.contentDescription = accessibility
                            }
                        }
                    )
                    .align(Alignment.Center)
                    .size(24.dp),
            )
        }
    }
}
