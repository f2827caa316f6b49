/*
 * Builds the element tree of a layout tag. Each child start tag picks an element class by its
 * name, and for item atoms, images and texts also by the parsing version; the new element is added
 * to elements. Badges go to addBadgeToChildren instead of the list, and unknown tags are skipped.
 */
package com.fenrolor.sfml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A tag whose children are elements. Which classes read item-atom, image and text depends on the
 * SFML version of the storefront being parsed.
 */
public abstract class SFLayout extends SFElement {

    private List<SFElement> elements;

    public SFLayout(XmlPullParser parser, String type) throws IOException, XmlPullParserException {
        super(parser, type);
    }

    public List<SFElement> getElements() {
        return elements;
    }

    /**
     * Does nothing here, so in this class a badge is parsed and then dropped; a subclass can
     * override it to keep badges.
     */
    protected void addBadgeToChildren(SFBadge badge) {
    }

    @Override
    protected void parseChildren(XmlPullParser parser) throws IOException, XmlPullParserException {
        super.parseChildren(parser);
        // A fresh list on each parse; null before parseChildren runs.
        elements = new ArrayList<>();
        // Read once per layout: version 2 and above choose the V2 classes, anything lower the V1
        // ones.
        final boolean v2 = StoreFront.getParsingVersion() >= 2;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            SFElement element = null;
            switch (parser.getName()) {
                case SFLinearLayout.TAG:
                    element = new SFLinearLayout(parser);
                    break;
                case SFFlexbox.TAG:
                    element = new SFFlexbox(parser);
                    break;
                case CollapsibleLayout.TAG:
                    element = new CollapsibleLayout(parser);
                    break;
                case SFItemAtom.TAG:
                    element = v2 ? new SFItemAtomV2(parser) : new SFItemAtomV1(parser);
                    break;
                case SFImage.TAG:
                    element = v2 ? new SFImageV2(parser) : new SFImage(parser);
                    break;
                // Text is matched on SFTextV2.TAG for both versions, so the two classes share one
                // tag name.
                case SFTextV2.TAG:
                    element = v2 ? new SFTextV2(parser) : new SFTextV1(parser);
                    break;
                case SFAdvertisement.TAG:
                    element = new SFAdvertisement(parser);
                    break;
                case SFBadge.TAG:
                    addBadgeToChildren(new SFBadge(parser));
                    break;
            }
            // element stays null for badges and unknown tags, so they never enter elements.
            if (element != null) {
                elements.add(element);
            }
            // Tags without children of their own, and unknown tags, are still on their start tag.
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                skipTag(parser);
            }
        }
    }
}
