/*
 * Parses a version 1 url-source tag. The url, image size and areas come through SFSource, and item
 * attributes are read from the same tag.
 */
package com.fenrolor.sfml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An image at a url, of SFML version 1. Item attributes are read when the tag names a source.
 */
public class SFUrlSourceV1 extends SFSource {

    public static final String TAG = "url-source";

    private ItemAttributes itemAttributes;

    public SFUrlSourceV1(XmlPullParser parser) throws IOException, XmlPullParserException {
        super(parser, TAG);
    }

    public ItemAttributes getItemAttributes() {
        return itemAttributes;
    }

    @Override
    protected void parseAttributes(XmlPullParser parser) throws IOException, XmlPullParserException {
        super.parseAttributes(parser);
        // Item attributes are built only when the tag carries the source attribute; otherwise
        // getItemAttributes returns null. The parser still stands on the start tag, so
        // ItemAttributesV2 reads the same tag's attributes.
        if (parseAttribute(parser, ItemAttributes.ATTR_SOURCE) != null) {
            itemAttributes = new ItemAttributesV2(parser);
        }
    }
}
