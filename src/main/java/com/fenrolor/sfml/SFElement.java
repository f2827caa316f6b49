/*
 * Every drawn tag gets padding, margin, width and height from here, read after the base
 * attributes. Padding and margin are converted through StylesHelper, and width and height through
 * the system display density.
 */
package com.fenrolor.sfml;

import android.content.res.Resources;
import android.graphics.RectF;
import android.text.TextUtils;

import com.fenrolor.injectablehelper.HelperManager;
import com.fenrolor.sfml.helpers.StylesHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A tag that is drawn. Padding, margin, width and height are given in dp and kept in pixels.
 */
public abstract class SFElement extends SFMeta {

    public static final String ATTR_PADDING = "padding";
    public static final String ATTR_MARGIN = "margin";
    public static final String ATTR_WIDTH = "width";
    public static final String ATTR_HEIGHT = "height";

    private RectF padding;
    private RectF margin;
    private float width;
    private float height;

    public SFElement(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        super(parser, tag);
    }

    public RectF getPadding() {
        return padding;
    }

    public RectF getMargin() {
        return margin;
    }

    /**
     * 0 when the attribute is empty or absent.
     */
    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    @Override
    protected void parseAttributes(XmlPullParser parser) throws IOException, XmlPullParserException {
        super.parseAttributes(parser);
        // HelperManager builds StylesHelper on first use, so no setup is needed before parsing.
        StylesHelper stylesHelper = HelperManager.getService(StylesHelper.class);
        RectF rect = Utils.parseRect(parser, ATTR_PADDING, false);
        // A null rect from parseRect leaves the field null rather than an empty rect; callers must
        // allow for it.
        padding = rect == null ? null : stylesHelper.convertRectfToPixelsFromDp(rect);
        rect = Utils.parseRect(parser, ATTR_MARGIN, false);
        margin = rect == null ? null : stylesHelper.convertRectfToPixelsFromDp(rect);
        width = parseDimension(parser, ATTR_WIDTH);
        height = parseDimension(parser, ATTR_HEIGHT);
    }

    private float parseDimension(XmlPullParser parser, String name) {
        String value = parseAttribute(parser, name);
        // An empty or absent value gives 0; otherwise dp times density, so "100" at density 2.0
        // becomes 200 px. A non-numeric value throws NumberFormatException.
        return TextUtils.isEmpty(value) ? 0 : Float.parseFloat(value) * Resources.getSystem().getDisplayMetrics().density;
    }
}
