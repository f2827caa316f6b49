/*
 * Reads a collapsible-layout tag as its base layout does, plus five text attributes exposed only
 * through getters, so they stay fixed once parsing ends.
 */
package com.fenrolor.sfml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A linear layout shown under a title, which can be collapsed.
 */
public class CollapsibleLayout extends SFLinearLayout {

    public static final String TAG = "collapsible-layout";

    /**
     * Attribute names as they appear on the tag.
     */
    public static final String ATTR_TITLE = "title";
    public static final String ATTR_EXPOSED_TITLE = "exposed-title";
    public static final String ATTR_COLLAPSE_TYPE = "collapse-type";
    public static final String ATTR_ICON = "icon";
    public static final String ATTR_ICON_URL = "icon-url";

    private String title;
    private String exposedTitle;
    private String collapseType;
    private String icon;
    private String iconUrl;

    public CollapsibleLayout(XmlPullParser parser) throws IOException, XmlPullParserException {
        super(parser, TAG);
    }

    public String getTitle() {
        return title;
    }

    public String getExposedTitle() {
        return exposedTitle;
    }

    public String getCollapseType() {
        return collapseType;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    protected void parseAttributes(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Base attributes are read first; an override in a subclass should likewise call super so
        // that none are lost.
        super.parseAttributes(parser);
        title = parseAttribute(parser, ATTR_TITLE);
        exposedTitle = parseAttribute(parser, ATTR_EXPOSED_TITLE);
        collapseType = parseAttribute(parser, ATTR_COLLAPSE_TYPE);
        icon = parseAttribute(parser, ATTR_ICON);
        iconUrl = parseAttribute(parser, ATTR_ICON_URL);
    }
}
