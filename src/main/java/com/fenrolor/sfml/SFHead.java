/*
 * Parses a head element from an XmlPullParser, letting SFMeta handle its shared content first and
 * then reading child elements. A styles child becomes an SFStyles and a wayfinder child becomes a
 * Wayfinder, and any other child is skipped. The getters return null for a child that never
 * appeared.
 */
package com.fenrolor.sfml;

import com.fenrolor.sfml.styles.SFStyles;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *
 * A reference implementation of the Head tag
 * for SFML
 */
public class SFHead extends SFMeta {

    public static final String TAG = "head";

    private Wayfinder wayfinder;
    private SFStyles styles;

    public SFHead(final XmlPullParser parser) throws IOException, XmlPullParserException {
        super(parser, TAG);
    }

    public SFStyles getStyles() {
        return styles;
    }

    public Wayfinder getWayfinder() {
        return wayfinder;
    }

    @Override
    protected void parseChildren(final XmlPullParser parser) throws IOException, XmlPullParserException {
        super.parseChildren(parser);

        // The loop ends at the first END_TAG it meets, so each child handler must consume its own
        // end tag for that END_TAG to be the head's.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            final String name = parser.getName();
            switch (name) {
                case "styles":
                    // If a second styles tag appears, it replaces the first.
                    styles = new SFStyles(parser);
                    break;

                case "wayfinder":
                    wayfinder = new Wayfinder(parser);
                    break;

                default:
                    skipTag(parser);
                    break;
            }
        }
    }

}
