/*
 * Request body that holds only the new name for a list.
 */
package com.dralenix.android.app.eretail.model.request.account

class RenameListBody(
    val name: String
)
