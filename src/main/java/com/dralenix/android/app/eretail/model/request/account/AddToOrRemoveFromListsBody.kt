/*
 * Request body that carries the list item ids to add to or remove from lists.
 */
package com.dralenix.android.app.eretail.model.request.account

class AddToOrRemoveFromListsBody(
    val listItemIds: Array<String>
)
