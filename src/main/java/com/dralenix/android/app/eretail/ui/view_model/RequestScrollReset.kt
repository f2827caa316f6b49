/*
 * Yields once so other queued coroutines can run, then moves the model's saved column scroll
 * position to the top.
 */
package com.dralenix.android.app.eretail.ui.view_model

import kotlinx.coroutines.yield

internal suspend fun requestScrollReset(model: EcommViewModel) {
    // Reset the column scroller.
    yield()
    model.columnScrollSaver.setTop()
}
