/*
 * Sets out the attribute set that every parsed item carries: its identifier, its source, an
 * optional anchor, a text-box flag and a string payload. The companion holds the XML attribute
 * names that readers look for, plus sentinel values that mark a missing item ID, source ID or
 * anchor.
 */
package com.fenrolor.sfml

abstract class ItemAttributes {
    companion object {
        const val ATTR_ITEM_ID = "item-id"
        const val ATTR_ITEM_SOURCE = "item-source"
        const val ATTR_ITEM_GLOBAL_ID = "global-id"
        const val ATTR_TARGET_ANCHOR_ID = "target-anchor-id"
        const val ATTR_PAYLOAD_PREFIX = "payload-"
        const val ATTR_SOURCE = "source"
        const val ATTR_SOURCE_ID = "source-id"
        const val ATTR_IS_TEXT_BOX = "is-text-box"
        const val INVALID_ITEM_ID  = -1
        const val INVALID_SOURCE_ID = "-1"
        const val INVALID_TARGET_ANCHOR = -1L
    }

    abstract val itemId: String?
    abstract val itemGlobalId: String?
    abstract val itemIdAsLong: Long
    abstract val itemSource: ItemSource
    abstract val targetAnchorId: Long?
    abstract fun getIsTextBox(): Boolean?

    abstract fun getPayloadValue(key: String): String?
    abstract fun insertValueIntoPayload(key: String, value: String)
    /**
     * The payload can be reached through this map or through getPayloadValue and
     * insertValueIntoPayload, so writes made either way land in the same entries.
     */
    abstract val payload: MutableMap<String, String>
}
