/*
 * Shows a note editor for one cart product in a modal drawer that slides in from the right over
 * the given screen content, driven by fields of NotesDrawerViewModel. NotesDrawer turns the view
 * model's openDrawer event and its isDrawerOpen flag into drawer state changes, and passes the
 * product, the editable flag and a save callback down to DrawerContent. DrawerContent keeps the
 * note text in local state, capped at 200 characters, and reloads it from the product whenever a
 * new open event or product arrives. NoteActionButtons hands that text back through saveNote and
 * then closes. The back key, the toolbar close icon, the buttons and a tap behind the drawer all
 * close it by posting Event(false) to openDrawer.
 */
package com.dralenix.android.app.eretail.presentation.cart

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.DrawerValue
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalDrawer
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.TextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.colorAccentGray1
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.shared.Divider
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import com.dralenix.android.app.eretail.presentation.shared.ui.MoneyViewMutable
import com.dralenix.android.app.eretail.presentation.shared.ui.QuantityProductImage
import com.dralenix.android.app.eretail.presentation.shared.ui.RowGradientButton
import com.dralenix.android.app.eretail.presentation.shared.ui.RowOutlineButton
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.view_model.Event
import com.dralenix.android.app.eretail.ui.view_model.NotesDrawerViewModel

@Composable
fun NotesDrawer(
    viewModel: NotesDrawerViewModel,
    content: @Composable () -> Unit,
) {
    val focusManager = LocalFocusManager.current
    // confirmStateChange writes the proposed value into isDrawerOpen before deciding. It then
    // accepts only Closed, clearing focus first so the keyboard goes away. A proposed Open is
    // refused here, so opening is done by drawerState.open() in the effect below.
    val drawerState = rememberDrawerState(
        initialValue = if (viewModel.isDrawerOpen) DrawerValue.Open else DrawerValue.Closed,
        confirmStateChange = {
            viewModel.isDrawerOpen = it == DrawerValue.Open
            if (it == DrawerValue.Closed) {
                focusManager.clearFocus(true)
                true
            } else {
                false
            }
        }
    )
    // This does not touch drawerState directly. It assigns a new Event(false) to openDrawer, and
    // the first effect below consumes it and animates the drawer closed.
    val closeDrawer = { viewModel.openDrawer = Event(false) }

    // The effect restarts each time openDrawer is replaced. A null from getContentIfNotHandled
    // ends it without moving the drawer.
    LaunchedEffect(key1 = viewModel.openDrawer) {
        val open = viewModel.openDrawer.getContentIfNotHandled() ?: return@LaunchedEffect
        if (open) {
            drawerState.open()
        } else {
            drawerState.close()
        }
    }

    // This covers isDrawerOpen turning false without a new openDrawer event, for example from the
    // confirmStateChange callback above. This effect only ever closes the drawer and never opens
    // it.
    LaunchedEffect(key1 = viewModel.isDrawerOpen) {
        if (!viewModel.isDrawerOpen) {
            drawerState.close()
        }
    }

    // Back presses are intercepted only while isDrawerOpen is true. Otherwise they fall through to
    // other handlers.
    BackHandler(viewModel.isDrawerOpen) {
        closeDrawer()
    }
    // Rtl makes the drawer slide in from the right; its children switch back to Ltr.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // Because gesturesEnabled follows isDrawerOpen, a swipe can only dismiss an open drawer.
        // No edge swipe opens it while it is closed.
        ModalDrawer(
            drawerContent = {
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                    // The closeDrawer passed here also clears focus. The toolbar icon and the
                    // action buttons therefore dismiss the keyboard as well as closing the drawer.
                    DrawerContent(
                        product = viewModel.notesProduct,
                        openDrawerEvent = viewModel.openDrawer,
                        closeDrawer = {
                            closeDrawer()
                            focusManager.clearFocus(true)
                        },
                        saveNote = { note ->
                            viewModel.saveNotes(note = note)
                        },
                        editable = viewModel.editable,
                    )
                }
            },
            drawerState = drawerState,
            gesturesEnabled = viewModel.isDrawerOpen,
        ) {
            // The main content is switched back to Ltr, so only the drawer's slide direction is
            // mirrored.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                content()

                // Tapping the content behind the open drawer closes it
                if (viewModel.isDrawerOpen) {
                    // The Box fills the content area and is placed after content(), so it draws
                    // over it and takes the taps. The semantics description lets accessibility
                    // services announce it as a close control.
                    val closeDescription = stringResource(id = R.string.content_description_close_dialog)
                    Box(modifier = Modifier
                        .clickable { closeDrawer() }
                        .fillMaxSize()
                        .semantics {
                            contentDescription = closeDescription
                        })
                }
            }
        }
    }
}

/**
 * Nothing is rendered while product is null. The action buttons appear only when editable is true,
 * so a read-only drawer offers just the close icon and shows the note without Save or Discard.
 */
