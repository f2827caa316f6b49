/*
 * Reads a flexbox tag exactly like a linear layout; only the tag name differs.
 */
package com.fenrolor.sfml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A linear layout whose children wrap onto new lines.
 */
public class SFFlexbox extends SFLinearLayout {

    /**
     * Matched by SFLayout when it picks the class for a child.
     */
    public static final String TAG = "flexbox";

    public SFFlexbox(XmlPullParser parser) throws IOException, XmlPullParserException {
        super(parser, TAG);
    }
}
