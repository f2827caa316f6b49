/*
 * Parses the wayfinder tag of the head and passes over all of its contents. WayfinderCategory
 * declares no members.
 */
package com.fenrolor.sfml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The wayfinder tag of the head. Its categories are not read here.
 */
public class Wayfinder extends SFMeta {

    public static final String TAG = "wayfinder";

    public Wayfinder(XmlPullParser parser) throws IOException, XmlPullParserException {
        super(parser, TAG);
    }

    @Override
    protected void parseChildren(XmlPullParser parser) throws IOException, XmlPullParserException {
        super.parseChildren(parser);
        // Consumes everything up to and including the wayfinder's end tag, so a parent loop finds
        // the parser on </wayfinder>.
        skipTag(parser);
    }

    /**
     * A category of the wayfinder, as reported to the analytics listeners.
     */
    public static class WayfinderCategory {
    }
}
