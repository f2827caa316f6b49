/*
 * Parses a version 2 url-source tag under the same tag name as version 1. Instead of reading item
 * attributes from the tag, it holds the ones the caller passes in, and it exposes the areas that
 * SFSource collected.
 */
package com.fenrolor.sfml;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An image at a url with tappable areas, of SFML version 2.
 */
public class SFUrlSourceV2 extends SFSource {

    public static final String TAG = "url-source";

    private final ItemAttributesV2 itemAttributes;

    public SFUrlSourceV2(XmlPullParser parser, ItemAttributesV2 itemAttributes) throws IOException, XmlPullParserException {
        super(parser, TAG);
        // Assigned only after super returns, so the parse hooks that run inside the super
        // constructor cannot see these item attributes.
        this.itemAttributes = itemAttributes;
    }

    public ItemAttributesV2 getItemAttributes() {
        return itemAttributes;
    }

    public List<SFArea> getAreas() {
        return areas;
    }
}
