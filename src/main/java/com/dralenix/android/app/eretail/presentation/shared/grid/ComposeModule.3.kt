package com.dralenix.android.app.eretail.presentation.shared.grid

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.model.response.text.TextModule
import com.dralenix.android.app.eretail.presentation.html_render.HTMLParser
import com.dralenix.android.app.eretail.presentation.semiBoldText
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel

// Places a text module into a lazy grid: a full-width title item, then one
// full-width item for each element parsed from the module's HTML text.
fun LazyGridScope.placeTextModule(
    text: TextModule,
    viewModel: EcommViewModel,
    actions: ComposeActions,
    lazyGridState: LazyGridState,
    baseTextStyle: TextStyle
) {
    // Spanning maxLineSpan makes the title fill every column whatever the grid's column count. Its
    // key is the bare module id, so keys must stay unique across every module in the grid.
    item(key = text.moduleId, span = { GridItemSpan(maxLineSpan) }) {
        TextModuleCompose(
            text,
            viewModel,
            actions,
            lazyGridState,
            this@placeTextModule
        )
    }
    val elements = HTMLParser().parse(text.text, baseTextStyle, actions)
    // Adds one item per parsed element, so an empty parse leaves only the title. Keys are moduleId
    // plus index and must not match any other key in the grid, this title's included.
    items(
        count = elements.size,
        key = { index -> text.moduleId + index },
        span = { GridItemSpan(maxLineSpan) }
    ) { index ->
        val element = elements[index]
        element.render()
    }
}

@Composable
fun TextModuleCompose(
    textModule: TextModule,
    viewModel: EcommViewModel,
    actions: ComposeActions,
    lazyGridState: LazyGridState,
    lazyGridScope: LazyGridScope
){
    Box(
        Modifier
            .fillMaxWidth()
            .padding(8.dp)
            .semantics(mergeDescendants = false, {
                // This is set even when the title is blank, so the box is then announced as "Text
                // Module, " with nothing after it.
                contentDescription =
                    "Text Module, ${textModule.title}"
            }),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A blank title draws no text, but the padded box is still placed.
            if (textModule.title.isNotBlank()) {
                Text(
                    text = textModule.title,
                    modifier = Modifier.padding(bottom = 4.dp),
                    style = semiBoldText(18.sp)
                )
            }
        }
    }
}
