/*
 * Opens a context menu on tap by writing two caller-owned Compose states: a visibility flag and
 * the tap position.
 */
package com.dralenix.android.app.eretail.presentation.list.view

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.DpOffset

internal class DropDownSingleChoiceConfigPointerHandler(
  private val isContextMenuVisible: MutableState<Boolean>,
  private val pressOffset: MutableState<DpOffset>,
) : suspend (PointerInputScope) -> Unit {
  /**
   * with(p1) brings the pointer scope's density into reach, which toDp needs.
   */
  override suspend fun invoke(p1: PointerInputScope) = with(p1) {
    detectTapGestures { tapOffset ->
      // Show the context menu and remember the tap position in dp.
      isContextMenuVisible.value = true
      // The tap offset arrives in pixels; toDp converts it with the current density, so a 300 px
      // tap at density 2 becomes 150 dp.
      pressOffset.value = DpOffset(
        x = tapOffset.x.toDp(),
        y = tapOffset.y.toDp(),
      )
    }
  }
}
