/*
 * Base parsing for SFML tags on an XmlPullParser. The constructor requires the parser to stand on
 * the given start tag, then runs the overridable parseAttributes and parseChildren hooks in that
 * order. Because these hooks run inside the super constructor, subclass fields are filled before
 * the subclass constructor body runs. skipTag lets a subclass or a caller pass over a whole
 * subtree it does not read.
 */
package com.fenrolor.sfml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Base of every SFML tag. The constructor checks that the parser stands on the start tag, then
 * reads the attributes and the children. A subclass that reads children consumes its own end tag;
 * one that does not leaves the parser on its start tag, for the caller to skip.
 */
public abstract class SFMeta {

    public static final String ATTR_ID = "id";

    // No initializers: the fields are set while the super constructor parses.
    private String id;

    public SFMeta(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        // Throws XmlPullParserException unless the current event is a START_TAG with this name;
        // with a null namespace, the namespace is not checked.
        parser.require(XmlPullParser.START_TAG, null, tag);
        parseAttributes(parser);
        parseChildren(parser);
    }

    public String getId() {
        return id;
    }

    protected void parseAttributes(XmlPullParser parser) throws IOException, XmlPullParserException {
        id = parseAttribute(parser, ATTR_ID);
    }

    protected void parseChildren(XmlPullParser parser) throws IOException, XmlPullParserException {
    }

    /**
     * The null namespace matches the attribute by name alone; the result is null when the tag
     * lacks the attribute.
     */
    protected String parseAttribute(XmlPullParser parser, String name) {
        return parser.getAttributeValue(null, name);
    }

    /**
     * Skips from the current start tag to its matching end tag.
     */
    protected void skipTag(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Starts at 1 for the start tag the parser already stands on. For example, from <a> in
        // <a><b/></a>: START b gives 2, END b gives 1, END a gives 0, which leaves the parser on
        // </a>. Text and other events leave depth unchanged.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
            }
        }
    }
}