@Composable
fun DrawerContent(
    product: MutableStateProductModule?,
    openDrawerEvent: Event<Boolean>,
    closeDrawer: () -> Unit,
    saveNote: (String?) -> Unit,
    editable: Boolean,
) {
    product ?: return
    // The state is remembered without a key, so it survives a change of product. The effect below
    // brings it back in sync.
    val noteState = remember { mutableStateOf(product.baseProduct.note.orEmpty()) }

    // The effect also runs on first composition, so noteValue replaces the baseProduct.note seed
    // straight away. Each new openDrawer event discards unsaved typing and reloads noteValue.
    LaunchedEffect(key1 = product, key2 = openDrawerEvent) {
        noteState.value = product.noteValue.orEmpty()
    }

    Surface {
        // The middle Column takes the remaining height with weight(1f) and scrolls on its own.
        // This keeps the action buttons pinned at the bottom of the drawer.
        Column(
            modifier = Modifier
                .background(MaterialTheme.colors.background)
                .fillMaxSize(),
            content = {
                DrawerToolbar(closeDrawer = closeDrawer)
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                ) {
                    Row(
                        modifier = Modifier.padding(bottom = 2.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        ProductImageQuantity(product)
                        ProductInfo(product)
                    }
                    Divider(1, 9)
                    // The field has a fixed height of 130dp inside the scrolling column. Longer
                    // notes scroll within the field rather than growing it.
                    TextField(
                        value = noteState.value,
                        onValueChange = {
                            if (it.length <= 200) {
                                noteState.value = it
                            }
                        },
                        modifier = Modifier
                            .padding(top = 12.dp, start = 8.dp, end = 8.dp)
                            .border(1.dp, MaterialTheme.colors.onBackground)
                            .background(MaterialTheme.colors.background)
                            .fillMaxWidth()
                            .height(130.dp)
                        ,
                        placeholder = {},
                        interactionSource = remember { MutableInteractionSource() },
                        shape = RoundedCornerShape(0.dp),
                        colors = TextFieldDefaults.textFieldColors(
                            textColor = Colors.content_primary,
                            backgroundColor = MaterialTheme.colors.background
                        )
                    )
                    // The counter uses the same 200 limit as the check above, for example "37/200"
                    // after 37 characters.
                    Text(
                        text = "${noteState.value.length}/200",
                        modifier = Modifier
                            .padding(horizontal = 8.dp, vertical = 4.dp)
                            .fillMaxWidth(),
                        textAlign = TextAlign.End,
                        style = primaryMediumText(fontSize = 12.sp)
                    )
                }
                if (editable) NoteActionButtons(saveNote = saveNote, closeDrawer = closeDrawer, text = noteState.value)
            })
    }
}

/**
 * Discard calls saveNote with null rather than the typed text. Save passes the current text as it
 * stands, even when it is empty. Both buttons close the drawer afterwards.
 */
@Composable
private fun NoteActionButtons(
    saveNote: (String?) -> Unit,
    closeDrawer: () -> Unit,
    text: String,
) {
    // IntrinsicSize.Max sizes the row to the largest intrinsic height among its children.
    Row(
        modifier = Modifier
            .background(colorAccentGray1())
            .fillMaxWidth()
            .padding(8.dp)
            .height(IntrinsicSize.Max),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        RowOutlineButton(text = stringResource(R.string.product_note_dialog_btn_discard), onClick = {
            saveNote(null)
            closeDrawer()
        })
        Spacer(Modifier.width(8.dp))
        RowGradientButton(text = stringResource(R.string.product_note_dialog_btn_save), onClick = {
            saveNote(text)
            closeDrawer()
        })
    }
}

@Composable
private fun ProductInfo(product: MutableStateProductModule) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
    ) {
        // The price box is pushed to the end of the row, while the name and package texts below
        // stay start-aligned.
        Box(
            modifier = Modifier
                .align(Alignment.End)
                .padding(top = 4.dp, end = 12.dp),
            contentAlignment = Alignment.TopStart
        ) {
            MoneyViewMutable(product)
        }
        Text(
            text = product.baseProduct.name,
            modifier = Modifier.padding(top = 4.dp),
            style = primaryMediumText(fontSize = 13.sp)
        )
        Text(
            text = product.baseProduct.packageValue,
            style = primaryMediumText(fontSize = 13.sp, color = Colors.content_secondary)
        )
    }
}

@Composable
private fun ProductImageQuantity(product: MutableStateProductModule) {
    // Only baseProduct is passed on, not the mutable wrapper.
    QuantityProductImage(
        product = product.baseProduct
    )
}

@Composable
private fun DrawerToolbar(closeDrawer: () -> Unit) {
    // The title takes all spare width with weight(1f), which pushes the close icon to the end of
    // the row.
    Row(verticalAlignment = Alignment.CenterVertically, content = {
        Text(
            text = stringResource(id = R.string.order_note_dialog_title_add),
            modifier = Modifier
                .weight(1f)
                .padding(start = 16.dp),
            style = primaryBoldText(fontSize = 16.sp)
        )
        IconButton(onClick = { closeDrawer() }) {
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = stringResource(id = R.string.content_description_close_dialog)
            )
        }
    })
    // The divider sits below the toolbar row, separating it from the scrolling product details.
    Divider(1)
}

@Composable
private fun DrawerContentPreview() {
    ERetailTheme {
    }
}
