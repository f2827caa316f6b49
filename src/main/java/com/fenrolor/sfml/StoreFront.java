/*
 * Parses the storefront root tag. It reads the version and publishes it in a static field for the
 * nested layouts, then reads a head child and a body child and skips everything else. The version
 * is set before any child is built, because the SFMeta constructor runs parseAttributes first and
 * the body's layouts are built during parseChildren.
 */
package com.fenrolor.sfml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The root tag of an SFML document: a head (styles, wayfinder) and a body (the layout).
 */
public class StoreFront extends SFMeta {

    public static final String TAG = "storefront";
    public static final String BODY_TAG = "body";
    public static final String ATTR_VERSION = "version";

    /**
     * The version of the document being parsed, read by the layouts below the root.
     */
    private static int parsingVersion = 1;

    private int version;
    private SFHead head;
    private SFLayout body;

    public StoreFront(XmlPullParser parser) throws IOException, XmlPullParserException {
        super(parser, TAG);
    }

    static int getParsingVersion() {
        return parsingVersion;
    }

    public int getVersion() {
        return version;
    }

    public SFHead getHead() {
        return head;
    }

    public SFLayout getBody() {
        return body;
    }

    @Override
    protected void parseAttributes(XmlPullParser parser) throws IOException, XmlPullParserException {
        super.parseAttributes(parser);
        String value = parseAttribute(parser, ATTR_VERSION);
        // A missing version counts as 1; a non-numeric value throws NumberFormatException.
        version = value == null ? 1 : Integer.parseInt(value);
        // The field is static, so the value is shared by the whole class and stays set after this
        // parse ends until the next root overwrites it.
        parsingVersion = version;
    }

    @Override
    protected void parseChildren(XmlPullParser parser) throws IOException, XmlPullParserException {
        super.parseChildren(parser);
        // Stops on the storefront's own END_TAG. Each head, body or skipped child must leave the
        // parser on its own end tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            switch (parser.getName()) {
                case SFHead.TAG:
                    head = new SFHead(parser);
                    break;
                case BODY_TAG:
                    // The body is parsed as a linear layout under the body tag name. A repeated
                    // head or body child replaces the earlier one.
                    body = new SFLinearLayout(parser, BODY_TAG);
                    break;
                default:
                    skipTag(parser);
                    break;
            }
        }
    }
}
