/*
 * Builds item attributes either from values the caller gives or by reading the current XML start
 * tag. The XML constructor reads each field from a named attribute and fails fast with
 * IllegalArgumentException when source or source-id is missing or invalid. It also fails when
 * target-anchor-id is present but is not an int. Every attribute whose name begins with the
 * payload prefix is collected into the payload. The payload stays mutable after construction, so
 * later parsing steps can add keys to it.
 */
package com.fenrolor.sfml

import org.xmlpull.v1.XmlPullParser

@Mockable
open class ItemAttributesV2 @JvmOverloads constructor(
    sourceId: String,
    source: ItemSource,
    targetAnchorId: Int?,
    payload: MutableMap<String, String>?,
    globalId: String? = null,
    isTextBox: Boolean? = null,
) : ItemAttributes() {

    override val itemId = sourceId
    override val itemSource = source
    private val targetAnchor = targetAnchorId
    /**
     * When a map is passed in, that same map becomes the payload, so the caller's map and this
     * object see each other's changes; with null a new insertion-ordered map is made.
     */
    override val payload: MutableMap<String, String> = payload ?: LinkedHashMap()
    override val itemGlobalId = globalId
    private val textBox = isTextBox

    /**
     * A target-anchor-id that is absent becomes null rather than an error; only a present but
     * non-numeric value throws.
     */
    constructor(parser: XmlPullParser) : this(
        readSourceId(parser),
        readItemSource(parser),
        if (parser.getAttributeValue(
                null,
                ATTR_TARGET_ANCHOR_ID,
            ) != null
        ) {
            readTargetAnchorId(parser)
        } else {
            null
        },
        readPayload(parser),
        readGlobalId(parser),
        readIsTextBox(parser),
    )

    @JvmOverloads
    constructor(parser: XmlPullParser, sourceId: String, source: ItemSource, targetAnchorId: Int?, globalId: String? = null, isTextBox: Boolean? = null) : this(
        sourceId, source, targetAnchorId, readPayload(parser), globalId, isTextBox
    )

    override fun getIsTextBox(): Boolean? = textBox

    /**
     * Non-numeric IDs give -1, for example "12a" gives -1 and "42" gives 42.
     */
    override val itemIdAsLong: Long
        get() = try {
            itemId.toLong()
        } catch (e: Exception) {
            -1
        }

    override val targetAnchorId: Long?
        get() = targetAnchor?.toLong()

    override fun getPayloadValue(key: String) = payload[key]

    override fun insertValueIntoPayload(key: String, value: String) {
        payload[key] = value
    }

    companion object {
        private fun readGlobalId(parser: XmlPullParser): String? {
            return parser.getAttributeValue(null, ATTR_ITEM_GLOBAL_ID)
        }

        private fun readIsTextBox(parser: XmlPullParser): Boolean? {
            val value = parser.getAttributeValue(null, ATTR_IS_TEXT_BOX)
            // Only exact lowercase "true" or "false" parse; "TRUE" or "yes" give null, the same as
            // an absent attribute.
            return value?.toBooleanStrictOrNull()
        }

        private fun readPayload(parser: XmlPullParser): MutableMap<String, String> {
            val map = mutableMapOf<String, String>()
            for (i in 0 until parser.attributeCount) {
                val name = parser.getAttributeName(i)
                // The prefix matches regardless of case and the key keeps the rest of the name as
                // written, so "Payload-sku"="5" becomes key "sku" with value "5".
                if (name.startsWith(ATTR_PAYLOAD_PREFIX, true)) {
                    map[name.substring(ATTR_PAYLOAD_PREFIX.length)] = parser.getAttributeValue(i)
                }
            }
            return map
        }

        private fun readItemSource(parser: XmlPullParser): ItemSource {
            val source = parser.getAttributeValue(null, ATTR_SOURCE)
            require(!source.isNullOrEmpty()) { "source is empty" }
            val itemSource = ItemSource.get(source)
            requireNotNull(itemSource) { "Invalid source: $source" }
            return itemSource
        }

        private fun readSourceId(parser: XmlPullParser): String {
            val sourceId = parser.getAttributeValue(null, ATTR_SOURCE_ID)
            require(!sourceId.isNullOrEmpty()) { "source-id is empty" }
            return sourceId
        }

        private fun readTargetAnchorId(parser: XmlPullParser): Int {
            val targetAnchorId = parser.getAttributeValue(
                null,
                ATTR_TARGET_ANCHOR_ID,
            )
            // Values outside int range, such as "3000000000", also fail here, because toIntOrNull
            // returns null for them.
            requireNotNull(targetAnchorId.toIntOrNull()) { "target-anchor-id is invalid" }
            return targetAnchorId.toInt()
        }
    }
}
