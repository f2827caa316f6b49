/*
 * Reads an image tag's children into sources, building a flyer or URL source for each known tag
 * and offering any other tag to a hook that subclasses override.
 */
package com.fenrolor.sfml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An image tag: its sources are flyer parts or images at urls.
 */
public class SFImage extends SFElement {

    public static final String TAG = "image";

    /**
     * Null until parseChildren runs, then a fresh list.
     */
    private List<SFSource> sources;

    public SFImage(XmlPullParser parser) throws IOException, XmlPullParserException {
        super(parser, TAG);
    }

    public List<SFSource> getSources() {
        return sources;
    }

    /**
     * Reads a child that only a later version knows; false leaves it to be skipped.
     */
    protected boolean parseVersionSpecificChildrenIfAvailable(XmlPullParser parser) throws IOException, XmlPullParserException {
        return false;
    }

    @Override
    protected void parseChildren(XmlPullParser parser) throws IOException, XmlPullParserException {
        super.parseChildren(parser);
        sources = new ArrayList<>();
        // Loops until the image's own end tag; text and other non-start events are passed over.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (SFFlyerSource.TAG.equals(parser.getName())) {
                sources.add(new SFFlyerSource(parser));
            } else if (SFUrlSourceV1.TAG.equals(parser.getName())) {
                sources.add(new SFUrlSourceV1(parser));
            } else if (!parseVersionSpecificChildrenIfAvailable(parser)) {
                skipTag(parser);
            }
        }
    }
}
